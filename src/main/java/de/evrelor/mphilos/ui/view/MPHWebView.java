/*
 * Web view contract that binds MPHView to ConfigWebView and marks navigation, URL and HTML
 * loading, script execution and console display methods for the native bridge.
 */
package de.evrelor.mphilos.ui.view;

import de.evrelor.mphilos.config.ConfigWebView;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

public interface MPHWebView extends MPHView<ConfigWebView> {
	
	@MPHNativeBridgeMethod
	public void loadURL(String url);

	@MPHNativeBridgeMethod
	public void loadHTML(String html);

	@MPHNativeBridgeMethod
	public void goBack();

	@MPHNativeBridgeMethod
	public void goForward();

	@MPHNativeBridgeMethod
	public void executeJS(String jscommand);

	@MPHNativeBridgeMethod
	public void showConsole();
	
	@MPHNativeBridgeMethod
	public void openURL(String url);


	
}
