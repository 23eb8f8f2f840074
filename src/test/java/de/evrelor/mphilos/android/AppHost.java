package de.evrelor.mphilos.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.config.ConfigBlueprint;
import de.evrelor.mphilos.view.MPHWebView;

/**
 * Plays the host's part of a start under Robolectric: the framework's statics are reset, the
 * launcher is built through create/start/resume, and the GPU's part is done by handing libGDX a
 * surface (a GL10 stand-in that takes glViewport), so that libGDX itself calls create() and resize().
 */
public class AppHost {

	public static ActivityController<AndroidLauncher> controller;

	public static AndroidLauncher start() {
		resetStatics();
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null);
		((AndroidGraphics) Gdx.graphics).onSurfaceChanged(gl, 480, 800);
		idle();
		return controller.get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds (network answers come on other threads). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	public static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
	}

	/** The backend stand-in on a free port, answering from a copy of its data folder. */
	public static Backend backend() throws IOException {
		return backend(0);
	}

	public static Backend backend(int port) throws IOException {
		Path data = Files.createTempDirectory("backend");
		Path from = Paths.get("stubs/backend/data");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					Files.copy(f, to);
				}
			}
		}
		return new Backend(data, port);
	}

	/**
	 * The legacy code names http://config.example/...: the JVM's proxy setting points it at the
	 * backend stand-in, which routes by path (127.0.0.1 itself is not proxied). Null clears it.
	 */
	public static void proxyTo(Backend backend) {
		if (backend == null) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		} else {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", backend.base().substring(backend.base().lastIndexOf(':') + 1));
		}
	}

	/** Points the active app's login and config at the given backend. */
	public static void useBackend(Backend backend) {
		ConfigBlueprint config = Mphilos.apps.getActiveApp().config.config;
		config.login = backend.base() + "/login";
		config.appconfig = backend.base() + "/config";
	}

	/** Static state survives between tests in one JVM: every start begins from none. */
	public static void resetStatics() {
		try {
			for (Field f : Mphilos.class.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		Mphilos.setAppPushRegistrationURL("");
	}

	/** The web views that the launcher shows. */
	private static List<MPHWebView> webViews() {
		List<MPHWebView> out = new ArrayList<>();
		for (int i = 0; i < AndroidLauncher.getAndroidlayout().getChildCount(); i++) {
			View v = AndroidLauncher.getAndroidlayout().getChildAt(i);
			if (v instanceof MPHWebView) {
				out.add((MPHWebView) v);
			}
		}
		return out;
	}

	/** The web view of the given id that the launcher shows, or null. */
	public static MPHWebView webView(String id) {
		for (MPHWebView v : webViews()) {
			if (id.equals(v.getID())) {
				return v;
			}
		}
		return null;
	}

	public static String loadedUrl(String viewId) {
		return shadowOf((WebView) webView(viewId)).getLastLoadedUrl();
	}

	/**
	 * Plays the page's part of a bridge call: the mphbridge URL that the page loads is handed to
	 * the client of the view "main", as a WebView would. Returns what the view loaded last.
	 */
	public static String bridge(String viewId, String callbackId, String... args) throws Exception {
		return load("main", "mphbridge:" + viewId + ":" + callbackId + ":"
				+ URLEncoder.encode(new JSONArray(Arrays.asList(args)).toString(), "UTF-8"));
	}

	/** A link followed in the given view; returns what the view loaded last. */
	public static String load(String viewId, String url) {
		MPHWebView view = webView(viewId);
		if (!shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
			view.loadUrl(url);
		}
		idle();
		return shadowOf((WebView) view).getLastLoadedUrl();
	}

	/** The bundled app's config, as JSON to change. */
	public static JSONObject bundledConfig() throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("gen/richter/mphilos.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Lays an app into persistent storage, as an earlier update leaves it: its config (one web view
	 * of the app's id showing its own page, linking the given apps), locale and page.
	 */
	public static void installApp(String id, String... linkedIds) throws Exception {
		JSONObject config = bundledConfig().put("appid", id).put("contents", new JSONArray());
		JSONArray apps = new JSONArray();
		for (String linked : linkedIds) {
			apps.put(new JSONObject().put("id", linked).put("name", linked).put("config", "http://127.0.0.1:8765/config"));
		}
		config.put("apps", apps).put("bridgeviewid", id);
		config.getJSONArray("views").getJSONObject(0).put("id", id).put("url", "mph:index.html");
		File dir = new File(Mphilos.files.persistent, "mphilos_app_" + id);
		dir.mkdirs();
		Files.writeString(new File(dir, "mphilos.json").toPath(), config.toString());
		Files.writeString(new File(dir, "mphilos_locale.properties").toPath(), "mph_sync_msg=Sync " + id);
		Files.writeString(new File(dir, "index.html").toPath(), "<html><body>" + id + "</body></html>");
	}

	/** What the app shows: the active app and each view with the URL it loaded. */
	public static String describe() {
		StringBuilder out = new StringBuilder("Active app: " + Mphilos.apps.getActiveApp() + "\n");
		for (MPHWebView v : webViews()) {
			out.append("View ").append(v.getID()).append(": ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
		}
		return out.toString();
	}
}
