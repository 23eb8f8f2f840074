package de.evrelor.mphilos.nativebridge;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.ui.view.MPHWebView;

/**
 * Object to transport return values back from desktop (Java) to JavaScript. 
 * 
 */
public class MPHNativeBridgeCallback {
	/**
	 * Web view the callback JS is run in; with a null web view hasCallback() is false and nothing
	 * is sent.
	 */
	private MPHWebView webView;
	private String callbackID;
	/**
	 * Once true, hasCallback() returns false, so each callback delivers at most one result.
	 */
	private boolean callbackSent;

	private int errorCode;
	private String errorMessage;
	
	/** Cached JSON encoder for callbacks. */
	private static Json cachedJson;
	/** Cached target class for the cachedJson instance. */
	private static Class<?> cachedJsonTargetClass;
	
	
	private MPHNativeBridgeCallback() {
	}
	
	/**
	 * Create native bridge callback to transport a return value back to the relevant web view.
	 * @param webView Web view to transport the data to. May be null.
	 * @param callbackID ID of the callback on the web view. May be null.
	 */
	public MPHNativeBridgeCallback(MPHWebView webView, String callbackID) {
		this();
		this.setWebView(webView);
		this.setCallbackID(callbackID);
	}
	
	/**
	 * Supported scalars are sent as their Java string form in a one-element array, e.g. 2.5f goes
	 * as "2.5"; a String[] is sent as is. Null and other types are only logged and leave the
	 * callback unsent.
	 */
	private void sendObjectInner(Object obj) {
		if(obj == null) {
			Mphilos.log.error("Native bridge error: cannot send null as callback: " + this.toString());
			return;

		} else  if(obj instanceof String) {
			final String toSend = (String) obj;
			this.send(toSend);
				
		} else if(obj instanceof Boolean) {
			final String toSend = Boolean.toString((Boolean) obj);
			this.send(toSend);
								
		} else if(obj instanceof Integer) {
			final String toSend = Integer.toString((Integer) obj);
			this.send(toSend);
					
		} else if(obj instanceof Long) {
			final String toSend = Long.toString((Long) obj);
			this.send(toSend);
			
		} else if(obj instanceof Float) {
			final String toSend = Float.toString((Float) obj);
			this.send(toSend);
					
		} else if(obj instanceof Double) {
			final String toSend = Double.toString((Double) obj);
			this.send(toSend);
			
		} else if(obj instanceof String[]) {
			final String[] toSend = (String[]) obj;
			this.send(toSend);
			
		} else  {
			Mphilos.log.error("Native bridge unknown type for sending callback: " +
				obj.toString() + " of class " + obj.getClass().getSimpleName() + " for callback " +
				this.toString());
		}		
	}
	
	/**
	 * Sends a callback.
	 * @param obj Object to send as result
	 */
	public void sendObject(Object obj) {
		// Exceptions from conversion or sending are logged here and never reach the caller.
		try {
			this.sendObjectInner(obj);
		} catch(Exception e) {
			Mphilos.log.error("Native bridge error: error sending object: " +
				e.getClass().getSimpleName() + ": " + e.getMessage() + 
				" for object: " + (obj == null ? "null" : obj.toString() + " for callback: " +
				this.toString()));
		}
	}
		
	/**
	 * Sends an error.
	 * @param code Error code (non-zero). Zero means no error.
	 * @param message Description message
	 */
	public void sendError(int code, String message) {
		// Code and message stay stored on this object and go with every later send, not just this
		// one.
		this.setErrorCode(code);
		this.setErrorMessage(message);
		// An empty string as data makes JS receive [code, message, ""].
		this.send("");
	}
	
	/**
	 * Sends an error.
	 * @param code Error code (non-zero). Zero means no error.
	 * @param message Description message
	 * @param obj Optional object to send as additional error data. May be null.
	 */
	public void sendError(int code, String message, Object obj) {
		this.setErrorCode(code);
		this.setErrorMessage(message);
		// A null obj sends only the code and message, with "" as data.
		this.sendObject(obj == null ? "" : obj);
	}
	
	/**
	 * Sends an error.
	 * @param code Error code (non-zero). Zero means no error.
	 * @param message Description message
	 * @param data Optional error data (will be arguments in JS callback function). May be null or
	 *             array of empty strings.
	 */
	public void sendError(int code, String message, String... data) {
		this.setErrorCode(code);
		this.setErrorMessage(message);
		// A null array sends nothing; calling with no data sends only the code and message.
		this.send(data);
	}
	
	/**
	 * Sends a callback 
	 * @param data Additional callback data as string array. For sending a single string value, 
	 * 				use an array of length 1. For a null array nothing is sent; an empty array
	 * 				sends only the error code and message.
	 */
	public void send(String... data) {
		if(!hasCallback()) {
			Mphilos.log.info("Native bridge callback already sent or empty: " + this.toString());
			return;
		}
		
		if(data == null) {
			Mphilos.log.info("Cannot send native bridge callback with null data");
			return;
		}
		
		try {
			//Add error code and message to callback
			final String[] dataIncludingError = new String[data.length+2];
			dataIncludingError[0] = Integer.toString(this.getErrorCode());
			String errorMsg = this.getErrorMessage();
			if(errorMsg == null) {
				errorMsg = "";
			}
			dataIncludingError[1] = errorMsg;
			
			//Copy callback data from call argument to new data array
			for(int i=0; i<data.length; i++) {
				dataIncludingError[i+2] = data[i];
			}
			
			final String js = this.buildCallbackJS(dataIncludingError);
			this.webView.executeJS(js);
			
		} catch(Exception e) {
			Mphilos.log.error("Exception while sending callback: " + this.toString(), e);
		}
		// Marked as sent even when building or running the JS threw, so a failed callback is never
		// retried.
		this.setCallbackSent(true);
	}

	/**
	 * Builds a snippet of JavaScript code that can be executed to call the callback.
	 * @param callbackData Data of the callback
	 * @return JavaScript code to call the callback.
	 * @throws RuntimeException if callbackData is null or empty
	 */
	private String buildCallbackJS(String[] callbackData) {
		// send() always passes at least two elements, so this only fires when called another way.
		if(callbackData == null || callbackData.length < 1) {
			throw new RuntimeException("Native bridge: Cannot build callback JS for callback: " + 
					this.toString());
		} 
		
		// Built on first use and shared by all instances; a null in either field rebuilds both.
		if(cachedJson == null || cachedJsonTargetClass == null) 
		{
			//Create new JSON encoder
			cachedJson = new Json();
			cachedJson.setOutputType(JsonWriter.OutputType.json);
			cachedJsonTargetClass = String[].class;
		}
		
		//Encode callback data as JSON array
		final String encodedData = cachedJson.toJson(callbackData, cachedJsonTargetClass);
		
		//Simply encode all additional callback data as a JSON array, that way everything
		//(escaping etc.) should be handled automatically.
		//Numeric callback IDs are passed as number literals, any other ID as a JSON string.
		// ID "42" gives Mphilos.result(42,[...]); ID "abc" gives Mphilos.result("abc",[...]).
		final String encodedCallbackID = isIntegerLiteral(this.callbackID) ? this.callbackID :
			cachedJson.toJson(this.callbackID, String.class);
		return "Mphilos.result(" + encodedCallbackID + "," + encodedData + ");";
	}
	
	
	public MPHWebView getWebView() {
		return webView;
	}

	public void setWebView(MPHWebView webView) {
		this.webView = webView;
	}

	public String getCallbackID() {
		return callbackID;
	}

	public void setCallbackID(String callbackID) {
		this.callbackID = callbackID;
	}

	public boolean isCallbackSent() {
		return callbackSent;
	}

	private void setCallbackSent(boolean callbackSent) {
		this.callbackSent = callbackSent;
	}
	
	/**
	 * True for an optional leading '-' followed by at least one ASCII digit; "-" and "" are false.
	 * There is no length limit, so the value may exceed the int range.
	 */
	private static boolean isIntegerLiteral(String str) {
		if(str == null || str.isEmpty()) {
			return false;
		}
		final int start = str.charAt(0) == '-' ? 1 : 0;
		if(start >= str.length()) {
			return false;
		}
		for(int i = start; i < str.length(); i++) {
			final char c = str.charAt(i);
			if(c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
	
	private static String stringDesc(String str) {
		if(str == null) {
			return "null";
		} else {
			return str;
		}
	}
	
	/**
	 * A result can be delivered only while it is unsent and both the web view and the ID are set.
	 */
	public boolean hasCallback() {
		if(this.isCallbackSent()) {
			return false;
		}
		if(this.webView == null) {
			return false;
		}
		if(this.callbackID == null) {
			return false;
		}
		
		return true;
	}
	
    @Override
    public String toString() {
    	final MPHWebView webViewCopy = this.getWebView();
    	
    	final String webViewDesc;
    	
    	if(webViewCopy == null) {
    		webViewDesc = null;
    	} else {
    		webViewDesc = webViewCopy.getID();
    	}
    	
        return super.toString() + 
        	" (Native bridge callback with ID " + stringDesc(this.getCallbackID()) + 
        	", webview " + stringDesc(webViewDesc) + 
        	", was sent: " + (this.isCallbackSent() ? "yes" : "no") + ")";
    }

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
