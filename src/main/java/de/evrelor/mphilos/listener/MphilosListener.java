/*
 * Forwards each lifecycle and app-switch event to every registered child listener, in the order
 * they were added, passing the same arguments. Because the children are themselves MphilosListener
 * instances, they forward in turn to their own children, so listeners form a tree that is walked
 * depth first; a subclass that overrides an event method reacts to it. Each method returns at once
 * when the list is null or empty, which makes an instance with no children a no-op.
 */
package de.evrelor.mphilos.listener;

import de.evrelor.mphilos.app.MPHApp;

/**
 * Being its own listener type is what lets a registered child both receive an event and pass it
 * on; adding an instance to itself, directly or through a chain, makes every dispatch recurse
 * until a StackOverflowError.
 */
public class MphilosListener extends MPHListenerProxy<MphilosListener> {

    public void coreWillInitializeLocale() {
        if (!hasListener()) {
            return;
        }

        // Iterates the live ArrayList, so adding or removing a listener on this instance from
        // inside a callback makes the iterator throw ConcurrentModificationException; an exception
        // thrown by one child also stops the loop, and later children never see the event.
        for (MphilosListener listener : getListeners()) {
            listener.coreWillInitializeLocale();
        }
    }

    public void coreDidInitializeLocale() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidInitializeLocale();
        }
    }

    public void coreWillInitializeBuildInfo() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillInitializeBuildInfo();
        }
    }

    public void coreDidInitializeBuildInfo() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidInitializeBuildInfo();
        }
    }

    public void coreWillInitializeResources() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillInitializeResources();
        }
    }

    public void coreDidInitializeResources() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidInitializeResources();
        }
    }

    /**
     * Relays the thread and throwable untouched; nothing here catches a child's exception, so a
     * throwing child ends the dispatch as in any other event.
     */
    public void coreDidReceiveUncaughtException(Thread thread, Throwable throwable) {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidReceiveUncaughtException(thread, throwable);
        }
    }

    public void coreWillCreate() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillCreate();
        }
    }

    public void coreDidReceiveMemoryWarning() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidReceiveMemoryWarning();
        }
    }

    public void coreWillDispose() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillDispose();
        }
    }

    /**
     * The throwable is passed unchanged to each child, including null, since no value is checked
     * here.
     */
    public void coreDidCreate(Throwable throwable) {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidCreate(throwable);
        }
    }

    public void coreWillPause() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillPause();
        }
    }

    public void coreDidPause() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidPause();
        }
    }

    public void coreWillResume() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillResume();
        }
    }

    public void coreDidResume() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidResume();
        }
    }

    public void coreWillInitializeUncaughtExceptionHandler() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillInitializeUncaughtExceptionHandler();
        }
    }

    public void coreDidInitializeUncaughtExceptionHandler() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidInitializeUncaughtExceptionHandler();
        }
    }

    /**
     * Width and height go through unvalidated; zero or negative sizes reach the children as given.
     */
    public void coreDidResize(int width, int height) {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidResize(width, height);
        }
    }

    /**
     * Being separate methods, the will and did resize events each make their own pass over the
     * children; this class does not pair them or enforce their order.
     */
    public void coreWillResize(int width, int height) {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillResize(width, height);
        }
    }

    /**
     * A listener registered twice is called twice per event, and removeListener(T) takes out only
     * the first occurrence, so it then still receives one call.
     */
    public void appsWillSwitchToApp(MPHApp targetApp) {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.appsWillSwitchToApp(targetApp);
        }
    }

    public void appsDidSwitchToApp(MPHApp targetApp) {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.appsDidSwitchToApp(targetApp);
        }
    }

    public void appsWillSwitchFromApp(MPHApp sourceApp) {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.appsWillSwitchFromApp(sourceApp);
        }
    }

    public void appsDidSwitchFromApp(MPHApp sourceApp) {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.appsDidSwitchFromApp(sourceApp);
        }
    }

    public void coreWillInitializeBridge() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillInitializeBridge();
        }
    }

    public void coreDidInitializeBridge() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidInitializeBridge();
        }
    }

    public void coreWillInitializeModules() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreWillInitializeModules();
        }
    }

    /**
     * Like every method above, this one does no work of its own beyond forwarding, so to react to
     * module initialization a subclass overrides it and calls super to keep forwarding to its
     * children.
     */
    public void coreDidInitializeModules() {
        if (!hasListener()) {
            return;
        }

        for (MphilosListener listener : getListeners()) {
            listener.coreDidInitializeModules();
        }
    }

}
