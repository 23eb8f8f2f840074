/*
 * Sends an HTTP request through the libGDX Net service and blocks the calling thread until the
 * response has been handled. The body is either a form-encoded map or a raw stream, and there are
 * also JSON builders. Each public call builds a request, hands it to a fresh MPHHttpUploadListener
 * held in mlistener, and polls that listener until it has finished. The call then returns the name
 * of the temp file holding a 200 response body, or null.
 */
package de.evrelor.mphilos.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;

import java.io.InputStream;
import java.util.Map;

public class UploadDescriptor {

	private static final String TAG = UploadDescriptor.class.getSimpleName();
	private Net networkService;
	private MPHHttpUploadListener mlistener;
	/**
	 * Applied to every request through setTimeOut; the constructor sets it to 0.
	 */
	private int timeoutInMillis;
	
	public UploadDescriptor() {
		// The Net service is fetched once here, so Gdx.app must already exist when this object is
		// built.
		networkService = Gdx.app.getNet();
		timeoutInMillis = 0;
	}
	
	private Net.HttpRequest buildHttpRequest(Net.HttpMethods _method, String _url,
			Map<String, String> _contentMap){
		return buildHttpRequest(_method.toString(), _url, _contentMap);
	}
	
	private Net.HttpRequest buildHttpRequest(String _method, String _url,
			Map<String, String> _contentMap){
		// The method name is upper-cased, so "post" is sent as "POST".
		Net.HttpRequest req = new Net.HttpRequest(_method.toUpperCase());
		req.setTimeOut(timeoutInMillis);
		req.setUrl(_url);
		// The map is turned into a URL-encoded key=value string joined by "&".
		req.setContent(HttpParametersUtils.convertHttpParameters(_contentMap));
		return req;
	}
	
	private Net.HttpRequest buildHttpRequest(Net.HttpMethods _method, String _url,
			InputStream _inputStream, long _contentLength){
		return buildHttpRequest(_method.toString(), _url, _inputStream, _contentLength);
	}
	
	private Net.HttpRequest buildHttpRequest(String _method, String _url,
			InputStream _inputStream, long _contentLength){
		Net.HttpRequest req = new Net.HttpRequest(_method.toUpperCase());
		req.setTimeOut(timeoutInMillis);
		req.setUrl(_url);
		// The stream is sent as it is, with the length the caller gives.
		req.setHeader("Content-Type", "application/octet-stream");
		req.setContent(_inputStream, _contentLength);
		return req;
	}
	
	private Net.HttpRequest buildHttpRequest(Net.HttpMethods _method, String _url,
			String _jsonString){
		return buildHttpRequest(_method.toString(), _url, _jsonString);
	}
	
	private Net.HttpRequest buildHttpRequest(String _method, String _url,
			String _jsonString){
		Net.HttpRequest req = new Net.HttpRequest(_method.toUpperCase());
		req.setTimeOut(timeoutInMillis);
		req.setUrl(_url);
		// The JSON text is sent unchanged as the body.
		req.setHeader("Content-Type", "application/json");
		req.setContent(_jsonString);
		return req;
	}
	
	private void performHttpRequest(Net.HttpRequest _req){
		// A new listener for each request, so finished and the file name start unset.
		MPHHttpUploadListener respListener = new MPHHttpUploadListener();
		
		networkService.sendHttpRequest(_req, respListener);
		mlistener = respListener;
	}
	
	/**
	 * Map variant: the map becomes the form-encoded request body.
	 */
	public String receiveFilepointerFromResponse(String _method, String _url, Map<String, String> _content){
		// Cleared first, so an exception while building or sending leaves no earlier request's
		// listener behind.
		mlistener = null;
		Net.HttpRequest req = buildHttpRequest(_method.toUpperCase(), _url, _content);
		performHttpRequest(req);
		
		// Polls every 100 ms until the request has ended; the file name is null if it failed. An
		// interrupt is printed and polling continues.
		while(!mlistener.isFinished()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}		
		// Null for a non-200 status, a failed or cancelled request, or an error while saving the
		// body.
		return mlistener.getResponseFilename();
		
	}
	
	public String receiveFilepointerFromResponse(Net.HttpMethods _method, String _url, Map<String, String> _content){
		return receiveFilepointerFromResponse(_method.toString(), _url, _content);
	}

	/**
	 * Stream variant: sends the stream with the length the caller gives, then waits and returns
	 * like the map variant.
	 */
	public String receiveFilepointerFromResponse(String _method, String _url,
			InputStream _contentStream, long _contentLength){
		mlistener = null;
		Net.HttpRequest req = buildHttpRequest(_method.toUpperCase(), _url, _contentStream, _contentLength);
		performHttpRequest(req);
		
		// Same polling as the map variant: the call returns once the request has ended.
		while(!mlistener.isFinished()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}		
		return mlistener.getResponseFilename();
		
	}

	public String receiveFilepointerFromResponse(Net.HttpMethods _method, String _url,
			InputStream _contentStream, long _contentLength){
		return receiveFilepointerFromResponse(_method.toString(), _url, _contentStream, _contentLength);
	}
}
