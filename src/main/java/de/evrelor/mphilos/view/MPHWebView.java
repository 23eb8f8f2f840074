package de.evrelor.mphilos.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The Android WebView of an MPHWebViewAndroid, known by its view id.
 */
public class MPHWebView extends WebView {

	private String id;
	private MPHWebViewAndroid mphWebview;

	public MPHWebView(Context con) {
		super(con);
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public void setMPHWebview(MPHWebViewAndroid mphWebview) {
		this.mphWebview = mphWebview;
	}

	public MPHWebViewAndroid getMphWebviewAndroid() {
		return mphWebview;
	}
}
