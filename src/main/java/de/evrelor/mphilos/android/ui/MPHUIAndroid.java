/*
 * Android side of the UI facade: it builds the view manager, alert and location objects and routes
 * bridge calls for background color, URLs, login, loading indicator and view visibility to the
 * application transmitter or the view manager. With the one-argument constructor, views and alert
 * receive the same transmitter as this class. Incoming bridge commands are passed back to the
 * bridge with this object as target, so the annotated methods here are what those commands reach.
 * Status bar styling is the one part done directly on the launcher activity's window.
 */
package de.evrelor.mphilos.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.device.MPHLocationManagerAndroid;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCommand;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;
import de.evrelor.mphilos.ui.MPHUI;
import de.evrelor.mphilos.util.MPHApplicationTransmitter;
import de.evrelor.richter.R;

/**
 * MPHUI extended with the additional functionalities for Android.
 *
 * This class holds and manages all the UI such as Views or Alerts. It handles the interaction with the bridge.
 *
 */
public class MPHUIAndroid extends MPHUI
{
	private static final String TAG = MPHUIAndroid.class.getSimpleName();

    protected MPHApplicationTransmitter transmitter;

	/**
	 * Leaves transmitter unset and builds the view manager and alert without one.
	 */
	public MPHUIAndroid()
	{
		super();
		views = new MPHViewManagerAndroid();
		alert = new MPHAlertDialogAndroid();
		location = new MPHLocationManagerAndroid();
	}

	public MPHUIAndroid(MPHApplicationTransmitter transmitter)
	{
		super();
		views = new MPHViewManagerAndroid(transmitter);
		alert = new MPHAlertDialogAndroid(transmitter);
		location = new MPHLocationManagerAndroid();

		// Kept so the bridge methods below reach the same transmitter the views and alert use.
		this.transmitter = transmitter;
	}

	@Override
	@MPHNativeBridgeMethod
	public void setBackgroundColor(String _backgroundColor)
	{
		// Failures are logged at info level and swallowed, so an exception here does not propagate
		// back through the bridge.
		try
		{
			Mphilos.log.info("setting window background color: " + _backgroundColor);
            transmitter.setBackgroundColor(_backgroundColor);
		}
		catch (Exception ex)
		{
			Mphilos.log.info("error setting window background color: ", ex);
		}
	}

	@Override
	public void handleNativeBridgeCall(MPHNativeBridgeCommand command, MPHNativeBridgeCallback callback)
	{
		// Both command and callback are dereferenced for the log line, so neither may be null.
		Mphilos.log.info(this.getClass().getSimpleName() + " handling native bridge call: " + command.toString() + " with callback "
				+ callback.toString());

		// forward bridge message on
		Mphilos.bridge.callForObject(command, callback, this);
	}

	@Override
	@MPHNativeBridgeMethod
	public void openURLExternal(final String _url)
	{
		try
		{
			Mphilos.log.info("about to open url: " + _url);
            transmitter.openURLExternal(_url);
		}

		catch (Exception ex)
		{
			Mphilos.log.info("error on opening external URL: ", ex);
		}
	}

	/**
	 * Bridge entry points with no Android behavior; calls to this and showAppSwitchMenu return
	 * without effect.
	 */
	@Override
	@MPHNativeBridgeMethod
	public void showDebugMenu() {

	}

	@Override
	@MPHNativeBridgeMethod
	public void showAppSwitchMenu()
	{

	}

	@Override
	@MPHNativeBridgeMethod
	public void showLoadingIndicator(String message)
	{
		Mphilos.log.debug(TAG, "showing loadingindicator with Message: " + message);
        // One transmitter call both shows and hides: a message with true shows the indicator, null
        // with false hides it.
        transmitter.showProgressWithStatusMessage(message, true);
	}

	@Override
	@MPHNativeBridgeMethod
	public void hideLoadingIndicator()
	{
		Mphilos.log.debug(TAG, "hiding loadingindicator");
        transmitter.showProgressWithStatusMessage(null, false);
	}

	@Override
	@MPHNativeBridgeMethod
	public void showEngine()
	{
		Mphilos.log.info( "showing engine");
		// Showing the engine hides the Android views and hiding it shows them, so the two calls
		// mirror each other.
		views.hideViews();

	}

	@Override
	@MPHNativeBridgeMethod
	public void hideEngine() {
		Mphilos.log.info("hiding engine");
		views.showViews();
	}

	@Override
	@MPHNativeBridgeMethod
	@SuppressLint("NewApi")
	public void setStatusBarStyle(String _statusBarStyle)
	{
		Mphilos.log.info("setting statusbar style to: " + _statusBarStyle);

		// A null style is logged and otherwise ignored.
		if (null != _statusBarStyle)
		{
			if (_statusBarStyle.equalsIgnoreCase("hidden"))
			{
				// hide statusbar: the style "hidden" sets the fullscreen window flag on every API level
				AndroidLauncher.getAppActivity().getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);

			}
			else
			{
				// Every style other than "hidden", unknown ones included, first leaves fullscreen.
				AndroidLauncher.getAppActivity().getWindow()
						.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// getStatusBarColor and setStatusBarColor exist only from Lollipop on; on older
				// releases only the log line below runs, whatever the style.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					Activity activity = AndroidLauncher.getAppActivity();
					Window win = activity.getWindow();
					int color = win.getStatusBarColor();
					Mphilos.log.info("status bar color is: " + color);

					// The checks are independent ifs, but at most one can match a given string;
					// for example "BlackTranslucent" picks transparent, and an unrecognised style
					// changes no color.
					if (_statusBarStyle.equalsIgnoreCase("blacktranslucent"))
					{
						win.setStatusBarColor(AndroidLauncher.getAppActivity().getResources()
								.getColor(R.color.transparent));
					}
					if (_statusBarStyle.equalsIgnoreCase("default"))
					{
						win.setStatusBarColor(
								AndroidLauncher.getAppActivity().getResources().getColor(R.color.black));
					}
					if (_statusBarStyle.equalsIgnoreCase("lightcontent"))
					{
						win.setStatusBarColor(
								AndroidLauncher.getAppActivity().getResources().getColor(R.color.white));
					}
					if (_statusBarStyle.equalsIgnoreCase("blackopaque"))
					{
						// Re-enters this method with "default", which clears fullscreen again and
						// applies black.
						setStatusBarStyle("default");
					}
				}
				else
				{
					Mphilos.log.info("unknown status bar style was provided: " + _statusBarStyle);
				}
			}
		}
	}

	@Override
	@MPHNativeBridgeMethod
	public void showLogin() {
		// Same log-and-swallow handling as the other transmitter calls.
		try
		{
			Mphilos.log.info("shall display login prompt");
            transmitter.showLogin();
		}
		catch (Exception ex)
		{
			Mphilos.log.info("error on showing login prompt: ", ex);

		}
	}
}
