/*
 * Builds one app fully in its constructor and then lets the app manager activate it, deactivate it
 * or sync it. The constructor applies a pending update folder, unpacks the bundled config if the
 * app folder is missing, and adds locale strings. It then starts modules, loads mphilos.json,
 * extracts each content archive not yet on disk, records its version in the store and registers
 * the config's UUID. The later steps read config.config, so the order must hold. This class never
 * assigns store, config or log, so they must be non-null before handleConfig and the later steps
 * use them.
 */
package de.evrelor.mphilos.app;

import com.badlogic.gdx.files.FileHandle;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.config.ConfigApp;
import de.evrelor.mphilos.config.ConfigContent;
import de.evrelor.mphilos.config.ConfigView;
import de.evrelor.mphilos.config.MPHConfig;
import de.evrelor.mphilos.datastore.MPHDatastore;
import de.evrelor.mphilos.log.MPHLogger;
import de.evrelor.mphilos.module.MPHModuleManager;
import de.evrelor.mphilos.util.MPHLocale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class MPHApp extends MPHAppMetadata {

	public MPHLocale locale;
	
	public MPHDatastore store;
	
	public MPHConfig config;

	public MPHLogger log;
	
	/**
	 * Even the hidden instance runs the whole initialization sequence through the public
	 * constructor.
	 */
	private MPHApp() {
		this("hidden");
	}
	
	public MPHApp(String id) {
		super(id);
		initialize();
	}
	
	/**
	 * Guards initialize so the sequence runs at most once per instance.
	 */
	private boolean isInitialized;
	
	private void initialize() {
		if(!isInitialized) {
			// This step must come first so that a pending update replaces the app folder before
			// handleResources checks whether that folder exists.
			handleUpdates();
			
			handleResources();

			handleLocale();

			handleModules();
			
			handleConfig();
			
			Mphilos.log.info("Init app " + id + " with config: " + config.config.toString());
			
			handleContents();
			
			handleUUID();
			
			// Flushed after handleContents so the content version keys written there are saved
			// together.
			store.flush();
			isInitialized = true;
		}
	}

	public boolean isInitialized() {
		return isInitialized;
	}
	
	public ConfigApp[] getLinkedApps() {
		return config.config.apps;
	}

	/**
	 * Copies only mphilos.json from the bundle; the content archives are extracted later by
	 * handleContents.
	 */
	private void unpackResources() {
		FileHandle dir = Mphilos.files.file(getPath());
		if(dir.exists()) {
			Mphilos.log.info("Not unpacking resources from bundle, folder exists");
		}
		else {
			Mphilos.files.copy(Mphilos.files.resource(Mphilos.files.append(getResourcePath(), "mphilos.json")), Mphilos.files.append(getPath(), "mphilos.json"));
		}
	}

	private String pathForContent(String contentPath) {
		return Mphilos.files.append(getPath(), contentPath);
	}
	
	/**
	 * For example, content id 3 with version 2 gives "3_2.zip".
	 */
	protected String fileNameForContent(ConfigContent content) {
		return Integer.toString(content.id) + "_" + Integer.toString(content.version) + ".zip";
	}
	
	protected String pathForContent(ConfigContent content) {
		return Mphilos.files.append(getPath(), content.path);
	}
	
	private String keyForContent(int contentID) {
		return keyForContent(Integer.toString(contentID));
	}
	
	private String keyForContent(String contentID) {
		return "content_" + contentID;
	}
	
	/**
	 * Joins the literal prefix, the app id, the content id and the content path with no
	 * separators.
	 */
	protected String passwordForContent(ConfigContent content) {
		return "mphilos" + id + content.id + content.path;
	}

	/**
	 * The app folder is emptied before the move so that no files from the old install remain
	 * beside the updated ones.
	 */
	private void handleUpdates() {
		if(Mphilos.files.file(getUpdatePath()).exists()) {
			Mphilos.log.info("Found update for app: " + id);
			if(Mphilos.files.file(getPath()).exists()) {
				Mphilos.log.info("Emptying directory for app: " + id);
				Mphilos.files.file(getPath()).emptyDirectory();
			}
			Mphilos.log.info("Moving " + getUpdatePath() + " to " + getPath());
			Mphilos.files.file(getUpdatePath()).moveTo(Mphilos.files.file(getPath()));
		}
	}
	
	private void handleResources() {
		if(!Mphilos.files.file(getPath()).exists()) {
			Mphilos.log.info("Handling resources for app: " + id);
			unpackResources();
		}
	}
	
	private void handleLocale() {
		locale = Mphilos.locale;
		locale.initializeAndAddLocale(getResourcePath(), getPath(), "mphilos_locale");
	}
	
	private void handleModules() {
		MPHModuleManager.initModules(this);
	}
	
	private void handleConfig() {
		config.loadConfig(Mphilos.files.file(Mphilos.files.append(getPath(), "mphilos.json")));

		Mphilos.log.info("Loaded config: " + config.config.toString());
	}
	
	/**
	 * A content is extracted only when its target is missing or is not a directory, so a newer
	 * version in the config does not replace an existing folder. After a successful extraction,
	 * content 3 at version 2 is stored as key "content_3" with value "2".
	 */
	private void handleContents() {
		for(ConfigContent content : config.config.contents) {			
			// This uses the String overload, which resolves to the same folder as
			// pathForContent(content) in handleContent.
			FileHandle out = Mphilos.files.file(pathForContent(content.path));
			if(!out.exists() || !out.isDirectory()) {
				if(!handleContent(content)) continue;
				Mphilos.log.info("Unpacked content: " + keyForContent(content.id) + " = " + Integer.toString(content.version));
				store.putString(keyForContent(content.id), Integer.toString(content.version));
			}
			else {
				Mphilos.log.info("Skipping content because already existing: " + pathForContent(content.path) + " (App " + id + ")");
			}
		}
	}
	
	/**
	 * A ZipException is printed and not rethrown; false tells handleContents not to record the
	 * version.
	 */
	protected boolean handleContent(ConfigContent content) {
		String fileName = fileNameForContent(content);
		FileHandle res = Mphilos.files.resource(Mphilos.files.append(getResourcePath(), fileName));
		String destination = pathForContent(content);
		String password = passwordForContent(content);
		ZipFile f;
		try {
			f = new ZipFile(res.file());
			// The password is set only for encrypted archives; plain archives extract without it.
			if(f.isEncrypted()) {
				f.setPassword(password);
			}
			f.extractAll(destination);
		} catch (ZipException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private void handleUUID() {
		// A null or empty UUID in the config only logs and writes nothing.
		if((config != null) && (config.config != null) && (config.config.uuid != null) && (config.config.uuid.length() > 0)) {
			// The global Mphilos.store is used here, not this app's store, so one "mphuuid" value
			// is shared across apps. It is rewritten only when it differs.
			String uuid = Mphilos.store.getString("mphuuid");
			if((uuid != null) && (config.config.uuid.equals(uuid))) {
				Mphilos.log.info("UUID already registered: " + uuid);
			}
			else {
				Mphilos.log.info("Registering UUID: " + config.config.uuid);
				Mphilos.store.storeString("mphuuid", config.config.uuid);
			}
		}
		else {
			Mphilos.log.info("No UUID to register");
		}
	}
	
	/**
	 * Calls run in this order: the will-switch listener, the status bar style, view visibility,
	 * adding the config views, and then the did-switch listener.
	 */
	public void switchTo() {
		log.info("Switching to");
		Mphilos.listener.appsWillSwitchToApp(this);
		Mphilos.ui.setStatusBarStyle(config.config.statusbarstyle);
		//Show or hide views first
		if(config.config.showrenderingonstart) {
			if(Mphilos.ui.views.isShowingViews()) Mphilos.ui.views.hideViews();
		} else {
			if(!Mphilos.ui.views.isShowingViews()) Mphilos.ui.views.showViews();
		}
		for(ConfigView view : config.config.views) {
			Mphilos.ui.views.addView(view);
		}
		Mphilos.listener.appsDidSwitchToApp(this);
	}
	
	public void switchFrom() {
		log.info("Switching from");
		Mphilos.listener.appsWillSwitchFromApp(this);
		// The views are reset between the two listener calls, so listeners see them before and
		// after removal.
		Mphilos.ui.views.reset();
		Mphilos.listener.appsDidSwitchFromApp(this);
	}
	
	public String getLogTag() {
		return "mPhilos " + id;
	}
	
	private boolean viewHasPosition(ConfigView view, String position) {
		// The match ignores case, so a position of "Right" counts as "right".
		return view.position.equalsIgnoreCase(position);
	}
	
	public boolean hasRightView() {
		boolean out = false;
		for(ConfigView view : config.config.views) {
			if(viewHasPosition(view, "right")) {
				out = true;
				break;
			}
		}
		return out;
	}
	
	@Override
	public String toString() {
		return config.config.appname + " (" + id + ")";
	}
	
	/**
	 * Any exception from the sync check is logged and swallowed, so a caller such as
	 * MPHApps.switchToAppID still goes on to switchTo.
	 */
	public void handleSync() {
		try {
			handleSyncInternal();
		} catch (Exception e) {
			Mphilos.log.info("Exception trying to handle sync: " + e.getMessage() + ", " + e.toString());
		}
	}
	
	/**
	 * The gating values come from the active app's config and the global store, not from this
	 * instance.
	 */
	private void handleSyncInternal() {
		Mphilos.log.info("Handling sync");
		if(Mphilos.isAutoSyncDisabled()) {
			Mphilos.log.info("Automatic synchronization is disabled");
		}
		else if(
				(Mphilos.store != null) &&
				(Mphilos.sync != null) &&
				(Mphilos.apps != null) &&
				(Mphilos.apps.getActiveApp() != null) &&
				(Mphilos.apps.getActiveApp().config != null) &&
				(Mphilos.apps.getActiveApp().config.config != null)) {
			// A frequency below one second, such as 0, turns automatic sync off for the active
			// app.
			if(Mphilos.apps.getActiveApp().config.config.appconfigfrequency < 1f) {
				Mphilos.log.info("Aborting sync, appconfigfrequency < 1");
				
			}
			else {
				long lastSyncTime = Mphilos.store.getLong("mphlastsynctime");
				// Milliseconds are converted to seconds as a float.
				float timeDiff = (System.currentTimeMillis() - lastSyncTime) / 1000f;
				// When no time is stored (0) or less than one second has passed, the current time
				// is stored and no synchronization runs.
				if((timeDiff < 1) || (lastSyncTime == 0)) {
					Mphilos.log.info("Syncing, last sync time < 1: " + lastSyncTime);
					Mphilos.store.storeLong("mphlastsynctime", System.currentTimeMillis());
				}
				else {
					Mphilos.log.info("Time since last sync: " + timeDiff + " seconds, freq:" + Mphilos.apps.getActiveApp().config.config.appconfigfrequency);
					// For example, if the last sync was 90 s ago and the frequency is 60, then 90
					// >= 60 and synchronize(true) runs.
					if(timeDiff >= Mphilos.apps.getActiveApp().config.config.appconfigfrequency) {
						Mphilos.log.info("Time since last sync greater than appconfigfreq: " + Mphilos.apps.getActiveApp().config.config.appconfigfrequency);
						Mphilos.sync.synchronize(true);
					}
				}
			}			
		}
		else {
			Mphilos.log.info("Aborting sync, null pointer found");
		}
	}
}
