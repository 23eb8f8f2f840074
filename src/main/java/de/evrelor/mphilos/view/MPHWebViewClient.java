/*
 * Intercepts navigation inside the app's web views and routes each URL by its prefix. Bridge URLs
 * go to Mphilos.bridge together with the wrapper linked to the view. mph-style URLs are resolved
 * against the active app's folder and then loaded through that wrapper's loadURL. Dial, mail and,
 * if enabled, http links are handed to other apps. Any other URL is left to the WebView. The
 * routing needs the view to be an MPHWebView whose back-link is set. Most other callbacks only log
 * and defer to the defaults, except form resubmission, which always resends.
 */
package de.evrelor.mphilos.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.util.MPHConstants;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class MPHWebViewClient extends WebViewClient {

    private static final String TAG = MPHWebViewClient.class.getSimpleName();
    
    /**
     * Static, so it is shared by every instance. When true, http: links open in another app;
     * https: links fail the http: prefix check and stay in the WebView.
     */
    public static boolean handleHttpByBrowserApp = false;
    
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

// The cast means this client must only be attached to MPHWebView instances; any other WebView
// throws ClassCastException here.
Mphilos.log.info(TAG, "WebView: "+((MPHWebView)view).getID()+" is loading [= "+url+" =]");
		

        // Returning true tells the WebView not to load the URL itself; only the final else branch
        // returns false.
        boolean handled = true;
	
		if (url.startsWith("mphbridge")) {
			// Passes null when the view has no wrapper linked.
			MPHWebViewAndroid webview = ((MPHWebView)view).getMphWebviewAndroid();
			Mphilos.bridge.callFromWebview(url, webview);
		} else if (url.startsWith("mph:") || url.startsWith("mphapersistent:") || 
				url.startsWith("file:///mph:") || 
				url.startsWith("file:///mphapersistent:")) {
			// Uses the same prefixes as MPHWebViewAndroid.loadURL, so links clicked inside a page
			// resolve like URLs loaded from native code.
			handleLocalFile(view, url);
		} else if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in instead of placing the call.
            // NEW_TASK is required because the application context, not an Activity, starts it.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url)); 
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            // If no app can handle the intent, nothing opens, yet the URL still counts as handled,
            // so the WebView does not load it either.
            if (intent.resolveActivity(AndroidLauncher.getAppContext().getPackageManager()) != null) {
            	AndroidLauncher.getAppContext().startActivity(intent);
            }
		} else if (url.startsWith("mailto:")) {
            // ACTION_SENDTO with a mailto: URI targets only email apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(url)); 
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            if (intent.resolveActivity(AndroidLauncher.getAppContext().getPackageManager()) != null) {
            	AndroidLauncher.getAppContext().startActivity(intent);
            }
		} else if (url.startsWith("http:") && handleHttpByBrowserApp) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            if (intent.resolveActivity(AndroidLauncher.getAppContext().getPackageManager()) != null) {
            	AndroidLauncher.getAppContext().startActivity(intent);
            }
		} else {
			// This includes https: links, and http: links while handleHttpByBrowserApp is false.
			handled = false;
		}
		
		return  handled;
	}
	
	/**
	 * Resolves the file the same way as MPHWebViewAndroid.handleLocalFile, but the final load runs
	 * through the view's wrapper, so it fails if the back-link is unset.
	 */
	private void handleLocalFile(WebView webView, String url) {
		String targetURL = url;
		
		// strip file:/// prefix so the file:/// variant works as well
		if (targetURL.startsWith("file:///")) {
			targetURL = url.substring("file:///".length());
			Mphilos.log.info("Cut URL: "+targetURL);
		}
		
		String[] parts = MPHConstants.PATTERN_COLON.split(targetURL);
		Mphilos.log.info("URL parts: "+ToStringBuilder.reflectionToString(parts));
		
		// MPH URL should consist of only 2 parts
		if (parts.length != 2) {
			String msg = "Invalid URL: "+targetURL;
			Mphilos.ui.alert.displayError(msg);
			return;
		}
		
		// first part could be mph or mphapersistent, but we don't check this here
		
		String filePath = parts[1];
		String basePath = Mphilos.apps.getActiveApp().getPath();
		String path = Mphilos.files.append(basePath, filePath);
		
		// Reuses the wrapper's check on both the raw and the decoded path.
		if (!MPHWebViewAndroid.isInsideFolder(basePath, path) || !MPHWebViewAndroid.isInsideFolder(basePath, Uri.decode(path))) {
			String msg = "Invalid URL: "+targetURL;
			Mphilos.ui.alert.displayError(msg);
			return;
		}
		
		Mphilos.log.info("Loading local file: "+path);
		Mphilos.files.file(path).file();
		path = "file://"+path;
		((MPHWebView) webView).getMphWebviewAndroid().loadURL(path);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}
	
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
Mphilos.log.debug(TAG, "onPageFinished: "+url);

	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
// Only logs; the default handling still runs afterward.
Mphilos.log.debug(TAG, "error on loading: [ "+failingUrl+" ]  Description is: "+ description);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {		
Mphilos.log.debug(TAG, "resubmitting form....");
		// Always resends the form data without asking the user, while the default WebViewClient
		// does not resend.
		resend.sendToTarget();
	}
	
	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
Mphilos.log.debug(TAG, "do update visited history... "+url+" reload ? "+isReload);
		super.doUpdateVisitedHistory(view, url, isReload);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Defers to the default, which cancels the load on a certificate error.
		super.onReceivedSslError(view, handler, error);
	}
	
	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
	
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}
	
}
