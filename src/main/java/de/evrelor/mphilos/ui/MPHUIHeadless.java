/*
 * No-op implementation of MPHUI: each abstract UI action is overridden with an empty body, so
 * toggleEngine, debug and the bridge-marked methods run without visible effect. Incoming bridge
 * commands are logged and passed with this object to Mphilos.bridge.callForObject for dispatch,
 * the same way MPHAlert handles them.
 */
package de.evrelor.mphilos.ui;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCommand;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

public class MPHUIHeadless extends MPHUI {

	@Override
	public void handleNativeBridgeCall(MPHNativeBridgeCommand command,
			MPHNativeBridgeCallback callback) {
		Mphilos.log.info(this.getClass().getSimpleName()
				+" Handling native bridge call: " + command.toString()+ " with callback "+callback.toString());
		Mphilos.bridge.callForObject(command,callback,this);
	}

	@Override
	public void setBackgroundColor(String hexrgb) {}

	@Override
	public void openURLExternal(String url) {}

	@Override
	public void showDebugMenu() {}

	@Override
	public void showLoadingIndicator(String text) {}

	@Override
	public void hideLoadingIndicator() {}

	@Override
	@MPHNativeBridgeMethod
	public void showAppSwitchMenu() {}

	@Override
	@MPHNativeBridgeMethod
	public void showLogin() {}

	/**
	 * Empty, so toggleEngine still flips the rendering flag and libGDX continuous rendering while
	 * nothing is shown or hidden.
	 */
	@Override
	public void showEngine() {}

	@Override
	public void hideEngine() {}

	@Override
	@MPHNativeBridgeMethod
	public void setStatusBarStyle(String param) {}

}
