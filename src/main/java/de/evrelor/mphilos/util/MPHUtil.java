package de.evrelor.mphilos.util;

import com.badlogic.gdx.Gdx;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Platform independent helpers; platforms override the thread handling (see MPHUtilAndroid).
 */
public class MPHUtil {

	private static Thread mainThread;

	/**
	 * Without a platform, the main thread is the one that first asks.
	 */
	public boolean isMainThread() {
		if (mainThread == null) {
			mainThread = Thread.currentThread();
		}
		return mainThread == Thread.currentThread();
	}

	/**
	 * Runs the runnable at once on the main thread, else hands it to the application thread.
	 */
	public void runOnMainThread(Runnable _r) {
		if (isMainThread()) {
			_r.run();
		} else {
			Gdx.app.postRunnable(_r);
		}
	}

	public String stacktraceToString(Throwable _t) {
		if (_t == null) {
			return null;
		}
		StringWriter writer = new StringWriter();
		_t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
