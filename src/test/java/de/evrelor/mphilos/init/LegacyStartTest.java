/*
 * Drives InitFrameworkActivity under Robolectric with AppHost routing its network calls to a
 * Backend, and checks what a first and a second start leave behind: the LOG, CONFIG and VERSION
 * folders, the dated log file, the config singletons filled from the fetched JSON, and the speed
 * figure the download check logs. start points the proxy at a fresh backend and clears the
 * singletons that survive between tests, and stop removes the proxy before stopping the backend.
 * The other tests feed a JSON config straight into ConfigThroughJsonObjectTask and press back on
 * the loading screen.
 */
package de.evrelor.mphilos.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import de.evrelor.mphilos.android.AppHost;
import de.evrelor.mphilos.model.AppUuid;
import de.evrelor.mphilos.model.JsonConfigObject;
import de.evrelor.mphilos.model.jsonconfig.ApplicationConfig;
import de.evrelor.mphilos.model.jsonconfig.ContentConfig;
import de.evrelor.mphilos.model.jsonconfig.CustomValueConfig;
import de.evrelor.mphilos.model.jsonconfig.NativeACLConfig;
import de.evrelor.mphilos.model.jsonconfig.UpdateConfig;
import de.evrelor.mphilos.model.jsonconfig.ViewConfig;
import de.evrelor.mphilos.model.tasks.ConfigThroughJsonObjectTask;

/** The legacy start against the backend stand-in, reached through a proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class LegacyStartTest {

	/**
	 * Created anew before each test and stopped after it; firstAndSecondStart also stops it early
	 * to force the second start onto saved data.
	 */
	private Backend backend;

	@Before
	public void start() throws Exception {
		backend = AppHost.backend();
		// All proxied traffic goes to this backend until stop passes null.
		AppHost.proxyTo(backend);
		// the config singletons outlive a test
		ApplicationConfig.getInstance().setAPP_NAME(null);
		ApplicationConfig.getInstance().setAPP_ID(null);
		AppUuid.getInstance().setUUID(null);
		// Without these resets a value left by an earlier test could satisfy the awaits on the app
		// name before the config is loaded again.
		JsonConfigObject.setFullJsonObject(null);
	}

	@After
	public void stop() {
		// The proxy is dropped before the backend stops, the reverse of the order in start.
		AppHost.proxyTo(null);
		backend.stop();
	}

	private static InitFrameworkActivity launch() {
		// setup() takes the activity through create, start and resume, so its start-up work has
		// begun before the test looks at files.
		return Robolectric.buildActivity(InitFrameworkActivity.class).setup().get();
	}

	private static String read(File file) throws Exception {
		// Reads the whole file as UTF-8; the log keeps growing while the activity works, so each
		// call is a fresh snapshot.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void firstAndSecondStart() throws Exception {
		InitFrameworkActivity activity = launch();
		File files = activity.getFilesDir();
		for (String dir : new String[] { "LOG", "CONFIG", "VERSION" }) {
			// The folder name is the assertion message, so a failure names the missing folder.
			assertTrue(dir, new File(files, dir).isDirectory());
		}
		// The log file name is built from today's date in day.month.year form with the default
		// locale.
		File log = new File(files, "LOG/mPhilos_" + new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date()) + ".log");
		assertTrue(read(log).contains("is loaded"));

		ApplicationConfig app = ApplicationConfig.getInstance();
		// The config loads asynchronously, so the test waits for the app name and reads the other
		// fields only once it is set.
		AppHost.await(() -> "Richter".equals(app.getAPP_NAME()));
		assertEquals("richter", app.getAPP_ID());
		assertEquals("http://config.example/app/config.php", app.getAPP_CONFIG_URL());
		assertEquals("1", app.getAPP_CONFIG_VERSION());
		assertEquals("3600", app.getAPP_CONFIG_FREQENCY());
		assertEquals(Collections.singletonMap("second", "Second"), app.getAPP_SUB_PROJECTS());
		assertEquals("legacy-uuid-1", AppUuid.getInstance().getUUID());
		assertEquals("web", ContentConfig.getInstance().getContents().get(0).get("path"));
		assertEquals("Richter", CustomValueConfig.getInstance().getCustomValues().get("title"));
		assertEquals("true", NativeACLConfig.getInstance().getACL().get("scan"));
		assertEquals("1", UpdateConfig.getInstance().getPopupVersion());
		assertEquals("mph:web/index.html", ViewConfig.getInstance().getViewConfigs().get(0).get("url"));
		assertTrue(new File(files, "CONFIG/json").isFile());
		// CONFIG/json is already present at this point, but CONFIG/jo is written later and has to
		// be awaited.
		AppHost.await(() -> new File(files, "CONFIG/jo").isFile());
		assertTrue(read(log).contains("contents are equal!")); // the speed check fetched its file
		// the speed is the file's bytes per second of its download time
		Matcher speed = Pattern.compile("file (\\d+)\\s.*Download time was(\\d+) ms.*filespeed\\(server asked\\) in S (\\S+)", Pattern.DOTALL).matcher("");
		// The matcher is reset onto each new read of the log until the speed line appears; a
		// failed read counts as not yet.
		AppHost.await(() -> {
			try {
				return speed.reset(read(log)).find();
			} catch (Exception e) {
				return false;
			}
		});
		// Worked case: 2000 bytes fetched in 500 ms gives 2000 * 1000 / 500 = 4000 bytes per
		// second, and the logged value may differ from it by at most 1.
		assertEquals(Integer.parseInt(speed.group(1)) * 1000F / Integer.parseInt(speed.group(2)), Float.parseFloat(speed.group(3)), 1);

		// the next start takes the saved config, with no backend to ask
		activity.finish();
		// With the backend stopped, the second launch can only get its config from what the first
		// start saved.
		backend.stop();
		app.setAPP_NAME(null);
		// Clearing the name and the JSON makes the await below prove that the saved config was
		// read again.
		JsonConfigObject.setFullJsonObject(null);
		launch();
		AppHost.await(() -> "Richter".equals(app.getAPP_NAME()));
		// The second activity is finished through the static instance, because the reference
		// launch returned was not kept.
		InitFrameworkActivity.getInstance().finish();
	}

	@Test
	public void emptyCustomValuesAndAclAreApplied() throws Exception {
		// Starts from the backend's legacy config file and swaps in empty objects, so only these
		// two sections differ from a normal config.
		JSONObject config = new JSONObject(read(backend.data.resolve("legacy/config.json").toFile()));
		JsonConfigObject.setFullJsonObject(config.put("customvalues", new JSONObject()).put("nativeACL", new JSONObject()));
		// Runs the task directly on the test thread, with no activity or network involved.
		new ConfigThroughJsonObjectTask().call();
		// An empty section yields an empty map.
		assertTrue(CustomValueConfig.getInstance().getCustomValues().isEmpty());
		assertTrue(NativeACLConfig.getInstance().getACL().isEmpty());
	}

	@Test
	public void loadingScreenAndThreeBackPressesToExit() {
		InitFrameworkActivity activity = launch();
		activity.useMPHLoadingScreen();
		// The first child of the content frame is the layout useMPHLoadingScreen sets, and its
		// first child must be the progress bar.
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((ViewGroup) content).getChildAt(0) instanceof ProgressBar);
		assertEquals(View.VISIBLE, activity.getWindow().getDecorView().getVisibility());

		// Each full press (down, then up) shows one more toast; only the third finishes the
		// activity.
		for (int i = 1; i <= 3; i++) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals(i, ShadowToast.shownToastCount());
			assertEquals("Press back again to exit the application", ShadowToast.getTextOfLatestToast());
			// i == 3 holds only in the last round, so the first two presses must leave the
			// activity running.
			assertEquals(i == 3, activity.isFinishing());
		}
		// Finishing also stops the activity's operation service.
		assertTrue(activity.getOperationService().isStop());
	}
}
