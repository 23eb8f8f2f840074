/*
 * Registers the device's push token with the app's backend. setToken stores the token, and
 * register then starts a background thread that hands an attempt to Mphilos.util.runOnMainThread
 * every ten seconds. Each attempt POSTs the token, the app ID and a data field as form parameters
 * through send to Mphilos.getAppPushRegistrationURL(). The two flags are shared by the caller, the
 * loop thread and the response listener. Only a successful response clears registrationInProgress,
 * so a failure just waits for the next round. setToken has to come before register, which returns
 * early without a token.
 */
package de.evrelor.mphilos.device;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.net.HttpParametersUtils;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.exception.MPHErrorException;
import de.evrelor.mphilos.net.http.MPHHttpRequest;
import de.evrelor.mphilos.net.http.MPHHttpResponseListener;

import java.util.HashMap;
import java.util.Map;

public class MPHPush {

	public enum HTTPMethod {
		GET,
		POST
	}
	
	/**
	 * Set once a registration response succeeds; after that, register does nothing.
	 */
	private boolean registered;
	/**
	 * True from the moment register starts its thread until a successful response, so a second
	 * call cannot start another loop.
	 */
	private boolean registrationInProgress;
	private String token;

	public void setToken(String token) {
		log("Setting token: "+token);
		this.token = token;
	}
	
	private void log(String msg) {
		log(msg, null);
	}
	private void log(String msg, Throwable t) {
		try {
			if (t == null) {
				Mphilos.log.info("Push: " + msg);
			} else {
				Mphilos.log.info("Push: " + msg, t);
			}
		} catch (Exception e) {
		}
	}

	public void register() {
		log("Registering");
		// Any of these conditions skips the whole call, so with a null or empty token, register
		// must be called again after setToken.
		if (registered || registrationInProgress || token==null || token.length()<1) {
			log("Registration cancelled, prerequisites not met");
			return;
		}
		log("Registration: Starting thread");
		registrationInProgress = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Ends only after success, because failures and exceptions leave both flags
				// unchanged.
				while(!registered && (registrationInProgress)) {
					try {
						Mphilos.util.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								try {
									log("Registration attempt");
									sendRegistration(new MPHHttpResponseListener() {
										@Override
										public void success(String data) {
											log("Registration successful: "+data);
											registered = true;
											registrationInProgress = false;
										}
										@Override
										public void failed(MPHErrorException reason) {
											log("Registration failed: "+reason.toString());
										}
										@Override
										public void onProgressChanged(double progress, double avgSpeed) {
											log("Registration progress: "+progress);
										}
									});
								} catch (Exception e) {
									log("Error in push runnable", e);
								}
							}
						});
					} catch (Exception e) {
						log("Exception during registration", e);
					}
					try {
						// Ten seconds pass between attempts; an interrupt is logged and the loop
						// simply continues.
						Thread.sleep(10000);
					} catch (Exception e) {
						log("Exception sleeping", e);
					}
				}
			}
		}).start();
		log("Registration: Thread started");
	}
	
	private void sendRegistration(MPHHttpResponseListener responseListener) {
		// Reads the current token field, so a later setToken changes what the next attempt sends.
		sendRegistration(token, Mphilos.appID, getData(), responseListener);
	}
	private void sendRegistration(String token, String appID, String data, MPHHttpResponseListener responseListener) {
		Map<String, String> post = new HashMap<String, String>(3);
		post.put("data", data);
		post.put("token", token);
		post.put("appid", appID);
		
		send(Mphilos.getAppPushRegistrationURL(), HTTPMethod.POST, null, post, responseListener, getUserAgent());
	}
	
	private String getData() {
		return "data";
	}
	
	private String getUserAgent() {
		// For appVersion 1, appRevision 4 and appBuild 7 this yields "mPhilos Android 21, <appID>,
		// 1.4.7", where 21 is whatever Gdx.app.getVersion() returns.
		return "mPhilos " + Gdx.app.getType().toString() + " " + Gdx.app.getVersion() + ", " + Mphilos.appID + ", " + Mphilos.appVersion + "." + Mphilos.appRevision + "." + Mphilos.appBuild;
	}

	private void send(String url, HTTPMethod method, String getParameters, Map<String, String> postParameters, MPHHttpResponseListener responseListener, String userAgent) {
		MPHHttpRequest request = new MPHHttpRequest();
		if (responseListener != null) {
			request.setListener(responseListener);
		}
		
		// The query text is appended as is, so it must carry its own leading "?" or "&";
		// sendRegistration passes null.
		if (getParameters != null) {
			request.setUrl(url + getParameters);
		} else {
			request.setUrl(url);
		}

		request.setUserAgent(userAgent);
		
		// With a null method this switch is skipped and setMethod is never called.
		if (method != null) {
			switch (method) {
				case GET:
					request.setMethod("GET");
					break;
				case POST:
					request.setMethod("POST");
					break;
				default:
					Mphilos.log.warn("Unknown HttpMethod, defaulting to GET");
					request.setMethod("GET");
					break;
			}
		}
		
		// The map becomes a form-encoded body such as "data=...&token=...&appid=..."; because it
		// is a HashMap, the key order is not fixed.
		if (postParameters != null && postParameters.size() > 0) {
			request.setContent(HttpParametersUtils.convertHttpParameters(postParameters));
		}
		
		String sep = "\n\t\t";
		Mphilos.log.info("Sending HTTP request:"+ sep + "URL: " + request.getUrl() + sep + "METHOD: " + request.getMethod() + sep + "CONTENT: " + request.getContent());

		// The listener overload is used whenever a listener exists, so that its success and failed
		// callbacks fire.
		if (responseListener != null) {
			Mphilos.net.http.send(responseListener, request);
		} else {
			Mphilos.net.http.send(request);
		}
	}
}
