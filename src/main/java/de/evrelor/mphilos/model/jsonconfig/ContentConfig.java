/*
 * Holds the content entries from the configuration JSON in one shared instance, each entry a map
 * from field name to text value, kept in the order the JSON array lists them.
 */
package de.evrelor.mphilos.model.jsonconfig;

import android.util.Log;

import java.util.List;
import java.util.Map;

public class ContentConfig {
	private static final String TAG = ContentConfig.class.getSimpleName();
	private static ContentConfig instance = null;
	
	
	private List<Map<String, String>> contents;

	
	private ContentConfig() {
		// Constructor gets hidden
	}

	public static ContentConfig getInstance() {
		if(instance == null) {
			instance = new ContentConfig();
			Log.d(TAG, "is initiated");
		}
		
		return instance;
	}
	
	
	
	public List<Map<String, String>> getContents() {
		return contents;
	}

	public void setContents(List<Map<String, String>> _contents) {
		contents = _contents;
	}

	
}
