package de.evrelor.mphilos.nativebridge;

import com.badlogic.gdx.Gdx;

import de.evrelor.mphilos.Mphilos;

import java.util.Map;

/**
 * Offers the standard API methods Mphilos apps have access to.
 * Careful: do NOT edit this class all lightheartedly, changes
 * here will cause an API change!
 */
public class MPHNativeBridgeAppAPI implements MPHNativeBridgeListener
{
    @Override
    public void handleNativeBridgeCall(MPHNativeBridgeCommand command, MPHNativeBridgeCallback callback)
    {
        Mphilos.log.info(this.getClass().getSimpleName() + " Handling native bridge call: " + command.toString()
                + " with callback " + callback.toString());
        Mphilos.bridge.callForObject(command, callback, this);
    }



    @MPHNativeBridgeMethod
    public String getActiveApp()
    {
        return Mphilos.apps.getActiveApp().toString();
    }

	@MPHNativeBridgeMethod
	public String getActiveAppID()
	{
		return Mphilos.apps.getActiveApp().id;
	}

    @MPHNativeBridgeMethod
    public Boolean isAppLoaded(String id)
    {
        return Mphilos.apps.appLoaded(id);
    }

	@MPHNativeBridgeMethod
	public void switchToApp(String id)
	{
		Mphilos.apps.switchToAppID(id);
	}
	
	@MPHNativeBridgeMethod
	public void openURLExternal(String url)
	{
		Mphilos.ui.openURLExternal(url);
	}

	@MPHNativeBridgeMethod
	public void synchronize()
	{
		Mphilos.sync.synchronize(true);
	}

	@MPHNativeBridgeMethod
	public void synchronizeBackground()
	{
		Mphilos.sync.synchronize(false);
	}

    @MPHNativeBridgeMethod
    public void getLocation(MPHNativeBridgeCallback callback)
    {
        Mphilos.ui.location.getLocation(callback);
    }

    @MPHNativeBridgeMethod
    public void getPlattform(MPHNativeBridgeCallback callback)
    {
        callback.send(Gdx.app.getType().toString());
    }

    /* session management with store access */

    @MPHNativeBridgeMethod
    public boolean hasLoginSession()
    {
        return !Mphilos.store.getString("mphsession", "").equals("");
    }

    @MPHNativeBridgeMethod
    public String getLoginSession()
    {
        return Mphilos.store.getString("mphsession", "");
    }

    @MPHNativeBridgeMethod
    public void setLoginSession(String session)
    {
        Mphilos.store.storeString("mphsession", session);
    }

    @MPHNativeBridgeMethod
    public boolean hasLoginUser()
    {
        return !Mphilos.store.getString("mphuser", "").equals("");
    }

    @MPHNativeBridgeMethod
    public String getLoginUser()
    {
        return Mphilos.store.getString("mphuser", "");
    }

    @MPHNativeBridgeMethod
    public void setLoginUser(String user)
    {
        Mphilos.store.storeString("mphuser", user);
    }

    @MPHNativeBridgeMethod
    public boolean hasLoginHash()
    {
        return !Mphilos.store.getString("mphhash", "").equals("");
    }

    @MPHNativeBridgeMethod
    public String getLoginHash()
    {
        return Mphilos.store.getString("mphhash", "");
    }

    @MPHNativeBridgeMethod
    public void setLoginHash(String hash)
    {
        Mphilos.store.storeString("mphhash", hash);
    }

    @MPHNativeBridgeMethod
    public void logout()
    {
        Mphilos.store.storeString("mphuser", "");
        Mphilos.store.storeString("mphhash", "");
        Mphilos.store.storeString("mphsession", "");
    }

    @MPHNativeBridgeMethod
    public void setData(String key, String data)
    {
        Mphilos.log.info("Storing " + data + " under key " + key);
        Mphilos.store.storeString(key, data);
    }

    @MPHNativeBridgeMethod
    public String getData(String key)
    {
        String res = Mphilos.store.getString(key, "");
        Mphilos.log.info("Returning data for key " + key + ": " + res);
        return res;
    }

    @MPHNativeBridgeMethod
    public boolean hasData(String key)
    {
        return Mphilos.store.contains(key);
    }

    @MPHNativeBridgeMethod
    public String getConstant(String key)
    {
        String val;
        if(Mphilos.apps.getActiveApp() == null || Mphilos.apps.getActiveApp().config == null
                || Mphilos.apps.getActiveApp().config.config == null
                || Mphilos.apps.getActiveApp().config.config.customvalues == null)
            val = "";
        else
        {
            val = Mphilos.apps.getActiveApp().config.config.customvalues.getValueWithKey(key);
            if (val == null) val = "";
        }
        return val;
    }

    @MPHNativeBridgeMethod
    public String getConstantWithIndex(int index)
    {
        String val;
        if(Mphilos.apps.getActiveApp() == null || Mphilos.apps.getActiveApp().config == null
                || Mphilos.apps.getActiveApp().config.config == null
                || Mphilos.apps.getActiveApp().config.config.customvalues == null)
            val = "";
        else
        {
            val = Mphilos.apps.getActiveApp().config.config.customvalues.getValueWithIndex(index);
            if (val == null) val = "";
        }
        return val;
    }

    @MPHNativeBridgeMethod
    public String listConstants()
    {
        String val;
        if(Mphilos.apps.getActiveApp() == null || Mphilos.apps.getActiveApp().config == null
                || Mphilos.apps.getActiveApp().config.config == null
                || Mphilos.apps.getActiveApp().config.config.customvalues == null)
            val = "";
        else
        {
            val = Mphilos.apps.getActiveApp().config.config.customvalues.toString();
            if (val == null) val = "";
        }
        return val;
    }

    @MPHNativeBridgeMethod
    public String listData()
    {
        String out = "";
        Map<String, ?> values = Mphilos.store.get();
        for(String key : values.keySet())
        {
            Object val = values.get(key);
            out += key + " = " + (val != null ? val.toString() : "") + "\n";
        }
        return out;
    }
}
