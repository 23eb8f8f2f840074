/*
 * Abstract source of the device location, answered through a bridge callback.
 */
package de.evrelor.mphilos.device;

import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;

public abstract class MPHLocationManager  {


	public abstract void getLocation(MPHNativeBridgeCallback callback);

		
}
