package de.evrelor.mphilos.exception;

/**
 * The user-facing reason of an MPHError and a hint how to solve it.
 */
public class MPHErrorMessage {

	private final String reason;
	private final String solution;

	public MPHErrorMessage(String reason, String solution) {
		this.reason = reason;
		this.solution = solution;
	}

	public String getReason() {
		return reason;
	}

	public String getSolution() {
		return solution;
	}
}
