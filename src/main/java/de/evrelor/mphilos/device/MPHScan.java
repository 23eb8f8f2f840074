/*
 * Abstract code scanner that is reachable from the native bridge. handleNativeBridgeCall logs the
 * command and hands it to Mphilos.bridge.callForObject with this instance as target, and
 * subclasses supply both getScanResult variants.
 */
package de.evrelor.mphilos.device;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCommand;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeListener;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

public abstract class MPHScan implements MPHNativeBridgeListener {

	/* (non-Javadoc)
	 * @see de.evrelor.mphilos.nativebridge.MPHNativeBridgeListener#handleNativeBridgeCall(de.evrelor.mphilos.nativebridge.MPHNativeBridgeCommand, de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback)
	 */
	@Override
	public void handleNativeBridgeCall(MPHNativeBridgeCommand command, MPHNativeBridgeCallback callback) {
		// Both command and callback are dereferenced here, so neither may be null.
		Mphilos.log.info(this.getClass().getSimpleName() + " Handling native bridge call: "+ command.toString() + " with callback " + callback.toString()); 
		Mphilos.bridge.callForObject(command, callback, this);
	}
	
	@MPHNativeBridgeMethod
	public abstract void getScanResult(MPHNativeBridgeCallback callback);
	
	public abstract void getScanResult(MPHScanListener scanListener);

}
