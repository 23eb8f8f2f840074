package de.evrelor.mphilos.nativebridge;

/**
 * Used for calls that need no result: hasCallback() is always false, so every send only logs and
 * returns.
 */
public class MPHNativeBridgeCallbackNoCallback extends MPHNativeBridgeCallback {
	/**
	 * Create "no callback" native bridge callback object
	 */
	public MPHNativeBridgeCallbackNoCallback() {
		super(null, null);
	}

	/* (non-Javadoc)
	 * @see de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback#hasCallback()
	 */
	@Override
	public boolean hasCallback() {
		return false;
	}

	/* (non-Javadoc)
	 * @see de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback#toString()
	 */
	@Override
	public String toString() {
		return "(no callback)";
	}
}
