/*
 * Keeps the custom values from the configuration JSON as a flat name-to-text map in one shared
 * instance. The map stays null until the loading task sets it, and each set replaces the whole
 * map.
 */
package de.evrelor.mphilos.model.jsonconfig;

import android.util.Log;

import java.util.Map;

public class CustomValueConfig {
	private static final String TAG = CustomValueConfig.class.getSimpleName();
	private static CustomValueConfig instance = null;
	
	
	private Map<String, String> customValues;

	
	private CustomValueConfig() {
		// Constructor gets hidden
	}

	public static CustomValueConfig getInstance() {
		if(instance == null) {
			instance = new CustomValueConfig();
			Log.d(TAG, "is initiated");
		}
		
		return instance;
	}
	
	
	/**
	 * 
	 * @return Map of CustomValueConfig Entity
	 */
	public Map<String, String> getCustomValues() {
		return customValues;
	}
	
	public void setCustomValues(Map<String, String> _customValues) {
		customValues = _customValues;
	}
	
	
}
