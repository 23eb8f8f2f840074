/*
 * Stand-in for the device's EGL driver (test class path only). Robolectric cannot load the native
 * com.google.android.gles_jni.EGLImpl that Android's EGLContext hands out, so this EGLContext
 * hands out an EGL10 proxy instead: it finds one config for every eglChooseConfig, which is all
 * libGDX asks of it before it creates its GL surface view. Every other call does nothing.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
