/*
 * Holds the app's three colour strings in one lazily created shared instance; each stays null
 * until its setter runs, and the JSON loading task only creates the instance without filling any
 * of them.
 */
package de.evrelor.mphilos.model.jsonconfig;

import android.util.Log;

public class AppThemeConfig {
	private static final String TAG = AppThemeConfig.class.getSimpleName();
	/**
	 * Set on the first getInstance call and then returned by every later call.
	 */
	private static AppThemeConfig instance = null;
	
	
	private String backgroundColor;
	private String fontColor;
	private String headColor;

	
	private AppThemeConfig() {
		// Constructor gets hidden
	}

	public static AppThemeConfig getInstance() {
		if(instance == null) {
			instance = new AppThemeConfig();
			Log.d(TAG, "is initiated");
		}
		
		return instance;
	}
	
	
	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String _backgroundColor) {
		backgroundColor = _backgroundColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String _fontColor) {
		fontColor = _fontColor;
	}

	public String getHeadColor() {
		return headColor;
	}

	public void setHeadColor(String _headColor) {
		headColor = _headColor;
	}
	
}
