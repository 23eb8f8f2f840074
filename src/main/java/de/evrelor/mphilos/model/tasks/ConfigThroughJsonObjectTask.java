/*
 * Copies the stored full configuration JSON into the shared config objects, one section after
 * another: general settings, uuid, theme, contents, custom values, ACL, update settings and views.
 * Each collection is built locally and then handed to its singleton's setter. A missing key makes
 * the org.json getters throw, which ends call. The sections before that point are then already
 * updated, and the later ones keep their old values.
 */
package de.evrelor.mphilos.model.tasks;

import de.evrelor.mphilos.model.AppUuid;
import de.evrelor.mphilos.model.JsonConfigObject;
import de.evrelor.mphilos.model.jsonconfig.AppThemeConfig;
import de.evrelor.mphilos.model.jsonconfig.ApplicationConfig;
import de.evrelor.mphilos.model.jsonconfig.ContentConfig;
import de.evrelor.mphilos.model.jsonconfig.CustomValueConfig;
import de.evrelor.mphilos.model.jsonconfig.NativeACLConfig;
import de.evrelor.mphilos.model.jsonconfig.UpdateConfig;
import de.evrelor.mphilos.model.jsonconfig.ViewConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigThroughJsonObjectTask implements Callable<Boolean> {
	private static final String TAG = ConfigThroughJsonObjectTask.class.getSimpleName();
	/**
	 * Read once in the constructor, so the task must be created after the full JSON object has
	 * been stored.
	 */
	private JSONObject configJson;
	
	public ConfigThroughJsonObjectTask() {
		configJson = JsonConfigObject.getFullJsonObject();
	}
	
	@Override
	public Boolean call() throws Exception {
		//general values
		ApplicationConfig ac = ApplicationConfig.getInstance();
		ac.setERROR(configJson.getString("error"));
		ac.setAPP_NAME(configJson.getString("appname"));
		
		// The id comes from the JSON only while none is set; for example, a stored APP_ID "a1"
		// stays "a1" even if the JSON holds appid "b2".
		if(ac.getAPP_ID() == null || ac.getAPP_ID().equals("")) {
			ac.setAPP_ID(configJson.getString("appid"));
		}
		
		ac.setAPP_CONFIG_URL(configJson.getString("appconfig"));
		ac.setAPP_CONFIG_VERSION(configJson.getString("appconfigversion"));
		ac.setAPP_CONFIG_PROTOCOL_VERSION(configJson.getString("appconfigprotocolversion"));
		ac.setAPP_CONFIG_FREQENCY(configJson.getString("appconfigfrequency"));
		ac.setAPP_CONFIG_WLAN_ONLY(configJson.getString("appconfigwlanonly"));
		
		Map<String, String> subApps = new HashMap<String, String>();
		JSONArray subAppsInJson = configJson.getJSONArray("apps"); 
		for(int i = 0; i < subAppsInJson.length(); i++) {
			// Each array element is read as text and parsed again, so every element must be a JSON
			// object; otherwise the parse throws.
			JSONObject jo = new JSONObject(subAppsInJson.getString(i));
			subApps.put(jo.getString("id"), jo.getString("name"));
		}
		ac.setAPP_SUB_PROJECTS(subApps);
		
		//uuid
		AppUuid uuid = AppUuid.getInstance();
		// A stored uuid is replaced only when it is empty, and only by a non-empty value, so an
		// empty uuid in the JSON leaves it unset.
		if(uuid.getUUID() == null || uuid.getUUID().equals("")) {
			String uuidStr = configJson.getString("uuid");
			if(!uuidStr.equals("")) {
				uuid.setUUID(uuidStr);
			}
		}
		
		//appearance
		AppThemeConfig.getInstance();

		//contents
		ContentConfig cc = ContentConfig.getInstance();
		List<Map<String, String>> contentsFromJson = new ArrayList<Map<String,String>>();
		JSONArray contentsArray = configJson.getJSONArray("contents");
		for(int i = 0; i < contentsArray.length(); i++) {
			JSONObject jo = new JSONObject(contentsArray.getString(i));
			Map<String, String> contentValues = new HashMap<String, String>();
			// Copies every key of the element with its value as text; an empty object gives an
			// empty map, because the loop body never runs.
			for(int j = 0; j < jo.length(); j++) {
				contentValues.put(jo.names().getString(j), jo.getString(jo.names().getString(j)));
			}
			contentsFromJson.add(contentValues);
		}
		cc.setContents(contentsFromJson);
		
		//customvalue
		CustomValueConfig cvc = CustomValueConfig.getInstance();
		Map<String, String> customValues = new HashMap<String, String>();
		JSONObject customJO = configJson.getJSONObject("customvalues");
		for(int i = 0; i < customJO.length(); i++) {
			customValues.put(customJO.names().getString(i), customJO.getString(customJO.names().getString(i)));
		}
		cvc.setCustomValues(customValues);
		
		//nativeACL
		NativeACLConfig nacl = NativeACLConfig.getInstance();
		Map<String, String> acl = new HashMap<String, String>();
		JSONObject aclJO = configJson.getJSONObject("nativeACL");
		for(int i = 0; i < aclJO.length(); i++) {
			acl.put(aclJO.names().getString(i), aclJO.getString(aclJO.names().getString(i)));
		}
		nacl.setACL(acl);
		
		
		//update
		UpdateConfig uc = UpdateConfig.getInstance();
		// Any letter case of true sets the flag, for example "TRUE"; any other text, such as "1",
		// clears it.
		uc.setForceUpdate(configJson.getString("forceupdate").equalsIgnoreCase("true"));
		uc.setUpdateText(configJson.getString("updatetext"));
		uc.setPopupVersion(configJson.getString("popupversion"));
		uc.setPopupText(configJson.getString("popuptext"));
		
		//view
		ViewConfig vc = ViewConfig.getInstance();
		List<Map<String, String>> viewConfigs = new ArrayList<Map<String,String>>();
		JSONArray viewArray = configJson.getJSONArray("views");
		for(int i = 0; i < viewArray.length(); i++) {
			JSONObject jo = new JSONObject(viewArray.getString(i));
			Map<String, String> viewValues = new HashMap<String, String>();
			for(int j = 0; j < jo.length(); j++) {
				viewValues.put(jo.names().getString(j), jo.getString(jo.names().getString(j)));
			}
			viewConfigs.add(viewValues);
		}
		vc.setViewConfigs(viewConfigs);
		
		
		
		// The result is null on success; a failure shows only as the thrown exception.
		return null;
	}
	
}
