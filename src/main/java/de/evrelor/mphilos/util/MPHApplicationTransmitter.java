/*
 * Declares the calls that shared code makes into the hosting application: opening a URL outside
 * the app, login, alerts with buttons, progress display, background colour, system UI visibility,
 * screen orientation, and creating, removing or resetting MPHViewBase views.
 */
package de.evrelor.mphilos.util;

import de.evrelor.mphilos.config.ConfigView;
import de.evrelor.mphilos.ui.MPHButton;
import de.evrelor.mphilos.ui.view.MPHViewBase;

public interface MPHApplicationTransmitter {

	public void openURLExternal(String _url);

	public void showLogin();

	public void displayAlert(String _title, String _message, MPHButton... _buttons);

	public void setMPHProgressIndicator(final int _value);

	public void showProgressWithStatusMessage(String _msg, boolean _isCancelable);

	public void setBackgroundColor(String _color);

	public void showAndroidUI(boolean _bool);

	public void goPortrait();

	public void goLandscape();

	public void createView(MPHViewBase<? extends ConfigView> _view);
	
	public void removeView(MPHViewBase<? extends ConfigView> _view);
	
	public void resetViewHierarchy();
}
