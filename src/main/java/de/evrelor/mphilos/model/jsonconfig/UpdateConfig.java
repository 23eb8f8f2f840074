/*
 * Holds the update and popup settings from the configuration JSON in one shared instance.
 */
package de.evrelor.mphilos.model.jsonconfig;

import android.util.Log;

public class UpdateConfig  {
	private static final String TAG = UpdateConfig.class.getSimpleName();
	private static UpdateConfig instance = null;
	
	/**
	 * Before any load the texts read as empty and the force flag as false, so callers can use them
	 * without null checks; popupVersion has no default and stays null until set.
	 */
	private String updateText = "";
	private boolean forceUpdate = false;
	private String popupText = "";
	private String popupVersion;
	

	private UpdateConfig() {
		// Constructor gets hidden
	}

	public static UpdateConfig getInstance() {
		if(instance == null) {
			instance = new UpdateConfig();
			Log.d(TAG, "is initiated");
		}
		
		return instance;
	}
	
	public String getUpdateText() {
		return updateText;
	}

	public void setUpdateText(String _updateText) {
		updateText = _updateText;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean _forceUpdate) {
		forceUpdate = _forceUpdate;
	}

	public String getPopupText() {
		return popupText;
	}

	public void setPopupText(String _popupText) {
		popupText = _popupText;
	}

	public String getPopupVersion() {
		return popupVersion;
	}

	public void setPopupVersion(String _popupVersion) {
		popupVersion = _popupVersion;
	}

	
}
