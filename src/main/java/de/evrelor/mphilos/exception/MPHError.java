/*
 * Error kinds shared with the backend, each bound to a fixed integer code. errorForCode turns a
 * received code back into a constant. getSerializer supplies a libGDX Json serializer that writes
 * a constant as its bare code and reads it back through errorForCode, so an error round-trips as a
 * plain number.
 */
package de.evrelor.mphilos.exception;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public enum MPHError {
	UNKNOWN(0),
	
	ERROR_CODE_UNKNOWN(1),
	ERROR_CODE_TOO_SMALL(2),
	ERROR_CODE_TOO_BIG(3),
	
	SYNC_REQUEST_INVALID(4),
	SYNC_UPLOAD_INVALID(5),
	SYNC_INTERNAL_ERROR(6),
	NATIVE_UPDATE_REQUIRED(7),
	USER_ACTION_REQUIRED(8),
	LOCK_APP(9),
	UNLOCK_APP(10),
	AUTH_REQUIRED(11),
	AUTH_INVALID(12),
	AUTH_DISABLED(13),
	CONFIG_INVALID(14),
	CONFIG_FIELD_MISSING(15),
	CONFIG_FIELD_UNKNOWN(16),
	CONFIG_FIELD_INVALID(17),
	CONFIG_FIELD_MISSING_NULL(18),
	CONFIG_FIELD_SUBCLASS_NULL(19),
	CONFIG_FIELD_INVALID_VALUES(20),
	CONFIG_FIELD_INVALID_URL(21),
	CONFIG_FIELD_TOO_SMALL(22),
	CONFIG_FIELD_TOO_BIG(23),
	CONFIG_FIELD_TOO_SHORT(24),
	CONFIG_FIELD_TOO_LONG(25),
	HTTP_STATUS_NOT_OK(26),
	HTTP_STATUS_INVALID(27),
	HTTP_NO_RESPONSE(28),
	HTTP_NULL_RESPONSE(29),
	HTTP_EMPTY_RESPONSE(30),
	HTTP_FAILED(31),
	HTTP_CANCELLED(32),
	HTTP_EXCEPTION(33), 
	HTTP_NO_NETWORK(34), 
	HTTP_UNEXPECTED_REDIRECT(35), 
	HTTP_SSL_ERROR(36), 
	HTTP_NO_STATUS(37), 
	HTTP_NO_CONTENT_LENGTH_HEADER(38),
	HTTP_INVALID_CONTENT_LENGTH_HEADER(39), 
	HTTP_NO_CONTENT_TYPE_HEADER(40), 
	HTTP_INVALID_CONTENT_TYPE_HEADER(41), 
	HTTP_CONTENT_TOO_LONG(42), 
	HTTP_NO_RESULT(43), 
	HTTP_NO_STRING_RESULT(44), 
	HTTP_INVALID_OUTPUT_PATH(45), 
	HTTP_ERROR_WRITING_OUTPUT(46), 
	HTTP_EXCEPTION_DURING_OUTPUT(47), 
	AUTH_SESSION_INVALID(48), 
	SYNC_APPID_INVALID(49), 
	SYNC_APPID_DELETED(50), 
	SYNC_CONFIG_INVALID(51), 
	SYNC_PAYMENT_REQUIRED(52), 
	SYNC_UPDATE_REQUIRED(53), 
	
	/**
	 * Codes jump from 53 to 100 here, so 54 to 99 match no constant.
	 */
	LOGIN_NULL(100),
	LOGIN_ERROR(101),
	LOGIN_PARSE_ERROR(102),
	
	;
	
	private int code;
	/**
	 * Created on the first getSerializer call and reused by every later call.
	 */
	private static Json.Serializer<MPHError> serializer;
	
	private MPHError(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static MPHError errorForCode(int code) {
		// Negative input, for example -1, yields ERROR_CODE_TOO_SMALL without a scan.
		if (code < 0) {
			return ERROR_CODE_TOO_SMALL;
		}
		// codes are not contiguous, so look the error up by its code instead of its ordinal
		for (MPHError error : MPHError.values()) {
			if (error.code == code) {
				return error;
			}
		}
		// Any unmatched non-negative code ends up here, including the gap: both 60 and 500 give
		// ERROR_CODE_TOO_BIG.
		return ERROR_CODE_TOO_BIG;
	}
	
	public static Json.Serializer<MPHError> getSerializer() {
		if (serializer == null) {
			serializer = new Json.Serializer<MPHError>() {
				@Override
				public void write(Json json, MPHError object, @SuppressWarnings("rawtypes") Class knownType) {
					// written as its bare code, the form that read takes and the backend sends
					json.writeValue(new Integer(object.getCode()));
				}
	
				@Override
				public MPHError read(Json json, JsonValue jsonData, @SuppressWarnings("rawtypes") Class type) {
					// A JSON 101 reads as LOGIN_ERROR; an unknown number never fails but maps to
					// ERROR_CODE_TOO_BIG.
					return MPHError.errorForCode(jsonData.asInt());
				}
			};
		}
		return serializer;
	}

}
