package de.evrelor.mphilos.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.android.AppHost;
import de.evrelor.mphilos.android.ui.ProgressHUD;
import de.evrelor.mphilos.controller.OperationService;
import de.evrelor.mphilos.controller.dao.file.AppUuidDAOImpl;
import de.evrelor.mphilos.model.AppUuid;
import de.evrelor.mphilos.model.ConnectivityCheck;
import de.evrelor.mphilos.model.tasks.DownloadTask;
import de.evrelor.mphilos.util.FileUtility;

/** The legacy helpers, with the legacy activity started. */
@RunWith(RobolectricTestRunner.class)
public class LegacyHelpersTest {

	private Backend backend;
	private InitFrameworkActivity activity;

	@Before
	public void start() throws Exception {
		backend = AppHost.backend();
		AppHost.proxyTo(backend);
		activity = Robolectric.buildActivity(InitFrameworkActivity.class).setup().get();
	}

	/**
	 * The proxy properties are JVM-wide, so they are cleared here to keep later tests off this
	 * backend.
	 */
	@After
	public void stop() {
		activity.finish();
		AppHost.proxyTo(null);
		backend.stop();
	}

	@Test
	public void fileUtility() throws Exception {
		String dir = activity.getFilesDir() + "/VERSION";
		FileUtility.writeStringToFile(dir, "note", "verdict\npending\n");
		assertEquals("verdict\npending\n", FileUtility.readStringFromFile(dir + "/", "note"));
		// The read works with or without a trailing slash on the folder, and a missing file gives
		// null.
		assertNull(FileUtility.readStringFromFile(dir, "missing"));

		File target = new File(activity.getFilesDir(), "VERSION/lib.zip");
		FileUtility.downloadFile(backend.base() + "/content/richter/lib", target.getPath());
		AppHost.await(() -> target.length() > 0);
		// The download finishes on another thread; its first byte 'P' comes from the zip signature
		// "PK".
		assertEquals('P', Files.readAllBytes(target.toPath())[0]);

		FileUtility.uploadFile(dir + "/note", backend.base() + "/upload", "evidence");
		AppHost.await(() -> !backend.uploads.isEmpty());
		// The upload is a multipart form whose part is named by the last argument.
		assertTrue(backend.uploads.get(0).contains("name=\"evidence\""));
		assertTrue(backend.uploads.get(0).contains("verdict\npending"));

		// with nothing listening, the failures come without a response and its headers
		String closed = "http://127.0.0.1:" + freePort();
		FileUtility.downloadFile(closed + "/content/richter/lib", dir + "/none.zip");
		FileUtility.uploadFile(dir + "/note", closed + "/upload", "evidence");
		// Each failure is logged as an error carrying a ConnectException, so two entries are
		// awaited.
		AppHost.await(() -> ShadowLog.getLogs().stream().filter(l -> l.type == android.util.Log.ERROR && l.throwable instanceof ConnectException).count() >= 2);
	}

	/**
	 * Binds port 0 to get a free port and closes it at once, leaving the port free with nothing
	 * listening.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	@Test
	public void downloadTaskUuidStoreAndConnectivity() throws Exception {
		OperationService service = new OperationService();
		service.createFutureTask(new DownloadTask(backend.base() + "/content/richter/web"));
		// The task writes its download to "web" in the external files folder.
		File arrived = new File(activity.getExternalFilesDir(null), "web");
		// the finished task leaves the service's list
		List<?> tasks = ReflectionHelpers.getField(service, "tasks");
		AppHost.await(() -> {
			synchronized (tasks) {
				return tasks.isEmpty();
			}
		});
		// Stops the service once its list is empty.
		service.setStop(true);
		assertEquals('P', Files.readAllBytes(arrived.toPath())[0]);

		AppUuid.getInstance().setUUID("uuid-7");
		AppUuidDAOImpl store = new AppUuidDAOImpl();
		store.saveUUID(AppUuid.getInstance());
		// Clearing the id before loading shows that the value comes back from the store.
		AppUuid.getInstance().setUUID(null);
		store.loadUUID();
		assertEquals("uuid-7", AppUuid.getInstance().getUUID());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// checkConnectivity returns the network's type name, and the shadow would not give one
		// otherwise.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as the device names it
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		assertEquals("WIFI", new ConnectivityCheck().checkConnectivity());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Without an active network the check gives null.
		assertNull(new ConnectivityCheck().checkConnectivity());
	}

	@Test
	public void progressHud() {
		// The HUD is shown on a launcher, so the app is started here as well.
		AndroidLauncher launcher = AppHost.start();
		ProgressHUD.showWithStatus("Filing", launcher);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Filing", shadowOf(dialog).getMessage().toString());
		ProgressHUD.setProgress(40);
		AppHost.idle();
		// The test idles the main looper before reading the dialog's progress.
		assertEquals(40, dialog.getProgress());
		assertEquals(40, ProgressHUD.getProgress());
		ProgressHUD.hide();
		assertFalse(dialog.isShowing());
		ProgressHUD.show();
		// show() shows the HUD's existing dialog again rather than building a new one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		ProgressHUD.dismiss();
		assertFalse(dialog.isShowing());

		// another screen gets a dialog of its own
		ProgressHUD.showWithStatus("Filing", activity);
		// For another activity the HUD builds a dialog on that activity's context.
		assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}
}
