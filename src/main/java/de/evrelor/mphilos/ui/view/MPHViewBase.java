/*
 * Stores the common state of a view in plain fields and implements MPHView with simple getters and
 * setters. initWithConfig copies id, background color and orientation from the config, marks the
 * view visible, sets DEFAULT display mode and keeps the config itself. Lifecycle and
 * memory-warning hooks are empty for subclasses to override, and bridge calls are logged and
 * dispatched on this object through Mphilos.bridge.callForObject.
 */
package de.evrelor.mphilos.ui.view;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.config.ConfigView;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCommand;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

public abstract class MPHViewBase<Config extends ConfigView> implements MPHView<Config> {

	/* Attributes */
	private String id;
	private String backgroundColor;
	private Orientation[] allowedOrientations;
	private boolean visible;
	private DisplayMode displayMode;
	private Config config;

	/**
	 * Maps the config text to orientations ignoring case: both, null, empty or any unknown text
	 * give ALL, portrait gives PORTRAIT, landscape gives LANDSCAPE; for example "Landscape" yields
	 * {LANDSCAPE}.
	 */
	private void setOrientationFromConfig(String orientationString) {
		if(orientationString == null || orientationString.length() < 1)
			setAllowedOrientations(Orientation.ALL);
		else {
			if(orientationString.equalsIgnoreCase("both"))
				setAllowedOrientations(Orientation.ALL);
			else if(orientationString.equalsIgnoreCase("portrait"))
				setAllowedOrientations(Orientation.PORTRAIT);
			else if(orientationString.equalsIgnoreCase("landscape"))
				setAllowedOrientations(Orientation.LANDSCAPE);
			else
				setAllowedOrientations(Orientation.ALL);
			
		}
		
	}

	/* INIT */
	@Override
	public void initWithConfig(Config inConfig) {
		// inConfig must not be null, since its fields are read directly.
		setID(inConfig.id);
		setVisible(true);
		setBackgroundColor(inConfig.bgcolor);
		setOrientationFromConfig(inConfig.orientation);
		setDisplayMode(DisplayMode.DEFAULT);
		setConfig(inConfig);
	}


	/* ID */
	@Override
	public void setID(String id) {
		this.id = id;
	}

	@Override
	@MPHNativeBridgeMethod
	public String getID() {
		return id;
	}

	/* Visibility */
	@Override
	public void setVisible(boolean isVisible) {
		this.visible = isVisible;
	}
	@Override
	@MPHNativeBridgeMethod
	public boolean isVisible() {
		return visible;
	}

	/* Background Color */
	@Override
	public void setBackgroundColor(String backgroundColorInRGBA) {
		this.backgroundColor = backgroundColorInRGBA;
	}
	@Override
	@MPHNativeBridgeMethod
	public String getBackgroundColor() {
		return backgroundColor;
	}

	/* Orientation */
	@Override
	public void setAllowedOrientations(Orientation allowedOrientation) {
		// Wraps the single value in a new one-element array, replacing any previous set.
		allowedOrientations = new Orientation[] { allowedOrientation };
	}
	@Override
	public void setAllowedOrientations(Orientation... allowedOrientations) {
		// Keeps the given varargs array itself, so later writes to an array passed in change what
		// this view allows.
		this.allowedOrientations = allowedOrientations;
	}
	@Override
	public Orientation[] getAllowedOrientations() {
		return allowedOrientations;
	}
	@Override
	public boolean isOrientationAllowed(Orientation orientation) {
		// Compares by identity against each stored value, so ALL matches only a query for ALL: a
		// view set to ALL answers false for PORTRAIT. Before initWithConfig or a setter runs,
		// allowedOrientations is null and this loop throws NullPointerException.
		for(int i = 0; i < allowedOrientations.length; i++) {
			if(allowedOrientations[i] == orientation) return true;
		}
		return false;
	}

	/* Display Mode */
	@Override
	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}
	@Override
	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	/* Config */
	@Override
	public void setConfig(Config inConfig) {
		this.config = inConfig;
	}
	@Override
	public Config getConfig() {
		return this.config;
	}

	/* From superview */
	@Override
	public void removeFromSuperview() {}

	/* Lifecycle */
	@Override
	public void viewWillAppear() {}
	@Override
	public void viewDidAppear() {}
	@Override
	public void viewWillDisappear() {}
	@Override
	public void viewDidDisappear() {}

	/* Memory Warning */
	@Override
	public void onMemoryWarning() {}

	/* Native Bridge */
	@Override
	public void handleNativeBridgeCall(MPHNativeBridgeCommand command,
			MPHNativeBridgeCallback callback) {
		// As in MPHAlert, a null callback throws NullPointerException while building this log
		// line.
		Mphilos.log.info(this.toString()+" Handling native bridge call: " + command.toString() + " with callback "+callback.toString());
		Mphilos.bridge.callForObject(command,callback,this);
	}


}
