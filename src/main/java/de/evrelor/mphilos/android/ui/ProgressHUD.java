package de.evrelor.mphilos.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import de.evrelor.mphilos.Mphilos;

/**
 * Progress Bar implementation on Android
 * <p/>
 * Implements basic ProgressBar functionalities.
 *
 */
public class ProgressHUD
{
	/**
	 * One dialog is shared process-wide. create() builds it again when it is given another
	 * Context, so the dialog never outlives the screen it belongs to.
	 */
	private static ProgressDialog mProgressBar;
	private static Context mContext;

	/**
	 * The Handler is bound to the looper of the thread that loaded this class, and setProgress
	 * posts there.
	 */
	private static Handler mHandler = new Handler();
	private static int progress = 0;

	public static void showWithStatus(String _message, Context con)
	{
		
		Mphilos.log.debug( ProgressHUD.class.getSimpleName(), "showing Progress: " + _message);
		
		create(con);
		// Each show resets progress to 0 of 100. A null message keeps the previous text.
		mProgressBar.setProgress(0);
		progress = 0;
		mProgressBar.setMax(100);

		if (_message != null)
		{
			mProgressBar.setMessage(_message);
		}
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		show();

	}

	public static void dismiss()
	{
		// dismiss, hide and show all require create() to have run first.
		mProgressBar.dismiss();
	}

	public static void hide()
	{
		mProgressBar.hide();
	}

	public static void show()
	{
		Mphilos.log.debug( ProgressHUD.class.getSimpleName(), "showing Progress");
		mProgressBar.show();
	}

	public static void create(Context aAppContext)
	{
		if (mProgressBar == null || mContext != aAppContext)
		{
			mProgressBar = new ProgressDialog(aAppContext);
			mContext = aAppContext;
		}
	}

	public static void setProgress(final int _progress)
	{
		// passing value from 0 to 100
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{

				mProgressBar.setProgress(_progress);
				// getProgress only reflects a value once the posted runnable has run.
				progress = _progress;
			}
		});
	}

	public static void setLargeSpinner()
	{

	}

	public static int getProgress()
	{
		return progress;
	}

}
