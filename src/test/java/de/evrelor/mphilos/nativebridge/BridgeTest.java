/*
 * Calls each bridge module (app, ui, view, alert, scan, connect) through AppHost.bridge, the way a
 * page in the started app would, and checks the effect on the Android state that Robolectric
 * shadows expose: dialogs, window flags, started intents, web view history and loaded data. A call
 * with an id answers with a javascript:Mphilos.result URL, which result builds for comparison. A
 * call with an empty id is checked only by its side effects. The launcher from AppHost.start is
 * the activity whose window, location service and started intents the tests inspect.
 */
package de.evrelor.mphilos.nativebridge;

import static de.evrelor.mphilos.android.AppHost.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.android.AppHost;

/** The bridge modules, called from the started app's page as a WebView would. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	/**
	 * The activity AppHost.start returns, set anew before each test.
	 */
	private AndroidLauncher launcher;

	@Before
	public void start() {
		launcher = AppHost.start();
	}

	private static String result(String id, String... values) {
		// Builds the expected success answer: status "0", an empty message, then each value in
		// quotes; result("4", "Android") gives javascript:Mphilos.result(4,["0","","Android"]);.
		StringBuilder out = new StringBuilder("javascript:Mphilos.result(" + id + ",[\"0\",\"\"");
		for (String v : values) {
			out.append(",\"").append(v).append('"');
		}
		return out.append("]);").toString();
	}

	private static ShadowAlertDialog latestAlert() {
		// Shadow of the most recent alert dialog, so each check sees the dialog the call just
		// before it opened.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void appModule() throws Exception {
		// The active app is described as its name followed by its id in parentheses.
		assertEquals(result("1", "Richter (richter)"), bridge("main", "1", "app", "getActiveApp"));
		assertEquals(result("2", "richter"), bridge("main", "2", "app", "getActiveAppID"));
		assertEquals(result("3", "true"), bridge("main", "3", "app", "isAppLoaded", "richter"));
		assertEquals(result("4", "Android"), bridge("main", "4", "app", "getPlattform"));
		// ls lists the module's methods with their signatures.
		assertTrue(bridge("main", "5", "app", "ls").contains("getActiveAppID() -> String"));

		// Calls with an empty id get no answer, so these setters are checked through the getters
		// that follow.
		bridge("main", "", "app", "setLoginSession", "s1");
		bridge("main", "", "app", "setLoginUser", "judge");
		bridge("main", "", "app", "setLoginHash", "h1");
		assertEquals(result("6", "s1"), bridge("main", "6", "app", "getLoginSession"));
		assertEquals(result("7", "judge"), bridge("main", "7", "app", "getLoginUser"));
		assertEquals(result("8", "h1"), bridge("main", "8", "app", "getLoginHash"));
		assertEquals(result("9", "true"), bridge("main", "9", "app", "hasLoginUser"));
		// logout clears the session and the hash, as the next two answers show.
		bridge("main", "", "app", "logout");
		assertEquals(result("10", "false"), bridge("main", "10", "app", "hasLoginSession"));
		assertEquals(result("11", "false"), bridge("main", "11", "app", "hasLoginHash"));

		bridge("main", "", "app", "setData", "verdict", "guilty");
		assertEquals(result("12", "guilty"), bridge("main", "12", "app", "getData", "verdict"));
		assertEquals(result("13", "true"), bridge("main", "13", "app", "hasData", "verdict"));
		// listData prints each entry as key = value.
		assertTrue(bridge("main", "14", "app", "listData").contains("verdict = guilty"));
		// getConstant reads the configured custom values, here the title.
		assertEquals(result("15", "Richter"), bridge("main", "15", "app", "getConstant", "title"));
		assertTrue(bridge("main", "16", "app", "listConstants").contains("title = Richter"));

		LocationManager locations = (LocationManager) launcher.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.5);
		here.setLongitude(13.25);
		// The shadow location manager now reports this fix, and getLocation answers with latitude,
		// then longitude.
		shadowOf(locations).simulateLocation(here);
		assertEquals(result("17", "52.5", "13.25"), bridge("main", "17", "app", "getLocation"));

		bridge("main", "", "app", "openURLExternal", "http://example.com/law");
		// Opening externally starts a VIEW intent for the URL instead of loading it in the view.
		Intent browser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/law", browser.getDataString());

		long before = Mphilos.store.getLong("mphlastsynctime");
		// The pause lets the clock move past before, so a new sync time is strictly greater.
		Thread.sleep(5);
		bridge("main", "", "app", "synchronize");
		// synchronize logs that it finishes and synchronizeBackground that it does not; together
		// they must move the stored sync time forward.
		assertTrue(AppHost.logged("Starting synchronization (finishing)"));
		bridge("main", "", "app", "synchronizeBackground");
		assertTrue(AppHost.logged("Starting synchronization (not finishing)"));
		assertTrue(Mphilos.store.getLong("mphlastsynctime") > before);

		// The second app has to be installed before the bridge can switch to it.
		AppHost.installApp("second");
		bridge("main", "", "app", "switchToApp", "second");
		assertEquals("second", Mphilos.apps.getActiveApp().id);
	}

	@Test
	public void uiModule() throws Exception {
		bridge("main", "", "ui", "showLoadingIndicator", "Loading the case");
		// The loading indicator is a ProgressDialog with the given message; hideLoadingIndicator
		// dismisses that same dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Loading the case", shadowOf(progress).getMessage().toString());
		bridge("main", "", "ui", "hideLoadingIndicator");
		assertFalse(progress.isShowing());

		bridge("main", "", "ui", "setBackgroundColor", "#336699");
		// The colour is set on the main container's background as a ColorDrawable.
		assertEquals(Color.parseColor("#336699"), ((ColorDrawable) AndroidLauncher.getMainContainer().getBackground()).getColor());

		// hidden sets the fullscreen flag; lightcontent clears it again and turns the status bar
		// white.
		bridge("main", "", "ui", "setStatusBarStyle", "hidden");
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		bridge("main", "", "ui", "setStatusBarStyle", "lightcontent");
		assertEquals(0, launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(Color.WHITE, launcher.getWindow().getStatusBarColor());

		// showLogin opens an alert titled Login.
		bridge("main", "", "ui", "showLogin");
		assertEquals("Login", latestAlert().getTitle().toString());

		// Each toggle flips the Android layout between gone and visible.
		bridge("main", "", "ui", "toggleEngine");
		assertEquals(View.GONE, AndroidLauncher.getAndroidlayout().getVisibility());
		bridge("main", "", "ui", "toggleEngine");
		assertEquals(View.VISIBLE, AndroidLauncher.getAndroidlayout().getVisibility());
	}

	@Test
	public void viewModule() throws Exception {
		// mph and mphapersistent URLs resolve against this folder.
		String base = "file://" + Mphilos.apps.getActiveApp().getPath();
		WebView web = AppHost.webView("main");
		for (String page : new String[] { "a", "b", "c", "d" }) {
			shadowOf(web).pushEntryToHistory("http://example.com/" + page); // the pages the user went through
		}
		// goBack without a count goes back once; with "2" it calls goBack twice more, 3 in all.
		bridge("main", "", "view", "main", "goBack");
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		bridge("main", "", "view", "main", "goBack", "2");
		assertEquals(3, shadowOf(web).getGoBackInvocations());
		// Forward works the same way: 2 and then 1 gives 3 calls.
		bridge("main", "", "view", "main", "goForward", "2");
		bridge("main", "", "view", "main", "goForward");
		assertEquals(3, shadowOf(web).getGoForwardInvocations());

		assertEquals("http://example.com/", bridge("main", "", "view", "main", "loadURL", "http://example.com/"));
		assertEquals(base + "/web/index.html", bridge("main", "", "view", "main", "loadURL", "mph:web/index.html"));
		assertEquals(base + "/web/index.html", bridge("main", "", "view", "main", "loadURL", "mphapersistent:web/index.html"));
		// A path that climbs out of the app folder is refused with an alert and not loaded.
		bridge("main", "", "view", "main", "loadURL", "mph:../mphilos_app_other/index.html");
		assertEquals("Invalid URL: mph:../mphilos_app_other/index.html", latestAlert().getMessage().toString());

		// executeJS adds the javascript: prefix only when it is missing.
		assertEquals("javascript:show(['x'])", bridge("main", "", "view", "main", "executeJS", "javascript:show(['x'])"));
		assertEquals("javascript:show(['y'])", bridge("main", "", "view", "main", "executeJS", "show(['y'])"));
		bridge("main", "", "view", "main", "loadHTML", "<p>verdict</p>");
		// Accepts the HTML whichever of the two load-data calls the view used.
		assertEquals("<p>verdict</p>", shadowOf(web).getLastLoadDataWithBaseURL() == null
				? shadowOf(web).getLastLoadData().data : shadowOf(web).getLastLoadDataWithBaseURL().data);
		bridge("main", "", "view", "main", "showConsole");
		// showConsole loads a page of its own into the view.
		assertTrue(shadowOf(web).getLastLoadData().data.contains("mphin"));

		assertEquals(result("1", "main"), bridge("main", "1", "view", "main", "getID"));
		assertEquals(result("2", "true"), bridge("main", "2", "view", "main", "isVisible"));
		// The background colour comes back as eight hex digits with alpha first, so opaque white
		// is FFFFFFFF.
		assertEquals(result("3", "FFFFFFFF"), bridge("main", "3", "view", "main", "getBackgroundColor"));
	}

	@Test
	public void alertModule() throws Exception {
		// displayAlert takes a title and a message; the other three calls use fixed titles.
		bridge("main", "", "alert", "displayAlert", "Court", "in session");
		assertEquals("Court", latestAlert().getTitle().toString());
		assertEquals("in session", latestAlert().getMessage().toString());
		bridge("main", "", "alert", "displayInfo", "recess");
		assertEquals("Info", latestAlert().getTitle().toString());
		bridge("main", "", "alert", "displayWarning", "order");
		assertEquals("Warning", latestAlert().getTitle().toString());
		bridge("main", "", "alert", "displayError", "objection");
		assertEquals("Error", latestAlert().getTitle().toString());
		android.app.AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OK", plain.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// With no detail, the error dialog has only an OK button.
		assertFalse(plain.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

		// A second argument adds the Error report and Details buttons, and Details opens a new
		// alert showing that text.
		bridge("main", "", "alert", "displayError", "objection", "hearsay");
		android.app.AlertDialog detailed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("objection", latestAlert().getMessage().toString());
		assertEquals("OK", detailed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Error report", detailed.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Details", detailed.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		detailed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click is posted, so idle runs it before the new dialog is read.
		AppHost.idle();
		assertEquals("hearsay", latestAlert().getMessage().toString());
	}

	@Test
	public void scanAndConnectModules() throws Exception {
		bridge("main", "7", "scan", "getScanResult");
		// getScanResult starts the scan action for a result, aimed at a fixed package.
		Intent scan = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		assertEquals("de.evrelor.richter", scan.getPackage());
		// Returning RESULT_OK with SCAN_RESULT makes the bridge answer the waiting id 7 with the
		// scanned text.
		shadowOf(launcher).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "case-42"));
		AppHost.idle();
		assertEquals(result("7", "case-42"), AppHost.loadedUrl("main"));

		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network info makes isWlanConnected answer true.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(result("8", "true"), bridge("main", "8", "connect", "isWlanConnected"));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("courthouse");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// checkSSID answers whether the name matches, then the SSID as the system reports it,
		// whose surrounding quotes are escaped in the answer.
		assertEquals(result("9", "true", "\\\"courthouse\\\""), bridge("main", "9", "connect", "checkSSID", "courthouse"));
		// A different name answers false but still reports the connected SSID.
		assertEquals(result("10", "false", "\\\"courthouse\\\""), bridge("main", "10", "connect", "checkSSID", "lobby"));
	}
}
