/*
 * Wraps one parsed URL and hands out HTTP or HTTPS connection objects for it, logging the URL at
 * debug level each time.
 */
package de.evrelor.mphilos.model;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpConnection {
	
	private URL url;
	private static final String TAG = HttpConnection.class.getSimpleName();
	
	public HttpConnection(String _string) throws MalformedURLException {
		// Throws MalformedURLException for a string without a known protocol, so a bad address
		// fails here at construction.
		url = new URL(_string);
	}
	
	public HttpURLConnection connectViaHttp() throws IOException {
		// openConnection only creates the connection object; no network traffic happens until the
		// caller connects or reads.
		HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
		Log.d(urlCon.getURL().toString(), this.getClass());
		return urlCon;
	}
	
	/**
	 * 
	 * @return HttpsURLConnection - established https connection
	 * @throws IOException
	 */
	public HttpsURLConnection connectViaHttps() throws IOException {
		
		// The cast throws ClassCastException unless the URL uses the https scheme.
		HttpsURLConnection urlCon = (HttpsURLConnection) url.openConnection();
		Log.d(urlCon.getURL().toString(), this.getClass());
		
		return urlCon;
		
	}
	
	/**
	 * Always returns null.
	 */
	public HttpsURLConnection connectViaHttps(File _cert) {
		
		return null;
		
	}
	
}
