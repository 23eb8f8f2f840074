/*
 * Robolectric tests that run the app's login dialog and its synchronization against a local
 * Backend HTTP server. Each test gets a fresh server and launcher from start and keeps the active
 * app as a baseline. stop shuts the server down after each test. A test puts credentials straight
 * into the store or types them into the dialog, then triggers a sync or an app switch. It idles
 * the main looper for dialogs, and uses await to poll for work done off the main thread. It then
 * checks files on disk, store values, log lines and the newest dialog.
 */
package de.evrelor.mphilos.sync;

import static de.evrelor.mphilos.android.AppHost.await;
import static de.evrelor.mphilos.android.AppHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import backend.Backend;
import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.android.AppHost;
import de.evrelor.mphilos.app.MPHApp;
import de.evrelor.richter.R;

/** Login, synchronization with the backend stand-in, automatic sync. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Created anew in start and stopped in stop, so each test edits only its own copy of the
	 * served files through backend.data.
	 */
	private Backend backend;
	private AndroidLauncher launcher;
	/**
	 * The active app before the test acts; tests compare by identity, since a finished foreground
	 * sync installs a different MPHApp object.
	 */
	private MPHApp app;

	@Before
	public void start() throws IOException {
		backend = AppHost.backend();
		launcher = AppHost.start();
		AppHost.useBackend(backend);
		// Read only after useBackend, so the baseline is the app as the launcher left it.
		app = Mphilos.apps.getActiveApp();
	}

	@After
	public void stop() {
		// Stops the HTTP server with no delay, which also releases the port it was bound to.
		backend.stop();
	}

	/**
	 * Puts the credentials into the store directly, under the same keys the login dialog fills
	 * itself from and writes back to.
	 */
	private void login(String user, String hash) {
		Mphilos.store.storeString("mphuser", user);
		Mphilos.store.storeString("mphhash", hash);
	}

	/**
	 * Reads the whole file as UTF-8 and throws if it is missing.
	 */
	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/**
	 * The most recently created alert, which may already be dismissed; that is why the cancel step
	 * checks isShowing.
	 */
	private static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * True only while the newest dialog of any kind is a showing ProgressDialog; an alert created
	 * after it makes this false.
	 */
	private static boolean loadingShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof android.app.ProgressDialog && dialog.isShowing();
	}

	@Test
	public void loginDialog() {
		// Stored values must show up prefilled in both fields.
		login("judge", "verdict");
		launcher.showLogin();
		AppHost.idle();
		AlertDialog dialog = latestAlert();
		EditText user = dialog.findViewById(R.id.login_textfield);
		EditText password = dialog.findViewById(R.id.login_password);
		assertEquals("judge", user.getText().toString());
		assertEquals("verdict", password.getText().toString());

		// An empty user name gives an "Invalid Username" alert, and its neutral button brings the
		// Login dialog back.
		user.setText("");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		AlertDialog invalid = latestAlert();
		assertEquals("Invalid Username", message(invalid));
		invalid.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.idle();
		dialog = latestAlert();
		assertEquals("Login", shadowOf(dialog).getTitle().toString());

		((EditText) dialog.findViewById(R.id.login_textfield)).setText("clerk");
		((EditText) dialog.findViewById(R.id.login_password)).setText("");
		// A user with an empty password is refused in the same way, with "Invalid Password".
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("Invalid Password", message(latestAlert()));

		launcher.showLogin();
		AppHost.idle();
		// Cancelling closes the dialog without starting a sync.
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertFalse(latestAlert().isShowing());
		assertFalse(logged("Starting synchronization"));

		launcher.showLogin();
		AppHost.idle();
		dialog = latestAlert();
		((EditText) dialog.findViewById(R.id.login_textfield)).setText("clerk");
		((EditText) dialog.findViewById(R.id.login_password)).setText("gavel");
		// Valid input is written to the store and starts a sync that logs "(finishing)".
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("clerk", Mphilos.store.getString("mphuser"));
		assertEquals("gavel", Mphilos.store.getString("mphhash"));
		assertTrue(logged("Starting synchronization (finishing)"));
	}

	@Test
	public void foregroundSyncUpdatesTheApp() throws Exception {
		login("judge", "verdict");
		// true runs in the foreground: a progress dialog shows until the downloaded app replaces
		// the active one.
		Mphilos.sync.synchronize(true);
		AppHost.idle();
		assertTrue(loadingShown());
		// Polls until the active app is a new, non-null object, which marks an applied update.
		await(() -> Mphilos.apps.getActiveApp() != app && Mphilos.apps.getActiveApp() != null);

		MPHApp updated = Mphilos.apps.getActiveApp();
		assertTrue(read(updated.getPath() + "/web/index.html").contains("Version 2"));
		assertTrue(new File(updated.getPath(), "lib/mphilos.js").isFile());
		// Once the update is applied, the staging folder must be gone.
		assertFalse(new File(updated.getUpdatePath()).exists());
		assertEquals(2, updated.config.config.contents[0].version);
		// A successful login leaves the session the server issued in the store.
		assertFalse(Mphilos.store.getString("mphsession").isEmpty());
		assertEquals("file://" + updated.getPath() + "/web/index.html", AppHost.loadedUrl("main"));
		assertFalse(loadingShown());
	}

	@Test
	public void aSyncWithNoInstalledConfigFetchesEveryContent() throws Exception {
		login("judge", "verdict");
		// With no installed config, there is nothing to compare against, so every content must
		// still be downloaded.
		assertTrue(new File(app.getConfigPath()).delete());
		Mphilos.sync.synchronize(true);
		await(() -> Mphilos.apps.getActiveApp() != app && Mphilos.apps.getActiveApp() != null);
		MPHApp updated = Mphilos.apps.getActiveApp();
		assertTrue(read(updated.getPath() + "/web/index.html").contains("Version 2"));
		assertTrue(new File(updated.getPath(), "lib/mphilos.js").isFile());
	}

	@Test
	public void backgroundSyncStagesTheUpdateForTheNextInit() throws Exception {
		login("judge", "verdict");
		// false runs in the background: no progress dialog, and the download is only staged under
		// getUpdatePath.
		Mphilos.sync.synchronize(false);
		AppHost.idle();
		assertFalse(loadingShown());
		File staged = new File(app.getUpdatePath(), "web/index.html");
		await(() -> staged.isFile() && new File(app.getUpdatePath(), "lib/mphilos.js").isFile());
		// Gives pending main-thread work time to run, so the next checks would see an update that
		// was applied too early.
		Thread.sleep(200);
		AppHost.idle();
		assertTrue(Mphilos.apps.getActiveApp() == app);
		assertFalse(read(app.getPath() + "/web/index.html").contains("Version 2"));

		// Applies the staged update and then removes the staging folder.
		Mphilos.apps.updateApp("richter");
		AppHost.idle();
		assertTrue(read(Mphilos.apps.getActiveApp().getPath() + "/web/index.html").contains("Version 2"));
		assertFalse(staged.exists());
	}

	private void assertSyncError(String expected) throws InterruptedException {
		// Waits for the error log and then idles, so the alert that reports it has been created
		// before its message is read.
		await(() -> logged("Error during synchronization"));
		AppHost.idle();
		// The actual message doubles as the failure text.
		assertTrue(message(latestAlert()), message(latestAlert()).contains(expected));
		assertFalse(new File(app.getUpdatePath()).exists());
		assertFalse(loadingShown());
	}

	@Test
	public void aRefusedLoginEndsInAnAlert() throws Exception {
		// A hash that does not match the account makes the server answer login with an
		// AUTH_INVALID error.
		login("judge", "mistrial");
		Mphilos.sync.synchronize(true);
		assertSyncError("Error during synchronization (ID richter)");
	}

	@Test
	public void aConfigThatFailsTheChecksEndsInAnAlert() throws Exception {
		login("judge", "verdict");
		Path served = backend.data.resolve("apps/richter/mphilos.json");
		// backend.data is read again on each request, so this edit changes the very next config
		// answer; "purple" is meant to fail the app's config checks.
		Files.writeString(served, read(served.toString()).replace("\"statusbarstyle\": \"default\"", "\"statusbarstyle\": \"purple\""));
		Mphilos.sync.synchronize(true);
		assertSyncError("Error trying to parse downloaded config");
	}

	@Test
	public void aFailedContentDownloadEndsInAnAlert() throws Exception {
		login("judge", "verdict");
		Path page = backend.data.resolve("apps/richter/web");
		Files.delete(page.resolve("index.html"));
		// With the folder gone, the server answers the web content request with error JSON (still
		// status 200) instead of a zip.
		Files.delete(page);
		Mphilos.sync.synchronize(true);
		assertSyncError("Error downloading contents");
	}

	@Test
	public void aContentThatFailsToUnpackEndsTheSyncUnapplied() throws Exception {
		login("judge", "verdict");
		Path served = backend.data.resolve("apps/richter/mphilos.json");
		// two contents of one id and version share one archive: the second finds it unpacked and gone
		Files.writeString(served, read(served.toString()).replace("\"id\": 2,\n   \"version\": 1,", "\"id\": 1,\n   \"version\": 2,"));
		Mphilos.sync.synchronize(true);
		await(() -> logged("Error unpacking content: Does not exist"));
		Thread.sleep(200);
		AppHost.idle();
		assertTrue(message(latestAlert()).contains("Error unpacking content: Does not exist"));
		// The unpack error ends the sync before any old-versus-new comparison is logged.
		assertFalse(logged("Could not compare old to new contents"));
		assertFalse(new File(app.getUpdatePath()).exists());
		assertTrue(Mphilos.apps.getActiveApp() == app);
	}

	@Test
	public void lowDiskSpaceAbortsWhenChecked() {
		// Registers 100 blocks for the home directory, of which only 2 are free and 2 available.
		ShadowStatFs.registerStats(Mphilos.device.getHomeDirectory(), 100, 2, 2);
		Mphilos.sync.setCheckFreeSpace(true);
		Mphilos.sync.synchronize(true);
		AppHost.idle();
		assertTrue(message(latestAlert()).startsWith("Disk space too low"));
		assertFalse(logged("Starting synchronization"));
		// With the check off, the same low numbers no longer stop the sync; its start is logged
		// within the synchronize call, with no idle.
		Mphilos.sync.setCheckFreeSpace(false);
		Mphilos.sync.synchronize(true);
		assertTrue(logged("Starting synchronization"));
	}

	@Test
	public void switchingAppsSyncsOnceTheFrequencyHasPassed() throws Exception {
		AppHost.installApp("second");
		// The last sync was 10 s ago, which is too recent, so the switch must not sync.
		Mphilos.store.storeLong("mphlastsynctime", System.currentTimeMillis() - 10 * 1000);
		Mphilos.apps.switchToAppID("second");
		AppHost.idle();
		assertFalse(logged("Starting synchronization"));

		// Just over an hour ago passes the frequency; 3601 * 1000L stays in long arithmetic.
		Mphilos.store.storeLong("mphlastsynctime", System.currentTimeMillis() - 3601 * 1000L);
		Mphilos.apps.switchToAppID("richter");
		AppHost.idle();
		assertTrue(logged("Starting synchronization (finishing)"));
	}
}
