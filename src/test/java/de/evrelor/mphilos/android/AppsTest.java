/*
 * Starts the bundled app "richter", installs a second app and switches between them, checking
 * views, listener events and linked app ids. It also checks that background apps are unloaded on a
 * memory warning, whether that comes directly or from the uncaught exception handler on an
 * OutOfMemoryError.
 */
package de.evrelor.mphilos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.app.MPHApp;
import de.evrelor.mphilos.exception.MPHUncaughtExceptionHandler;
import de.evrelor.mphilos.listener.MphilosListener;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

	/**
	 * Listener events in the order they arrive, compared whole so that both their order and their
	 * number count.
	 */
	private final List<String> heard = new ArrayList<>();

	/**
	 * The switch's view work runs on the main looper, so the looper is idled before anything is
	 * asserted.
	 */
	private void switchTo(String id) {
		Mphilos.apps.switchToAppID(id);
		AppHost.idle();
	}

	@Test
	public void switchesBetweenAppsAndUnloadsBackgroundApps() throws Exception {
		AppHost.start();
		// This needs Mphilos.files from the start; "second" links "third", which is why "third"
		// shows up among the linked ids below.
		AppHost.installApp("second", "third");
		Mphilos.listener.addListener(new MphilosListener() {
			@Override
			public void appsWillSwitchToApp(MPHApp app) {
				heard.add("will " + app.id);
			}

			@Override
			public void appsDidSwitchToApp(MPHApp app) {
				heard.add("did " + app.id);
			}
		});

		switchTo("second");
		assertEquals("second", Mphilos.apps.getActiveApp().id);
		// The switch replaces the bundled app's "main" view with the one named after the second
		// app's id.
		assertNull(AppHost.webView("main"));
		assertEquals("file://" + Mphilos.apps.getActiveApp().getPath() + "/index.html", AppHost.loadedUrl("second"));
		assertEquals(Arrays.asList("will second", "did second"), heard);
		assertEquals(Arrays.asList("richter", "second", "third"), Arrays.asList(Mphilos.apps.getAllLinkedAppIDs()));

		switchTo("richter");
		assertNull(AppHost.webView("second"));
		assertTrue(AppHost.loadedUrl("main").endsWith("/mphilos_app_richter/web/index.html"));
		// Switching back leaves the other app loaded in the background until memory is short.
		assertTrue(Mphilos.apps.appLoaded("second"));

		Mphilos.getInstance().onMemoryWarning();
		AppHost.idle();
		assertFalse(Mphilos.apps.appLoaded("second"));
		// Only the active app is left.
		assertEquals(1, Mphilos.apps.getApps().length);
	}

	@Test
	public void theUncaughtExceptionHandlerPassesAnOutOfMemoryErrorOnAsAMemoryWarning() throws Exception {
		AppHost.start();
		AppHost.installApp("second");
		switchTo("second");
		switchTo("richter");
		MPHUncaughtExceptionHandler handler = new MPHUncaughtExceptionHandler();

		// A throwable unrelated to memory must leave background apps loaded.
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("not about memory"));
		AppHost.idle();
		assertTrue(Mphilos.apps.appLoaded("second"));

		handler.uncaughtException(Thread.currentThread(), new OutOfMemoryError());
		AppHost.idle();
		assertFalse(Mphilos.apps.appLoaded("second"));
	}
}
