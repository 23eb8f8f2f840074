/*
 * Contract for every view: identity, visibility, background color, allowed orientations, display
 * mode, the typed config it was built from, and lifecycle callbacks. Extending
 * MPHNativeBridgeListener lets MPHViewManager forward bridge commands to a view. The Config type
 * parameter ties each view to a ConfigView subtype, as MPHWebView does with ConfigWebView.
 */
package de.evrelor.mphilos.ui.view;

import de.evrelor.mphilos.config.ConfigView;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeListener;

/* ALL VIEWS IMPLEMENT THIS INTERFACE */

public interface MPHView<Config extends ConfigView> extends MPHNativeBridgeListener {
	public static enum Orientation { ALL, PORTRAIT, LANDSCAPE };
	public static enum DisplayMode { DEFAULT, FULLSCREEN, BEHINDSTATUSBAR };

	public void initWithConfig(Config inConfig);

	public void setID(String id);
	public String getID();
	public void setVisible(boolean isVisible);
	public boolean isVisible();
	public void setBackgroundColor(String backgroundColorInRGBA);
	public String getBackgroundColor();

	public void setAllowedOrientations(Orientation allowedOrientation);
	/**
	 * Both overloads replace the whole allowed set rather than adding to it.
	 */
	public void setAllowedOrientations(Orientation... allowedOrientations);
	public Orientation[] getAllowedOrientations();
	public boolean isOrientationAllowed(Orientation orientation);

	public void setDisplayMode(DisplayMode displayMode);
	public DisplayMode getDisplayMode();

	public void setConfig(Config inConfig);
	public Config getConfig();

	/* Event receivers */
	public void removeFromSuperview();
	/**
	 * Appearance callbacks come in will/did pairs; MPHViewBase leaves them all empty.
	 */
	public void viewWillAppear();
	public void viewDidAppear();
	public void viewWillDisappear();
	public void viewDidDisappear();
	public void onMemoryWarning();

}
