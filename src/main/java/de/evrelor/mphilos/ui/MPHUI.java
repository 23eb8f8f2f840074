/*
 * Abstract root of the user interface that holds the view manager, alert and location helpers as
 * public fields and exposes bridge-marked actions. toggleEngine flips a private rendering flag
 * and, while overrideContinousRendering is true, mirrors that flag into libGDX continuous
 * rendering before calling showEngine or hideEngine. setOverrideContinousRendering stores the flag
 * and forces continuous rendering on. toggleLeft and toggleRight forward to views, so that field
 * must be assigned first.
 */
package de.evrelor.mphilos.ui;

import com.badlogic.gdx.Gdx;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.device.MPHLocationManager;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeListener;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

public abstract class MPHUI implements MPHNativeBridgeListener {
	/* Properties / helper objects */
	public MPHViewManager<?> views;
	public MPHAlert alert;
	public MPHLocationManager location;

	/* Is the engine currently rendering? */
	private boolean isRendering = false;

	/* Did the UI override the continuous rendering attribute? */
	private boolean overrideContinousRendering = true;

	@MPHNativeBridgeMethod
	public void debug() {
		this.showDebugMenu();
	}

	/* Toggle engine display */
	@MPHNativeBridgeMethod
	public void toggleEngine() {
		Mphilos.log.info("Toggling engine display");

		// isRendering starts false, so the first toggle turns rendering on and calls showEngine,
		// the second turns it off and calls hideEngine.
		isRendering = !isRendering;

		if(overrideContinousRendering) {
			Gdx.graphics.setContinuousRendering(isRendering);
		}
		
		if(isRendering) this.showEngine();
		else this.hideEngine();
	}
	@MPHNativeBridgeMethod
	public void toggleLeft() {
		// views has no default value; calling this or toggleRight before it is assigned throws
		// NullPointerException.
		views.toggleLeftPanel();
	}
	
	@MPHNativeBridgeMethod
	public void toggleRight() {
		views.toggleRightPanel();
	}
	
	@MPHNativeBridgeMethod
	abstract public void hideLoadingIndicator();

	@MPHNativeBridgeMethod
	abstract public void setBackgroundColor(String hexrgb);

	@MPHNativeBridgeMethod
	abstract public void showLoadingIndicator(String text);

	@MPHNativeBridgeMethod
	abstract public void setStatusBarStyle(String string);

	abstract public void hideEngine();

	abstract public void showEngine();

	@MPHNativeBridgeMethod
	abstract public void showAppSwitchMenu();

	@MPHNativeBridgeMethod
	abstract public void showLogin();

	/**
	 * Empty hooks that subclasses may override.
	 */
	public void goLandscape() {
	}

	public void goPortrait() {
	}

	@MPHNativeBridgeMethod
	public boolean isOverridingContinousRendering() {
		return overrideContinousRendering;
	}

	public void setOverrideContinousRendering(boolean overrideContinousRendering) {
		// Whatever value is passed, continuous rendering is switched on here; after passing false,
		// later toggles leave it on because toggleEngine then skips setContinuousRendering.
		this.overrideContinousRendering = overrideContinousRendering;
		// lock to continuous rendering
		Gdx.graphics.setContinuousRendering(true);
	}

	
	/* Open an URL externally */
	public abstract void openURLExternal(String url);

	abstract public void showDebugMenu();

}
