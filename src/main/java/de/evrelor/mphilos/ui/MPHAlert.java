/*
 * Abstract alert surface that takes native bridge commands and has the bridge dispatch them onto
 * its own methods. handleNativeBridgeCall logs the command and callback, then passes both, with
 * this object as target, to Mphilos.bridge.callForObject. Subclasses supply every display method;
 * only some overloads carry the MPHNativeBridgeMethod marker, so that annotation is what separates
 * the overloads tagged for bridge use from the rest.
 */
package de.evrelor.mphilos.ui;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCommand;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeListener;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

public abstract class MPHAlert implements MPHNativeBridgeListener {

	@Override
	public void handleNativeBridgeCall(MPHNativeBridgeCommand command,
			MPHNativeBridgeCallback callback) {
		// Both command and callback are dereferenced to build the log message, so a null callback
		// throws NullPointerException before any dispatch happens.
		Mphilos.log.info(this.getClass().getSimpleName()
				+" Handling native bridge call: " + command.toString() + " with callback "+callback.toString());
		Mphilos.bridge.callForObject(command,callback,this);
	}

	@MPHNativeBridgeMethod
	abstract public void displayAlert(String title,String text);

	abstract public void displayAlert(String title,String text,String actionButtonText);

	abstract public void displayAlert(String title,String text,Throwable t);

	abstract public void displayAlert(String title,String text,String actionButtonText, boolean showCancelButton);

	abstract public void displayAlert(String title,String text,Throwable t, boolean showCancelButton);

	@MPHNativeBridgeMethod
	abstract public void displayInfo(String text);

	@MPHNativeBridgeMethod
	abstract public void displayWarning(String text);

	@MPHNativeBridgeMethod
	abstract public void displayError(String text);

	@MPHNativeBridgeMethod
	abstract public void displayError(String title, String text);

	abstract public void displayError(String text,Throwable t);

	/**
	 * The buttons varargs may hold any number of MPHButton values, including none.
	 */
	abstract public void displayAlert(String title, String actionButtonText, MPHButton... buttons);

}
