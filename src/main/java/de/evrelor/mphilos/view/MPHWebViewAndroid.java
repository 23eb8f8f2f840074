package de.evrelor.mphilos.view;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.io.IOException;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.ui.MPHViewAndroid;
import de.evrelor.mphilos.config.ConfigWebView;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;
import de.evrelor.mphilos.util.MPHConstants;
import de.evrelor.mphilos.util.MPHConstantsData;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class MPHWebViewAndroid extends MPHViewAndroid<ConfigWebView>
		implements de.evrelor.mphilos.ui.view.MPHWebView {

	private static final String TAG = MPHWebViewAndroid.class.getSimpleName();

	/**
	 * Linked back to this wrapper only by the Context constructor; MPHWebViewClient uses that
	 * back-link to reach this object.
	 */
	private MPHWebView webview;

	public MPHWebViewAndroid() {

	}

	public MPHWebViewAndroid(Context con) {
		webview = new MPHWebView(con);
		webview.setMPHWebview(this);
	}

	@Override
	public ConfigWebView getConfig() {
		return super.getConfig();
	}

	@MPHNativeBridgeMethod
	@Override
	public void openURL(String url) {
		loadURL(url);
	}

	@MPHNativeBridgeMethod
	@Override
	public void loadURL(String url) {
		Mphilos.log.debug(TAG, "mphWebView is loading: [ " + url + " ]");

		// calls into the Mphilos JS object are run as JavaScript
		if (url.startsWith("Mphilos")) {

			// Example: Mphilos.foo() becomes javascript:Mphilos.foo(), which matches no local
			// prefix and so reaches webview.loadUrl.
			url = "javascript:" + url;
		}

		// load local file
		if (url.startsWith("mph:")
				|| url.startsWith("mphapersistent:")
				|| url.startsWith("file:///mph:")
				|| url.startsWith("file:///mphapersistent:")) {
			handleLocalFile(webview, url);
		}
		else {
			// normal way for all other url schemes
			webview.loadUrl(url);
		}
	}

	/**
	 * Only the part after the split is used as a path relative to the active app's folder; a URL
	 * that does not split into exactly two parts shows an error alert and loads nothing.
	 */
	private void handleLocalFile(WebView webView, String url) {
		String targetURL = url;

		// strip file:/// prefix so the file:/// variant works as well
		if (targetURL.startsWith("file:///")) {
			targetURL = url.substring("file:///".length());
			Mphilos.log.info("Cut URL: " + targetURL);
		}

		String[] parts = MPHConstants.PATTERN_COLON.split(targetURL);
		Mphilos.log.info("URL parts: " + ToStringBuilder.reflectionToString(parts));

		// MPH URL should consist of only 2 parts
		if (parts.length != 2) {
			String msg = "Invalid URL: " + targetURL;
			Mphilos.ui.alert.displayError(msg);
			return;
		}

		// first part could be mph or mphapersistent, but we don't check this here

		String filePath = parts[1];
		String basePath = Mphilos.apps.getActiveApp().getPath();
		String path = Mphilos.files.append(basePath, filePath);

		// Both the joined path and its URL-decoded form must stay inside the app folder, so an
		// encoded parent step such as %2E%2E%2F is caught after decoding.
		if (!isInsideFolder(basePath, path) || !isInsideFolder(basePath, Uri.decode(path))) {
			String msg = "Invalid URL: " + targetURL;
			Mphilos.ui.alert.displayError(msg);
			return;
		}

		Mphilos.log.info("Loading local file: " + path);
		Mphilos.files.file(path).file();
		path = "file://" + path;
		loadURL(path);
	}

	/**
	 * A path that cannot be made canonical counts as outside.
	 */
	static boolean isInsideFolder(String base, String path) {
		// Package-private and static so MPHWebViewClient applies the same containment check.
		try {
			return Mphilos.files.isInsideDirectory(base, path);
		} catch (IOException e) {
			return false;
		}
	}

	@MPHNativeBridgeMethod
	@Override
	public void loadHTML(String data) {

		Mphilos.log.debug(TAG, "Given HTML Data : [ " + data + " ]");
		// Bypasses loadURL's routing, so the HTML is rendered as given with no local-file
		// resolution.
		webview.loadData(data, "text/html", "UTF-8");

	}

	@MPHNativeBridgeMethod
	@Override
	public void executeJS(String js) {
		Mphilos.log.debug(TAG, "loading JS: [ " + js + " ]");
		// Adds the prefix only when missing: alert(1) and javascript:alert(1) both become
		// javascript:alert(1), which loadURL passes straight to the web view.
		loadURL(js.startsWith("javascript:") ? js : "javascript:" + js);
	}

	/* Other */

	@MPHNativeBridgeMethod
	@Override
	public void showConsole() {
		// Replaces the current page with a constant console page.
		this.loadHTML(MPHConstantsData.MPHILOS_CONSOLE);
	}

	public MPHWebView getWebview() {
		return this.webview;
	}

	
	
	public void setWebview(MPHWebView webview) {
		this.webview = webview;
	}

	/**
	 * Keeps an existing view. Unlike the Context constructor, it does not set the view's
	 * back-link.
	 */
	public void createWebview(Context con) {

		if (this.webview == null) {
			this.webview = new MPHWebView(con);
		}
	}

	@MPHNativeBridgeMethod
	public void goBack(String steps) {
		// The step count arrives as text. A non-numeric value throws NumberFormatException, and
		// zero or a negative count does nothing. Each step re-checks canGoBack.
		int stepCount = Integer.parseInt(steps);
		for (int i = 0; i < stepCount; i++) {
			goBack();
		}
	}

	@MPHNativeBridgeMethod
	public void goForward(String steps) {
		// Parsed the same way as goBack(String).
		int stepCount = Integer.parseInt(steps);
		for (int i = 0; i < stepCount; i++) {
			goForward();
		}
	}

	@MPHNativeBridgeMethod
	@Override
	public void goBack() {
		Mphilos.log.info(TAG, getID() + " goes back in history...");
		// Guarded, so a call at the start of history only logs.
		if (webview.canGoBack()) {
			webview.goBack();
		}
	}

	@MPHNativeBridgeMethod
	@Override
	public void goForward() {
		Mphilos.log.info(TAG, getID() + " goes forward to the future...");
		if (webview.canGoForward()) {
			webview.goForward();
		}
	}

	/* Lifecycle */

	@Override
	public void viewWillDisappear() {
		super.viewWillDisappear();
	}

	@Override
	public void viewDidDisappear() {
		super.viewDidDisappear();
		// The back-link is cleared before the field is dropped, so the view no longer refers to
		// this wrapper. Later calls need a view from createWebview or setWebview.
		if (this.webview != null) {
			if (this.webview.getMphWebviewAndroid() != null) {
				this.webview.setMPHWebview(null);
			}
			this.webview = null;
		}
	}

}
