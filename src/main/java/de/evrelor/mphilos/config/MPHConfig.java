/*
 * Parses JSON text into a ConfigBlueprint, checks it, and only then publishes it in the config
 * field. The typed getters return either a caller-supplied value or its default, depending on
 * whether a configuration has been loaded. loadConfig checks a file handle and hands its contents
 * to loadConfigData, which does all parsing and validation.
 */
package de.evrelor.mphilos.config;

import com.badlogic.gdx.files.FileHandle;

import de.evrelor.mphilos.Mphilos;

import java.util.MissingResourceException;

public class MPHConfig {
	
	/**
	 * Stays null until loadConfigData passes every check, and a failed load leaves the previous
	 * value in place.
	 */
	public ConfigBlueprint config;	

	/**
	 * A null handle and a file that does not exist are both rejected before anything is read; the
	 * second raises a MissingResourceException keyed by the file path.
	 */
	public void loadConfig(FileHandle configFile) {

		if (configFile == null) {
			throw new RuntimeException("Error loading config: null");
		}

		if (!configFile.exists()) {
			throw new MissingResourceException("Config: No such file: " + configFile.path(), this.getClass().getName(), configFile.path());
		}

		loadConfigData(configFile.readString());

	}

	public void loadConfigData(String configData) {

		ConfigJsonReader json = new ConfigJsonReader();

		// Class tags let the JSON pick the concrete view type, so a view tagged webview is built
		// as a ConfigWebView, which the bridge check below depends on.
		json.addClassTag("webview", ConfigWebView.class);
		json.addClassTag("menuview", ConfigMenuView.class);

		json.setIgnoreMissingFields(false);
		json.setIgnoreUnknownFields(true);

		ConfigBlueprint newData = json.fromJson(ConfigBlueprint.class, configData);

		if (newData == null) {
			throw new RuntimeException("Error loading config: parser returned null");
		}

		newData.verify();

		if (newData.bridgeviewid == null || newData.bridgeviewid.length() < 1) {
			throw new RuntimeException("Error loading config: Invalid bridge view ID");
		}

		if (newData.views == null || newData.views.length < 1) {
			throw new RuntimeException("Error loading config: no views");
		}

		ConfigView bridgeView = null;

		// The first view whose id equals bridgeviewid is taken, so with duplicate ids later views
		// are never looked at; a view with a null id never matches.
		for (ConfigView view : newData.views) {
		    Mphilos.log.info("Compare: " + newData.bridgeviewid + " = " + view.id);
			if (newData.bridgeviewid.equals(view.id)) {
				bridgeView = view;
				break;
			}
		}

		if (bridgeView == null) {
			throw new RuntimeException("Error loading config: missing bridge view: " + newData.bridgeviewid);
		}

		// Subclasses of ConfigWebView also pass, because isAssignableFrom accepts them.
		if (!ConfigWebView.class.isAssignableFrom(bridgeView.getClass())) {
			throw new RuntimeException("Error loading config: bridge view is not a webview: " + newData.bridgeviewid);
		}

		final ConfigWebView bridgeWebView = (ConfigWebView)bridgeView;

		if (!bridgeWebView.injectbridge) {
			throw new RuntimeException("Error loading config: bridge view without bridge injection set:" + newData.bridgeviewid);

		}

		config = newData;

	}

	/**
	 * Returns val only when a configuration is loaded and val is non-null. For example, retVal(3,
	 * 5) gives 3 after a successful load but 5 before one, and retVal(null, 5) always gives 5.
	 */
	private <E>E retVal(final E val, final E defVal) {
		return (config != null) && (val != null) ? val : defVal;
	}

	private <E>E[] retVal(final E[] val, final E[] defVal) {
		return (config != null) && (val != null) ? val : defVal;
	}

	public Class<?> getClass(final Class<?> val, final Class<?> defVal) {
		return retVal(val, defVal);
	}

	public Enum<?> getEnum(final Enum<?> val, final Enum<?> defVal) {
		return retVal(val, defVal);
	}

	public Byte getByte(final Byte val, final Byte defVal) {
		return retVal(val, defVal);
	}

	public Character getCharacter(final Character val, final Character defVal) {
		return retVal(val, defVal);
	}

	public String getString(final String val, final String defVal) {
		return retVal(val, defVal);
	}

	public Boolean getBoolean(final Boolean val, final Boolean defVal) {
		return retVal(val, defVal);
	}

	public Short getShort(final Short val, final Short defVal) {
		return retVal(val, defVal);
	}

	public Integer getInteger(final Integer val, final Integer defVal) {
		return retVal(val, defVal);
	}

	public Long getLong(final Long val, final Long defVal) {
		return retVal(val, defVal);
	}

	public Float getFloat(final Float val, final Float defVal) {
		return retVal(val, defVal);
	}

	public Double getDouble(final Double val, final Double defVal) {
		return retVal(val, defVal);
	}

	public Object getObject(final Object val, final Object defVal) {
		return retVal(val, defVal);
	}

	public <E>E[] getArray(final E[] val, final E[] defVal) {
		return retVal(val, defVal);
	}



}
