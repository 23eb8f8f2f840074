/*
 * Checks, on the app that AppHost.start brings up, how a web view treats the URLs it is asked to
 * load and how the native bridge routes calls and answers. The tests compare what load and bridge
 * return with the URL the named view last loaded, so an unchanged value shows that a URL was taken
 * over instead of shown. tel and mailto links go to other apps, which installHandler makes
 * resolvable. Answers arrive as javascript:Mphilos.result(id,[code,message,value...]) URLs loaded
 * into the view.
 */
package de.evrelor.mphilos.nativebridge;

import static de.evrelor.mphilos.android.AppHost.bridge;
import static de.evrelor.mphilos.android.AppHost.load;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AppHost;
import de.evrelor.mphilos.ui.view.MPHWebView;

/** Links in a web view, JavaScript sent to views and the rules of the bridge URL. */
@RunWith(RobolectricTestRunner.class)
public class BridgeRulesTest {

	/**
	 * The answer to getActiveAppID under the numeric id 1: status "0", an empty message, then the
	 * app id.
	 */
	private static final String ACTIVE_APP_ID = "javascript:Mphilos.result(1,[\"0\",\"\",\"richter\"]);";

	@Before
	public void start() {
		AppHost.start();
	}

	/** Another app on the device that takes the intent's action. */
	private static void installHandler(String action, String url) {
		// Registers an activity in another package, so the package manager finds a handler for
		// exactly this action and data.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "other.app";
		info.activityInfo.name = "other.app.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action, Uri.parse(url)), info);
	}

	private static Intent nextStarted() {
		// Takes the next activity the application asked to start; each call consumes one entry.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void linksInAWebView() {
		// mph: paths resolve to a file URL inside the active app's folder.
		assertEquals("file://" + Mphilos.apps.getActiveApp().getPath() + "/web/index.html", load("main", "mph:web/index.html"));

		installHandler(Intent.ACTION_DIAL, "tel:0301234");
		load("main", "tel:0301234");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0301234", dial.getDataString());

		installHandler(Intent.ACTION_SENDTO, "mailto:clerk@example.com");
		load("main", "mailto:clerk@example.com");
		assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());

		// A plain http link loads in the view itself.
		assertEquals("http://example.com/ruling", load("main", "http://example.com/ruling"));
	}

	@Test
	public void javaScriptIsSentToTheNamedOrTheDefaultView() {
		// The first argument names the target view; the call is posted, so idle runs it before the
		// loaded URL is read.
		Mphilos.bridge.call("Mphilos.call('main', ['app', 'getActiveAppID'])");
		AppHost.idle();
		assertEquals("javascript:Mphilos.call('main', ['app', 'getActiveAppID'])", AppHost.loadedUrl("main"));

		// An unknown view name sends nothing, so main still shows the previous call.
		Mphilos.bridge.call("Mphilos.call('nosuchview', [])");
		AppHost.idle();
		assertEquals("javascript:Mphilos.call('main', ['app', 'getActiveAppID'])", AppHost.loadedUrl("main"));

		// A result call names no view and goes to main.
		Mphilos.bridge.call("Mphilos.result(1,[])");
		AppHost.idle();
		assertEquals("javascript:Mphilos.result(1,[])", AppHost.loadedUrl("main"));
	}

	@Test
	public void bridgeUrlRules() throws Exception {
		String start = AppHost.loadedUrl("main");
		// Each of these is malformed or cannot be answered (too few segments, an extra segment,
		// another view, an unknown method, a surplus argument), and none changes what main shows.
		assertEquals(start, load("main", "mphbridge:main:1"));
		assertEquals(start, load("main", "mphbridge:main:1:%5B%22app%22%2C%22getActiveAppID%22%5D:x"));
		assertEquals(start, bridge("other", "1", "app", "getActiveAppID"));
		assertEquals(start, bridge("main", "1", "app", "noSuchMethod"));
		assertEquals(start, bridge("main", "1", "app", "getActiveAppID", "surplus"));

		// The well-formed URL with a numeric id answers with the active app id.
		assertEquals(ACTIVE_APP_ID, load("main", "mphbridge:main:1:%22%5B%22app%22%2C%22getActiveAppID%22%5D%22"));
		// A callback id that is not a number is written back in quotes.
		assertEquals("javascript:Mphilos.result(\"cb-7\",[\"0\",\"\",\"richter\"]);", bridge("main", "cb-7", "app", "getActiveAppID"));

		MPHNativeBridgeCallback callback = new MPHNativeBridgeCallback((MPHWebView) Mphilos.ui.views.getView("main"), "2");
		callback.send("first");
		AppHost.idle();
		// A callback answers only once: the second send is dropped and main still holds the first.
		callback.send("second");
		AppHost.idle();
		assertEquals("javascript:Mphilos.result(2,[\"0\",\"\",\"first\"]);", AppHost.loadedUrl("main"));

		// an error with no further data still answers the page
		new MPHNativeBridgeCallback((MPHWebView) Mphilos.ui.views.getView("main"), "3").sendError(5, "no case", (Object) null);
		AppHost.idle();
		// A null detail becomes an empty string in the third slot.
		assertEquals("javascript:Mphilos.result(3,[\"5\",\"no case\",\"\"]);", AppHost.loadedUrl("main"));
	}
}
