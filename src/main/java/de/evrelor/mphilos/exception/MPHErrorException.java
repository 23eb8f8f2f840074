/*
 * Unchecked exception that can carry an MPHError and string arguments alongside the usual message
 * and cause. Its constructors combine these pieces and pass message and cause on to
 * RuntimeException, and toString joins whatever is present.
 */
package de.evrelor.mphilos.exception;

import java.util.Arrays;

public class MPHErrorException extends RuntimeException {

	private static final long serialVersionUID = -5930364376999519590L;
	
	/**
	 * Null when the exception is built by a constructor that takes no MPHError.
	 */
	private MPHError error;
	private String[] errorArgs;
	
	public MPHErrorException() {
		super();
	}
	
	public MPHErrorException(MPHError error) {
		super();
		this.error = error;
	}
	
	public MPHErrorException(MPHError error, Throwable cause) {
		super(cause);
		this.error = error;
	}
	
	/**
	 * Called with no strings, errorArgs becomes an empty array rather than null, and toString then
	 * shows "[]".
	 */
	public MPHErrorException(MPHError error, String ... errorArgs) {
		super();
		this.error = error;
		this.errorArgs = errorArgs;
	}
	
	public MPHErrorException(MPHError error, Throwable cause, String ... errorArgs) {
		super(cause);
		this.error = error;
		this.errorArgs = errorArgs;
	}
	
	public MPHErrorException(String message) {
		super(message);
	}
	
	public MPHErrorException(Throwable cause) {
		super(cause);
	}
	
	public MPHErrorException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public MPHErrorException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
	
	public MPHErrorException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace, MPHError error, String ... errorArgs) {
		super(message, cause, enableSuppression, writableStackTrace);
		this.error = error;
		this.errorArgs = errorArgs;
	}
	
	public MPHError getError() {
		return error;
	}
	
	public void setError(MPHError error) {
		this.error = error;
	}
	
	/**
	 * Returns the stored array itself, so edits by the caller change this exception's arguments.
	 */
	public String[] getErrorArgs() {
		return errorArgs;
	}
	
	public void setErrorArgs(String[] errorArgs) {
		this.errorArgs = errorArgs;
	}
	
	@Override
	public String toString() {
		// With message "sync", error HTTP_FAILED and args {"a","b"} the result is "sync
		// HTTP_FAILED [a, b]"; with all three null it is "", and unlike Throwable's default, no
		// class name appears.
		String msg = "";
		if (getMessage() != null) {
			msg += getMessage() + " ";
		}
		if (error != null) {
			msg += error.toString() + " ";
		}
		if (errorArgs != null) {
			msg += Arrays.toString(errorArgs) + " ";
		}
		return msg.trim();
	}

}
