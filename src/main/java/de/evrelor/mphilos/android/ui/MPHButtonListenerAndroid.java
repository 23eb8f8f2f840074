package de.evrelor.mphilos.android.ui;

import android.content.DialogInterface;

import de.evrelor.mphilos.ui.MPHButtonListener;

/**
 * MPHApplication Framework
 * In addition to MPHButtonListener implements Android specific listener
 * <p/>
 *
 */
public interface MPHButtonListenerAndroid extends MPHButtonListener, android.content.DialogInterface.OnClickListener
{
	/**
	 * One object serves as both the framework listener and the Android dialog click handler. The
	 * onClick implementations here call pressed().
	 */
	@Override
	public abstract void pressed();
    @Override
    public abstract void onClick(DialogInterface dialog, int which);
}
