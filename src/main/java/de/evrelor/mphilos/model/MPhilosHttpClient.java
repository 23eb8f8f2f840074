/*
 * Shares two static loopj HTTP clients across the app. The synchronous client blocks the calling
 * thread until the request completes and the handler has run. The asynchronous client returns
 * immediately and reports to the handler later. Credentials set here apply to both clients and to
 * all later requests from any caller.
 */
package de.evrelor.mphilos.model;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class MPhilosHttpClient {
	
	private static AsyncHttpClient syncClient = new SyncHttpClient();
	private static AsyncHttpClient aSyncClient = new AsyncHttpClient();
	
	public static void synchronousGet(String _url, RequestParams _requestParams, AsyncHttpResponseHandler _responseHandler) {
		syncClient.get(_url, _requestParams, _responseHandler);
	}
	
	public static void synchronousPost(String _url, RequestParams _requestParams, AsyncHttpResponseHandler _responseHandler) {
		syncClient.post(_url, _requestParams, _responseHandler);
	}
	
	public static void aSynchronousGet(String _url, RequestParams _requestParams, AsyncHttpResponseHandler _responseHandler) {
		aSyncClient.get(_url, _requestParams, _responseHandler);
	}

	public static void aSynchronousPost(String _url, RequestParams _requestParams, AsyncHttpResponseHandler _responseHandler) {
		aSyncClient.post(_url, _requestParams, _responseHandler);
	}

	/**
	 * The token is sent as the Basic auth password, and calling again replaces the previous
	 * credentials on both clients.
	 */
	public static void setAuthenticationCredentials(String _userName, String _token) {
		syncClient.setBasicAuth(_userName, _token);
		aSyncClient.setBasicAuth(_userName, _token);
	}
	
	
	
}
