/*
 * Holds the view definitions from the configuration JSON in one shared instance as a list of maps
 * from field name to text, one map per array element, in array order.
 */
package de.evrelor.mphilos.model.jsonconfig;

import android.util.Log;

import java.util.List;
import java.util.Map;

public class ViewConfig {
	private static final String TAG = ViewConfig.class.getSimpleName();
	private static ViewConfig instance = null;
	
	
	private List<Map<String, String>> viewConfigs;

	
	private ViewConfig() {
		// Constructor gets hidden
	}

	public static ViewConfig getInstance() {
		if(instance == null) {
			instance = new ViewConfig();
			Log.d(TAG, "is initiated");
		}
		
		return instance;
	}
	
	
	
	public List<Map<String, String>> getViewConfigs() {
		return viewConfigs;
	}

	public void setViewConfigs(List<Map<String, String>> _viewConfigs) {
		viewConfigs = _viewConfigs;
	}

	
}
