/*
 * Fixed table from each MPHError to an MPHErrorMessage with two texts; judging by the texts, the
 * first says what went wrong and the second what to try. The table is built once when the class
 * loads and is published as the read-only dictionary map, so a lookup is a plain get on a shared
 * static. Every constant of MPHError has an entry here, so get returns a message for any non-null
 * error. A new constant needs a new put here, or its lookup yields null.
 */
package de.evrelor.mphilos.exception;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MPHErrorDictionary {
	
	/**
	 * Filled during class initialization; put or remove on it throws UnsupportedOperationException
	 * because the map is wrapped as unmodifiable.
	 */
	public static final Map<MPHError, MPHErrorMessage> dictionary = getDictionary();

	private static Map<MPHError, MPHErrorMessage> getDictionary(){
		// Keys are enum constants, so each put below must name a distinct constant; a repeated key
		// would silently replace the earlier text.
		Map<MPHError, MPHErrorMessage> dict=new HashMap<MPHError, MPHErrorMessage>();
		
		// The four entries for unknown or out-of-range codes share one text, so errorForCode's
		// fallbacks ERROR_CODE_TOO_SMALL and ERROR_CODE_TOO_BIG show the same message as UNKNOWN.
		dict.put(MPHError.UNKNOWN, new MPHErrorMessage("an unknown error occured.",
				"if this happens again, try to reinstall the application"));
		dict.put(MPHError.ERROR_CODE_UNKNOWN, new MPHErrorMessage("an unknown error occured.",
				"if this happens again, try to reinstall the application"));
		dict.put(MPHError.ERROR_CODE_TOO_SMALL, new MPHErrorMessage("an unknown error occured.",
				"if this happens again, try to reinstall the application"));
		dict.put(MPHError.ERROR_CODE_TOO_BIG, new MPHErrorMessage("an unknown error occured.",
				"if this happens again, try to reinstall the application"));
		// Like the native-update, user-action, lock, unlock and auth entries below, this one has
		// empty texts but still exists, so a lookup returns a message object rather than null.
		dict.put(MPHError.SYNC_REQUEST_INVALID, new MPHErrorMessage("", ""));
		dict.put(MPHError.SYNC_UPLOAD_INVALID, new MPHErrorMessage("", ""));
		dict.put(MPHError.SYNC_INTERNAL_ERROR, new MPHErrorMessage("something went wrong during synchronization",
				"try to reinstall the application"));
		dict.put(MPHError.NATIVE_UPDATE_REQUIRED, new MPHErrorMessage("", ""));
		dict.put(MPHError.USER_ACTION_REQUIRED, new MPHErrorMessage("", ""));
		dict.put(MPHError.LOCK_APP, new MPHErrorMessage("", ""));
		dict.put(MPHError.UNLOCK_APP, new MPHErrorMessage("", ""));
		dict.put(MPHError.AUTH_REQUIRED, new MPHErrorMessage("", ""));
		dict.put(MPHError.AUTH_INVALID, new MPHErrorMessage("", ""));
		dict.put(MPHError.AUTH_DISABLED, new MPHErrorMessage("", ""));
		// From here on, the config texts address whoever runs the webservice that delivers the
		// JSON configuration, not the end user.
		dict.put(MPHError.CONFIG_INVALID, new MPHErrorMessage("the json configuration file was invalid",
				"please check your webservice if it delivers a valid json according to specification"));
		dict.put(MPHError.CONFIG_FIELD_MISSING, new MPHErrorMessage("a field was missing",
				"please check your webservice and add the missing field"));
		dict.put(MPHError.CONFIG_FIELD_UNKNOWN, new MPHErrorMessage("a field was unknown or unexpected",
				"please delete this field from your configuration or check the spelling of its name"));
		dict.put(MPHError.CONFIG_FIELD_INVALID, new MPHErrorMessage("an invalid field was given",
				"please check if this field is necessary and if it's values are correct"));
		dict.put(MPHError.CONFIG_FIELD_MISSING_NULL, new MPHErrorMessage("a required field has a 'null' value",
				"please check your webservice"));
		// SUBCLASS_NULL reuses the MISSING_NULL text, so only the enum constant tells the two
		// apart.
		dict.put(MPHError.CONFIG_FIELD_SUBCLASS_NULL, new MPHErrorMessage("a required field has a 'null' value",
				"please check your webservice"));
		dict.put(MPHError.CONFIG_FIELD_INVALID_VALUES, new MPHErrorMessage("a field has invalid values",
				"please check your webservice"));
		dict.put(MPHError.CONFIG_FIELD_INVALID_URL, new MPHErrorMessage("a field has an invalid url",
				"please check your webservice"));
		dict.put(MPHError.CONFIG_FIELD_TOO_SMALL, new MPHErrorMessage("a field has a lower value as expected",
				"please check your webservice"));
		dict.put(MPHError.CONFIG_FIELD_TOO_BIG, new MPHErrorMessage("a field has a greater value as expected",
				"please check your webservice"));
		// TOO_SHORT and TOO_LONG repeat the TOO_SMALL and TOO_BIG wording, so the message alone
		// does not show whether a length or a value was out of range.
		dict.put(MPHError.CONFIG_FIELD_TOO_SHORT, new MPHErrorMessage("a field has a lower value as expected",
				"please check your webservice"));
		dict.put(MPHError.CONFIG_FIELD_TOO_LONG, new MPHErrorMessage("a field has a greater value as expected",
				"please check your webservice"));
		// The HTTP entries, codes 26 to 47, follow the enum's order; the ones about headers and
		// content length send the reader to the webservice.
		dict.put(MPHError.HTTP_STATUS_NOT_OK, new MPHErrorMessage("the http connection exit with an unexpected statuscode",
				"please check your connectivity"));
		dict.put(MPHError.HTTP_STATUS_INVALID, new MPHErrorMessage("the http statuscode is invalid",
				"please check your connectivity and if the server is reachable"));
		dict.put(MPHError.HTTP_NO_RESPONSE, new MPHErrorMessage("the server is not responding",
				"please check your connectivity and if the server is reachable"));
		dict.put(MPHError.HTTP_NULL_RESPONSE, new MPHErrorMessage("the server response is 'null'",
				"please check your connectivity and your webservice"));
		dict.put(MPHError.HTTP_EMPTY_RESPONSE, new MPHErrorMessage("there was an empty response",
				"please check your webservice"));
		dict.put(MPHError.HTTP_FAILED, new MPHErrorMessage("the connection failed",
				"please check your connectivity"));
		dict.put(MPHError.HTTP_CANCELLED, new MPHErrorMessage("the connection was cancelled",
				"if you did a mistake try it again"));
		// HTTP_EXCEPTION shares the HTTP_FAILED text, so a raised exception and a failed
		// connection read the same.
		dict.put(MPHError.HTTP_EXCEPTION, new MPHErrorMessage("the connection failed",
				"please check your connectivity"));
		dict.put(MPHError.HTTP_NO_NETWORK, new MPHErrorMessage("there was no network available",
				"please check your connectivity"));
		dict.put(MPHError.HTTP_UNEXPECTED_REDIRECT, new MPHErrorMessage("there was an unexpected redirect",
				"please check the webservice"));
		dict.put(MPHError.HTTP_SSL_ERROR, new MPHErrorMessage("there was an error with your ssl connection",
				"please check the ssl connection and the certificate of the server"));
		dict.put(MPHError.HTTP_NO_STATUS, new MPHErrorMessage("there was no http status given",
				"please check your connectivity and the webservices"));
		dict.put(MPHError.HTTP_NO_CONTENT_LENGTH_HEADER, new MPHErrorMessage("there was no content length header given",
				"please check your webservices"));
		dict.put(MPHError.HTTP_INVALID_CONTENT_LENGTH_HEADER, new MPHErrorMessage("invalid content length header given",
				"please check your webservices"));
		dict.put(MPHError.HTTP_NO_CONTENT_TYPE_HEADER, new MPHErrorMessage("there was no content-type header given",
				"please check your webservices"));
		dict.put(MPHError.HTTP_INVALID_CONTENT_TYPE_HEADER, new MPHErrorMessage("invalid content-type header given",
				"please check your webservices"));
		dict.put(MPHError.HTTP_CONTENT_TOO_LONG, new MPHErrorMessage("content was too long",
				"please check your webservices"));
		// Both "no result" codes share one text, and so do both output-writing codes below.
		dict.put(MPHError.HTTP_NO_RESULT, new MPHErrorMessage("there was no result by your action",
				"please try again, check your connectivity and your webservices if this occurs again"));
		dict.put(MPHError.HTTP_NO_STRING_RESULT, new MPHErrorMessage("there was no result by your action",
				"please try again, check your connectivity and your webservices if this occurs again"));
		dict.put(MPHError.HTTP_INVALID_OUTPUT_PATH, new MPHErrorMessage("invalid output path value",
				"please check your webservices"));
		dict.put(MPHError.HTTP_ERROR_WRITING_OUTPUT, new MPHErrorMessage("error during output",
				"please try again, check your connectivity and your webservices if this occurs again"));
		dict.put(MPHError.HTTP_EXCEPTION_DURING_OUTPUT, new MPHErrorMessage("error during output",
				"please try again, check your connectivity and your webservices if this occurs again"));
		// Codes 48 to 53 also sit after the HTTP block in the enum, so the table keeps the enum's
		// order.
		dict.put(MPHError.AUTH_SESSION_INVALID, new MPHErrorMessage("invalid session",
				"your session may be exceeded please try again"));
		dict.put(MPHError.SYNC_APPID_INVALID, new MPHErrorMessage("invalid appid",
				"your app id is not defined please check the spelling on your webservices"));
		dict.put(MPHError.SYNC_APPID_DELETED, new MPHErrorMessage("appid deleted",
				"your appid seems to be no longer on service, if this is a mistake please check your webservices"));
		dict.put(MPHError.SYNC_CONFIG_INVALID, new MPHErrorMessage("configuration file is invalid",
				"please check your webservices"));
		dict.put(MPHError.SYNC_PAYMENT_REQUIRED, new MPHErrorMessage("a payment is required",
				"please login with your useraccount and set the fee to use this"));
		dict.put(MPHError.SYNC_UPDATE_REQUIRED, new MPHErrorMessage("your app is out of date",
				"please check your stores for an update or go to the website you have downloaded it e.g. App Store or Google Play"));
		// The three login codes, 100 to 102, share the same remedy text.
		dict.put(MPHError.LOGIN_NULL, new MPHErrorMessage("something went wrong during login",
				"please try again or contact support"));
		dict.put(MPHError.LOGIN_ERROR, new MPHErrorMessage("something went wrong during login",
				"please try again or contact support"));
		dict.put(MPHError.LOGIN_PARSE_ERROR, new MPHErrorMessage("something went wrong during parsing login information",
				"please try again or contact support"));
		
		
		// Only this wrapper leaves the method, so nothing can change the table after class
		// loading.
		return Collections.unmodifiableMap(dict);
	}

}
