package de.evrelor.mphilos;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.I18NBundle;

import de.evrelor.mphilos.app.MPHApps;
import de.evrelor.mphilos.datastore.MPHDatastore;
import de.evrelor.mphilos.datastore.MPHDatastoreGDX;
import de.evrelor.mphilos.device.MPHDevice;
import de.evrelor.mphilos.exception.MPHErrorException;
import de.evrelor.mphilos.exception.MPHUncaughtExceptionHandler;
import de.evrelor.mphilos.files.MPHFiles;
import de.evrelor.mphilos.listener.MphilosListener;
import de.evrelor.mphilos.log.MPHLogger;
import de.evrelor.mphilos.log.MPHLoggerGDX;
import de.evrelor.mphilos.nativebridge.MPHNativeBridge;
import de.evrelor.mphilos.net.MPHNet;
import de.evrelor.mphilos.sync.MPHSync;
import de.evrelor.mphilos.ui.MPHUI;
import de.evrelor.mphilos.ui.MPHUIHeadless;
import de.evrelor.mphilos.util.MPHConstants;
import de.evrelor.mphilos.util.MPHLocale;
import de.evrelor.mphilos.util.MPHUtil;

import java.util.Locale;

/**
 * All modules and app info are static, so every instance, including subclasses, shares one set.
 */
public class Mphilos extends ApplicationAdapter {

    public static String appID;
    public static String appVersion;
    public static String appBuild;
    public static String appRevision;
    public static String appName;

    /**
     * Push Notification API enable/disable
     */
    private static boolean disablePush;
    /**
     * The default is an empty string, not null.
     */
    private static String appPushRegistrationURL = "";

    /**
     * Auto sync is enabled by default because the flag starts false.
     */
    private static boolean disableAutoSync;

    /**
     * Reference for global MPHCore init
     */
    private static Mphilos mphilos;

    /**
     * Listener for android libgdx app lifecycle events
     */
    public static MphilosListener listener;

    /**
     * Reference for local log object
     */
    public static MPHLogger log;

    /**
     * Reference for local file handler object
     */
    public static MPHFiles files;

    /**
     * Reference for local locale object
     */
    public static MPHLocale locale;

    /**
     * Reference for local apps/webapp handler object
     */
    public static MPHApps apps;

    /**
     * Reference for local sync handler object
     */
    public static MPHSync sync;

    /**
     * Reference for local ui object
     */
    public static MPHUI ui;

    /**
     * Reference for local device specific handler object
     */
    public static MPHDevice device;

    /**
     * Reference for local network handler object
     */
    public static MPHNet net;

    /**
     * Reference for local utility object
     */
    public static MPHUtil util;

    /**
     * Reference for local storage
     */
    public static MPHDatastore store;

    /**
     * Reference for native bridge
     */
    public static MPHNativeBridge bridge;

    /**
     * Camera for drawing the "blend-out" background
     */
    OrthographicCamera camera;

    /**
     * ShapeRenderer for drawing the "blend-out" background
     */
    ShapeRenderer shapeRenderer;

    /**
     * Is the shape renderer set up?
     */
    boolean renderSetup;

    /**
     * Constructor, use getInstance to get the global instance of this class
     */
    public Mphilos() {
        // The listener is created here because every lifecycle method calls it without a null
        // check.
        initializeListener();

        //Push is switched off by default
        disablePush = true;
    }

    /**
     * Get the global instance of this MPHCore model, creating it if necessary.
     *
     * @return The global instance of this class
     */
    public static Mphilos getInstance() {
        // The instance is created on the first call; later calls return the same object. This does
        // not run create().
        if (mphilos == null) {
            mphilos = new Mphilos();
        }
        return mphilos;
    }

    public static void initialize() {
        getInstance();
    }

    /**
     * Initialize the individual MPHCore modules, including log, filesystem, and UI.
     */
    private void initializeModules() {
        // Each module is created only if still null. A module assigned before create() is kept, so
        // the headless UI is only a fallback.
        listener.coreWillInitializeModules();
        if (log == null) {
            log = new MPHLoggerGDX("mPhilos", MPHLogger.DEBUG);
        }
        if (ui == null) {
            ui = new MPHUIHeadless();
        }
        if (store == null) {
            store = new MPHDatastoreGDX("mphilos_store_main");
        }
        if (files == null) {
            files = new MPHFiles();
        }
        if (locale == null) {
            locale = new MPHLocale();
        }
        if (apps == null) {
            apps = new MPHApps();
        }
        if (sync == null) {
            sync = new MPHSync();
        }
        if (net == null) {
            net = new MPHNet();
        }
        if (util == null) {
            util = new MPHUtil();
        }
        if (bridge == null) {
            bridge = new MPHNativeBridge();
        }
        if (device == null) {
            device = new MPHDevice();
        }
        listener.coreDidInitializeModules();
    }

    /**
     * Initialize the locale within the default locale directory to avoid strings being null.
     */
    private void initializeLocale() {
        listener.coreWillInitializeLocale();
        // The default locale is loaded before build info, which reads its bundle through the same
        // locale and files objects.
        locale.initializeAndAddLocale(MPHConstants.RES_PATH, files.persistent, "mphilos_locale");
        listener.coreDidInitializeLocale();
    }

    /**
     * Initializes the build, version and app information for the MPHCore model. It is
     * required to ensure that this information will be set.
     * <p/>
     * Call this function anytimes after loading the default locale!
     */
    private void initializeBuildInfo() {
        listener.coreWillInitializeBuildInfo();
        // The keys below fill the static app fields. appBuild is later compared with the stored
        // value to detect an update.
        I18NBundle infobundle = locale.initializeLocale(MPHConstants.RES_PATH, files.persistent, "mphilos_build", ".properties", "_", true, new Locale("en", "US"));

        appName = infobundle.get("appname");
        appID = infobundle.get("appid");
        appRevision = infobundle.get("appsvn");
        appVersion = infobundle.get("appversion");
        appBuild = infobundle.get("appbuild");
        listener.coreDidInitializeBuildInfo();
    }

    /**
     * Initialize any resources initialized on the filesystem by external sub-modules. Typically
     * the content of this function has to be called after the locale was initialized, because
     * locale dependent resources will be then already loaded.
     */
    private void initializeResources() {
        listener.coreWillInitializeResources();
        // Locale first, then build info; swapping them breaks the order initializeBuildInfo
        // requires.
        initializeLocale();
        initializeBuildInfo();
        listener.coreDidInitializeResources();
    }

    /**
     * Initialize the mPHILOS uncaught exception handler.
     */
    private void initializeUncaughtExceptionHandler() {
        listener.coreWillInitializeUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new MPHUncaughtExceptionHandler();
        // This applies only to the thread running create(), not to other threads.
        Thread.currentThread().setUncaughtExceptionHandler(uncaughtExceptionHandler);
        listener.coreDidInitializeUncaughtExceptionHandler();
    }

    /**
     * Initialize the native bridge modules
     */
    private void initializeBridge() {
        listener.coreWillInitializeBridge();
        // The names are the keys the native bridge dispatches on. ui and device must already
        // exist, so this runs after initializeModules.
        bridge.addListener("app", bridge.API);
        bridge.addListener("ui", ui);
        bridge.addListener("view", ui.views);
        bridge.addListener("alert", ui.alert);
        bridge.addListener("scan", device.scanner);
        bridge.addListener("connect", device.connectivity);
        listener.coreDidInitializeBridge();
    }

    /**
     * Initialize a global application listener if not yet initialized
     */
    private void initializeListener() {
        if (listener == null) {
            listener = new MphilosListener();
        }
    }

    /**
     * Create the overall MPHCore model.
     */
    private void createInner() {
        // Modules come first because log, store and files are used right after. Resources load
        // before the store check since appBuild comes from them.
        initializeModules();
        initializeUncaughtExceptionHandler();
        log.info("MPHCore app create");
        initializeResources();
        // With no stored build, this is a first start and nothing is cleared.
        if (!store.contains("appbuild")) {
            log.info("First start of app detected");
        } else {
            //First check if even another app version as the stored one is running!
            String prevAppVersion = store.getString("appbuild");
            // Any difference in the build string, including an older build, clears persistent
            // data. Resources are then loaded again so they are rewritten.
            if (!prevAppVersion.equals(appBuild)) {
                log.info("First start after native upate detected");
                //Clear persistent data
                files.clearAppPersistentData();
                //Load resources again, which will be stored again
                initializeResources();
            }
        }
        // The bridge is set up after the possible data clear and reload.
        initializeBridge();
        // The build value is stored last, so if anything above throws, the next start repeats the
        // update check.
        apps.switchToAppID(appID);
        //Store info on app build(version), necessary to detect updates later on.
        store.storeString("appbuild", appBuild);
    }

    /**
     * Handle any occurred error during the create process.
     *
     * @param throwable Occurred exception or NULL
     */
    private void handleCreateError(Throwable throwable) {
        // Create can fail before log, listener or ui exist, so each one is checked. Any failure
        // while reporting is caught and printed rather than thrown.
        String errorMessage = "CREATE ERROR";
        try {
            if (throwable != null) {
                errorMessage += ": " + throwable.getClass().getSimpleName() + ": " + throwable.toString() + ": " + throwable.getMessage();
            } else {
                errorMessage += ": NULL";
            }
            if (log != null) {
                log.error(errorMessage, throwable);
            } else {
                System.out.println(errorMessage);
            }
            if (listener != null) {
                listener.coreDidCreate(throwable);
            }
            if (ui != null && ui.alert != null) {
                ui.alert.displayError("Error loading config", errorMessage);
            }
        } catch (Exception e) {
            System.out.println("CRITICAL: Error handling create error");
            if (errorMessage != null) {
                System.out.println(errorMessage);
            }
            System.out.println("ERROR: " + e.getClass().getSimpleName() + ": " + e.getMessage() + ": " + e);
            e.printStackTrace();
        }
    }

    /**
     * Create the global MPHCore model and implement any error handling.
     */
    @Override
    public void create() {
        // On success coreDidCreate receives null. On failure handleCreateError passes it the
        // throwable.
        try {
            listener.coreWillCreate();
            createInner();
            listener.coreDidCreate(null);
        } catch (MPHErrorException e) {
            handleCreateError(e);
        } catch (Exception e) {
            handleCreateError(e);
        }
    }

    @Override
    public void dispose() {
        listener.coreWillDispose();
        log.info("app dispose");
        if (shapeRenderer != null) shapeRenderer.dispose();
        super.dispose();
    }

    @Override
    public void pause() {
        listener.coreWillPause();
        log.info("app pause");
        listener.coreDidPause();
    }

    @Override
    public void resume() {
        listener.coreWillResume();
        log.info("app resume");
        listener.coreDidResume();
    }

    public void onMemoryWarning() {
        listener.coreDidReceiveMemoryWarning();
        log.info("app memory warning");
        //Pass memory warning to currently active views
        ui.views.onMemoryWarning();
        //Unload any background running app to free some memory
        apps.unloadBackgroundApps();
        //Finally, call GC
        for (int i = 0; i < MPHConstants.APP_LOW_MEMORY_GC_CYCLES; i++) {
            System.gc();
        }
    }

    public void onUncaughtException(Thread thread, Throwable throwable) {
        listener.coreDidReceiveUncaughtException(thread, throwable);
        log.info("app uncaught exception");
    }

    private void renderSetup() {
        camera = new OrthographicCamera();
        shapeRenderer = new ShapeRenderer();
        renderSetup = true;
    }


    /**
     * Render function to make app "blend-out" background
     */
    @Override
    public void render() {
        // The camera and ShapeRenderer are built lazily on the first render call, on the render
        // thread.
        if (!renderSetup) renderSetup();
        if (Gdx.input.justTouched()) {
            // justTouched is true only in the frame a touch begins, so one tap toggles once.
            ui.toggleEngine();
        }

        // This clears to opaque white every frame.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    @Override
    public void resize(int width, int height) {
        listener.coreWillResize(width, height);
        log.info("app resize");
        listener.coreDidResize(width, height);
    }

    public static boolean isAutoSyncDisabled() {
        return disableAutoSync;
    }

    public static void setDisableAutoSync(boolean disableAutoSync) {
        Mphilos.disableAutoSync = disableAutoSync;
    }

    public static boolean isDisablePush() {
        return disablePush;
    }

    public static void setDisablePush(boolean disablePush) {
        Mphilos.disablePush = disablePush;
    }

    public static String getAppPushRegistrationURL() {
        return appPushRegistrationURL;
    }

    public static void setAppPushRegistrationURL(String appPushRegistrationURL) {
        Mphilos.appPushRegistrationURL = appPushRegistrationURL;
    }
}
