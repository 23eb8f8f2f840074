package de.evrelor.mphilos.nativebridge;

/**
 * Implementations run the command and report back through the callback's send or sendError
 * methods.
 */
public interface MPHNativeBridgeListener {

	/**
	 * Handles a native bridge call.
	 * @param cmd Information about the command that has been sent
	 * @param callback Information on how to relay results back to the caller
	 */
	void handleNativeBridgeCall(final MPHNativeBridgeCommand cmd, 
			final MPHNativeBridgeCallback callback);

}
