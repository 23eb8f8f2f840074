package de.evrelor.mphilos.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.evrelor.mphilos.Mphilos;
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

	/** What the app shows: the active app and each view with the URL it loaded. */
	public static String describe() {
		StringBuilder out = new StringBuilder("Active app: " + Mphilos.apps.getActiveApp() + "\n");
		for (int i = 0; i < AndroidLauncher.getAndroidlayout().getChildCount(); i++) {
			View v = AndroidLauncher.getAndroidlayout().getChildAt(i);
			if (v instanceof MPHWebView) {
				out.append("View ").append(((MPHWebView) v).getID()).append(": ")
						.append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
			}
		}
		return out.toString();
	}
}
