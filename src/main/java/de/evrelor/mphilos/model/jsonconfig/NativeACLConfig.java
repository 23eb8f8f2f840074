/*
 * Holds the native ACL section of the configuration JSON as a name-to-text map in one shared
 * instance, null until set; each load swaps in a fresh map instead of merging.
 */
package de.evrelor.mphilos.model.jsonconfig;

import android.util.Log;

import java.util.Map;

public class NativeACLConfig {
	private static final String TAG = NativeACLConfig.class.getSimpleName();
	private static NativeACLConfig instance = null;
	
	
	private Map<String, String> ACL;

	
	private NativeACLConfig() {
		// Constructor gets hidden
	}

	public static NativeACLConfig getInstance() {
		if(instance == null) {
			instance = new NativeACLConfig();
			Log.d(TAG, "is initiated");
		}
		
		return instance;
	}
	
	
	/**
	 * 
	 * @return Map of ACL Entity
	 */
	public Map<String, String> getACL() {
		return ACL;
	}
	
	public void setACL(Map<String, String> _aCL) {
		ACL = _aCL;
	}
	
	
}
