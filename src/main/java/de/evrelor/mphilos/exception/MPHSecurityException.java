/*
 * Checked exception, so callers must catch or declare it; each constructor passes its arguments
 * straight to Exception.
 */
package de.evrelor.mphilos.exception;

public class MPHSecurityException extends Exception {

	private static final long serialVersionUID = 484422501539595876L;

	public MPHSecurityException() {
		super();
	}
	
	/**
	 * Passing false turns off suppressed-exception recording and stack-trace capture,
	 * respectively.
	 */
	public MPHSecurityException(String _message, Throwable _cause, boolean _enableSupression, boolean _enableWriteableStacktrace) {
		super(_message, _cause, _enableSupression, _enableWriteableStacktrace);
	}
	
	public MPHSecurityException(String _message, Throwable _cause) {
		super(_message, _cause);
	}
	
	public MPHSecurityException(String _message) {
		super(_message);
	}
	
	public MPHSecurityException(Throwable _cause) {
		super(_cause);
	}

}
