/*
 * Turns alert, error, warning and info requests into button sets and hands each finished alert to
 * the application transmitter, which does the on-screen display. The simple overloads fill in a
 * localized title and add only an OK button. Overloads with details add a Details button and, when
 * an error report is offered, an error-report button. Each listener's onClick runs pressed() and
 * then dismisses the dialog, and the Details and error-report listeners open a follow-up alert
 * from pressed(), so one alert can lead to another through the same transmitter.
 */
package de.evrelor.mphilos.android.ui;

import android.content.DialogInterface;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.android.ui.button.AndroidButtonType;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;
import de.evrelor.mphilos.ui.MPHAlert;
import de.evrelor.mphilos.ui.MPHButton;
import de.evrelor.mphilos.util.MPHApplicationTransmitter;
import de.evrelor.richter.R;

/**
 * MPHAlert implementation of the Mphilos framework for Android.
 * <p/>
 * This class implements actual UI Toolkit specific low level displaying of the alert message
 *
 */
public class MPHAlertDialogAndroid extends MPHAlert
{
	/**
	 * Set only by the one-argument constructor; every alert path below ends in displayAlert(title,
	 * message, buttons), which calls it.
	 */
	private MPHApplicationTransmitter transmitter;

	public MPHAlertDialogAndroid(MPHApplicationTransmitter _transmitter) {
		this.transmitter = _transmitter;
	}

	public MPHAlertDialogAndroid() {

	}
	
	@MPHNativeBridgeMethod
	@Override
	public void displayAlert(String title, String message)
	{
		// A single OK button, so a bridge call with just title and message always gives a
		// dismiss-only alert.
		displayAlert(title, message, getDefualtButton());
	}

	@Override
	public void displayAlert(String title, String message, MPHButton... button)
	{
		// Logged before delegating, so the text is recorded even if the transmitter call throws.
		Mphilos.log.info("Alert: ( " + title + " ) " + message);
		transmitter.displayAlert(title, message, button);
	}

	@Override
	public void displayAlert(final String title, final String message, String details, boolean offerErrorReport)
	{
		// With a report offered the button order is Details, error report, OK; otherwise Details
		// then OK.
		if (offerErrorReport)
		{
			displayAlert(title, message, getDetailButton(title, details, offerErrorReport),
					getErrorReportButton(details), getDefualtButton());
		}
		else
		{
			displayAlert(title, message, getDetailButton(title, details, offerErrorReport), getDefualtButton());
		}

	}

	@Override
	public void displayAlert(String title, String message, Throwable details, boolean offerErrorReport)
	{
		// Throwable's default toString already holds class and message, so an IOException with
		// message "disk full" gives "java.io.IOException: disk full: java.io.IOException: disk
		// full"; a null message drops the middle part.
		String detailsText = details.getClass().getName() + ": "
				+ (details.getMessage() != null ? details.getMessage() + ": " : "") + details.toString();
		displayAlert(title, message, detailsText, offerErrorReport);
	}

	@Override
	public void displayAlert(String title, String message, String details)
	{
		// Details given without an explicit flag always offer an error report.
		displayAlert(title, message, details, true);
	}

	@Override
	public void displayAlert(String title, String message, Throwable details)
	{
		displayAlert(title, message, details, true);
	}

	@MPHNativeBridgeMethod
	@Override
	public void displayError(String message)
	{
		displayAlert(AndroidLauncher.getAppContext().getString(R.string.error), message);
	}

	@MPHNativeBridgeMethod
	@Override
	public void displayError(String message, String details)
	{
		displayAlert(AndroidLauncher.getAppContext().getString(R.string.error), message, details);
	}

	@Override
	public void displayError(String message, Throwable details)
	{
		displayAlert(AndroidLauncher.getAppContext().getString(R.string.error), message, details);
	}

	@MPHNativeBridgeMethod
	@Override
	public void displayWarning(String message)
	{
		displayAlert(AndroidLauncher.getAppContext().getString(R.string.warning), message);
	}

	@MPHNativeBridgeMethod
	@Override
	public void displayInfo(String message)
	{

		displayAlert(AndroidLauncher.getAppContext().getString(R.string.info), message);
	}

	public MPHButtonAndroid getDefualtButton()
	{
		MPHButtonAndroid button = new MPHButtonAndroid(
				AndroidLauncher.getAppContext().getString(R.string.button_ok));
		button.setButtonType(AndroidButtonType.POSITIVE);

		button.setListener(new MPHButtonListenerAndroid()
		{
			// Empty, so pressing OK only dismisses the dialog through onClick.
			public void pressed()
			{

			}

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// pressed() runs first, so any follow-up alert it requests is started before the
				// current dialog is dismissed.
				pressed();
				dialog.dismiss();
			}
		});

		return button;
	}

	public MPHButtonAndroid getDetailButton(final String title, final String detailtext,
			final boolean offerErrorReport)
	{
		MPHButtonAndroid button = new MPHButtonAndroid(
				AndroidLauncher.getAppContext().getString(R.string.button_details));

		button.setListener(new MPHButtonListenerAndroid()
		{
			public void pressed()
			{
				Mphilos.log.info("Error details button is pressed.");
				// The follow-up alert keeps the original title but shows the details text as its
				// message, and keeps the error-report choice of the first alert.
				if (offerErrorReport)
				{
					displayAlert(title, detailtext, getErrorReportButton(detailtext), getDefualtButton());
				}
				else
				{
					// Without a report this goes through the two-argument overload and so gets
					// only an OK button.
					displayAlert(title, detailtext);
				}
			}

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				pressed();
				dialog.dismiss();
			}
		});

		return button;
	}

	public MPHButtonAndroid getErrorReportButton(final String errorReport)
	{
		MPHButtonAndroid button = new MPHButtonAndroid(AndroidLauncher.getAppContext().getString(R.string.button_errorreport));
		button.setButtonType(AndroidButtonType.NEUTRAL);

		button.setListener(new MPHButtonListenerAndroid()
		{
			public void pressed()
			{
				// The report is only logged and acknowledged with a fixed localized alert; nothing
				// else is done with it here.
				Mphilos.log.info("Error report button pressed by: " + errorReport);
				displayAlert(AndroidLauncher.getAppContext().getString(R.string.error_applied),
						AndroidLauncher.getAppContext().getString(R.string.error_applied_message));
			}

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				pressed();
				dialog.dismiss();
			}
		});

		return button;
	}
}
