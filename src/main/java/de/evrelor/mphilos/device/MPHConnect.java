/*
 * Declares the connectivity queries reachable from the native bridge and routes incoming bridge
 * calls to them. handleNativeBridgeCall logs the command and passes it, with its callback and this
 * object, to Mphilos.bridge. Subclasses implement the marked methods and answer through the
 * callback.
 */
package de.evrelor.mphilos.device;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCommand;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeListener;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

public abstract class MPHConnect implements MPHNativeBridgeListener {
        
    @Override
    public void handleNativeBridgeCall(MPHNativeBridgeCommand command, MPHNativeBridgeCallback callback) {
    	
    	// Calls toString on both arguments, so command and callback must not be null.
    	Mphilos.log.info(getClass().getSimpleName()+" Handling native bridge call: " + command.toString() + " with callback "+callback.toString());
    
		Mphilos.bridge.callForObject(command, callback, this);
    }


	/*********************
	 * System Info 
	 *********************/
	@MPHNativeBridgeMethod
	public abstract void isWlanConnected(MPHNativeBridgeCallback callback);
	@MPHNativeBridgeMethod
	public abstract void checkSSID(String SSID,MPHNativeBridgeCallback callback);

	
	
}
