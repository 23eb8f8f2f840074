package de.evrelor.mphilos.exception;

import com.badlogic.gdx.Gdx;

import de.evrelor.mphilos.Mphilos;

public class MPHUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = MPHUncaughtExceptionHandler.class.getSimpleName();

	public MPHUncaughtExceptionHandler() {
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Everything below runs inside this try, so an exception from logging or dispatching never
		// propagates out of the handler itself.
		try {
			Gdx.app.log(TAG, "Uncaught exception in thread "
					+ t.getName() + " (ID" + Long.toString(t.getId())
					+ ") caused by " + e.getCause(), e);

			handleUncaughtException(t, e);
		} catch (Exception e2) {
			try {
				/**
				 * At this point it is unclear if the failure is caused by the
				 * initial exception or by an exception in the exception
				 * handler, so the plain System.out is used for logging.
				 */
				System.out.println(TAG + ": Error handling uncaught exception: "
						+ e + " in thread " + t.getName() + " (ID "
						+ Long.toString(t.getId()) + ") caused by "
						+ e.getCause() + ": " + e2.getMessage() + " caused by "
						+ e2.getCause());
			} catch (Exception e3) {
				// Nothing more can be done here; ignore.
			}
		}
	}

	private void handleUncaughtException(Thread t, Throwable e) {
		if (Mphilos.getInstance() != null) {
			Mphilos.getInstance().onUncaughtException(t, e);
		}

		// The class must equal OutOfMemoryError exactly, so subclasses send no memory warning.
		// Both hooks are skipped while no Mphilos instance exists.
		if (e.getClass().equals(OutOfMemoryError.class)
				&& Mphilos.getInstance() != null) {
			Mphilos.getInstance().onMemoryWarning();
		}
	}

}
