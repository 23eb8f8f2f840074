/*
 * Checks a full start of the bundled app: the files it unpacks, the page it loads, the values it
 * stores and the bridge listeners it registers. It also checks that pause and resume reach core
 * listeners, that a stored build number different from the app's clears persistent data, and that
 * a failing create shows an error alert. Each test prepares preferences or files before calling
 * AppHost.start, because start reads them.
 */
package de.evrelor.mphilos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.app.MPHApp;
import de.evrelor.mphilos.config.ConfigView;
import de.evrelor.mphilos.listener.MphilosListener;
import de.evrelor.mphilos.ui.view.MPHViewBase;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The Robolectric application, used to put store entries and files in place before the start.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startsTheBundledAppWithItsPage() throws Exception {
		AppHost.start();

		MPHApp app = Mphilos.apps.getActiveApp();
		assertEquals("richter", app.id);
		assertTrue(new File(app.getPath(), "mphilos.json").isFile());
		assertTrue(new File(app.getPath(), "web/index.html").isFile());
		assertEquals("file://" + app.getPath() + "/web/index.html", AppHost.loadedUrl("main"));
		// Pages load from file URLs, and they must not get universal access from them.
		assertFalse(((WebView) AppHost.webView("main")).getSettings().getAllowUniversalAccessFromFileURLs());
		assertEquals("1", Mphilos.store.getString("appbuild"));
		assertEquals("richter-device-1", Mphilos.store.getString("mphuuid"));

		// The bridge keeps its listeners in a private map, read here by reflection; a TreeSet
		// sorts the keys so that the map's order does not matter.
		Field listeners = Mphilos.bridge.getClass().getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertEquals("[alert, app, connect, scan, ui, view]",
				new TreeSet<>(((Map<?, ?>) listeners.get(Mphilos.bridge)).keySet()).toString());

		// a view of a kind that the launcher does not build is left out
		int shown = AndroidLauncher.getAndroidlayout().getChildCount();
		AppHost.controller.get().createView(new MPHViewBase<ConfigView>() {
		});
		AppHost.idle();
		assertEquals(shown, AndroidLauncher.getAndroidlayout().getChildCount());
	}

	@Test
	public void pauseAndResumeReachTheListener() throws Exception {
		AppHost.start();
		// A thread-safe list, because listener calls may come from a thread other than the one
		// that reads it in await.
		List<String> heard = new CopyOnWriteArrayList<>();
		Mphilos.listener.addListener(new MphilosListener() {
			@Override
			public void coreDidPause() {
				heard.add("pause");
			}

			@Override
			public void coreDidResume() {
				heard.add("resume");
			}
		});
		AppHost.controller.pause();
		AppHost.controller.resume();
		// libGDX hands the resume on with its next frame: here the one that the next pause draws
		AppHost.controller.pause();
		AppHost.await(() -> heard.size() == 3);
		assertEquals(Arrays.asList("pause", "resume", "pause"), heard);
	}

	@Test
	public void aNewBuildClearsPersistentDataAndTheSameBuildKeepsIt() throws Exception {
		// Stored build "0" differs from the app's build "1", so the start counts as a new build
		// and clears files/data, marker included.
		context.getSharedPreferences("mphilos_store_main", Context.MODE_PRIVATE).edit().putString("appbuild", "0").commit();
		File marker = new File(context.getFilesDir(), "data/marker");
		marker.getParentFile().mkdirs();
		assertTrue(marker.createNewFile());

		AppHost.start();
		assertFalse(marker.exists());
		assertEquals("richter", Mphilos.apps.getActiveApp().id);

		assertTrue(marker.createNewFile());
		// This start finds the "1" stored by the first one, so the data stays.
		AppHost.start();
		assertTrue(marker.exists());
	}

	@Test
	public void aFailingCreateShowsTheErrorAlert() throws Exception {
		// a file stands where the persistent folder must be made
		assertTrue(new File(context.getFilesDir(), "data").createNewFile());

		// The start reports the failure in an alert instead of throwing.
		AppHost.start();

		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Error", dialog.getTitle().toString());
		String message = dialog.getMessage().toString();
		assertTrue(message, message.startsWith("Error loading config"));
	}
}
