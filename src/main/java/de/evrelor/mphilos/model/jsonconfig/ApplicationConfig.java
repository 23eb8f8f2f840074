/*
 * Keeps the general application settings from the configuration JSON as strings in one shared
 * instance, created on the first getInstance call. The JSON loading task writes every field on
 * each run except the id, which it writes only while that is still null or empty, so the first id
 * stored stays. Values such as the frequency and the wlan-only flag are kept as text, so callers
 * parse them themselves.
 */
package de.evrelor.mphilos.model.jsonconfig;

import android.util.Log;

import java.util.Map;

public class ApplicationConfig {
	private static final String TAG = ApplicationConfig.class.getSimpleName();
	private static ApplicationConfig instance = null;
	
	private String ERROR;
	private String APP_NAME;
	private String APP_ID;
	private String APP_CONFIG_URL;
	private String APP_CONFIG_VERSION;
	private String APP_CONFIG_PROTOCOL_VERSION;
	private String APP_CONFIG_FREQENCY;
	private String APP_CONFIG_WLAN_ONLY;
	/**
	 * Filled by the loading task as sub-app id to name, where a repeated id keeps the last name.
	 * The setter stores the given map reference, replacing any earlier one.
	 */
	Map<String, String> APP_SUB_PROJECTS;
	
	
	private ApplicationConfig() {
		// Constructor gets hidden
	}

	public static ApplicationConfig getInstance() {
		if(instance == null) {
			instance = new ApplicationConfig();
			Log.d(TAG, "is initiated");
		}
		
		return instance;
	}
	
	public String getERROR() {
		return ERROR;
	}
	
	public void setERROR(String _eRROR) {
		ERROR = _eRROR;
	}

	public String getAPP_NAME() {
		return APP_NAME;
	}
	
	public void setAPP_NAME(String _aPP_NAME) {
		APP_NAME = _aPP_NAME;
	}
	
	public String getAPP_ID() {
		return APP_ID;
	}
	
	public void setAPP_ID(String _aPP_ID) {
		APP_ID = _aPP_ID;
	}
	
	public String getAPP_CONFIG_URL() {
		return APP_CONFIG_URL;
	}
	
	public void setAPP_CONFIG_URL(String _aPP_CONFIG_URL) {
		APP_CONFIG_URL = _aPP_CONFIG_URL;
	}
	
	public String getAPP_CONFIG_VERSION() {
		return APP_CONFIG_VERSION;
	}
	
	public void setAPP_CONFIG_VERSION(String _aPP_CONFIG_VERSION) {
		APP_CONFIG_VERSION = _aPP_CONFIG_VERSION;
	}
	
	public String getAPP_CONFIG_PROTOCOL_VERSION() {
		return APP_CONFIG_PROTOCOL_VERSION;
	}
	
	public void setAPP_CONFIG_PROTOCOL_VERSION(
			String _aPP_CONFIG_PROTOCOL_VERSION) {
		APP_CONFIG_PROTOCOL_VERSION = _aPP_CONFIG_PROTOCOL_VERSION;
	}
	
	public String getAPP_CONFIG_FREQENCY() {
		return APP_CONFIG_FREQENCY;
	}
	
	public void setAPP_CONFIG_FREQENCY(String _aPP_CONFIG_FREQENCY) {
		APP_CONFIG_FREQENCY = _aPP_CONFIG_FREQENCY;
	}
	
	public String getAPP_CONFIG_WLAN_ONLY() {
		return APP_CONFIG_WLAN_ONLY;
	}
	
	public void setAPP_CONFIG_WLAN_ONLY(String _aPP_CONFIG_WLAN_ONLY) {
		APP_CONFIG_WLAN_ONLY = _aPP_CONFIG_WLAN_ONLY;
	}
	
	public Map<String, String> getAPP_SUB_PROJECTS() {
		return APP_SUB_PROJECTS;
	}
	
	public void setAPP_SUB_PROJECTS(Map<String, String> _subApps) {
		APP_SUB_PROJECTS = _subApps;
	}
	
}
