/*
 * Holds the loaded apps in an ArrayMap keyed by id and tracks the active one. switchToAppID,
 * updateApp and unloadBackgroundApps post their work to the main thread, so the map and activeApp
 * change there. Switching to an id that is not loaded constructs the app, which runs its full
 * initialization, and then syncs and activates it. getAllLinkedAppIDs follows the config links
 * transitively.
 */
package de.evrelor.mphilos.app;

import com.badlogic.gdx.utils.ArrayMap;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.util.MPHConstants;

import java.util.ArrayList;

public class MPHApps {
	
	protected MPHApp activeApp;
	
	protected ArrayMap<String, MPHApp> apps = new ArrayMap<String, MPHApp>(MPHConstants.APP_DEFAULT_CAPACITY);
	
	public MPHApp[] getApps() {
		MPHApp[] out = new MPHApp[apps.size];
		for(int i = 0; i < apps.size; i++) {
			out[i] = apps.getValueAt(i);
		}
		return out;	
	}
	
	/**
	 * An id that is not loaded gives an empty array, so links from unloaded apps are not followed
	 * further.
	 */
	protected String[] getLinkedAppIDsForID(String id) {
		String[] out;
		MPHApp app = apps.get(id);
		if(app == null) {
			out = new String[0];
		}
		else {
			out = new String[app.config.config.apps.length];
			for(int i = 0; i < app.config.config.apps.length; i++) {
				out[i] = app.config.config.apps[i].id;
			}
		}
		return out;
	}
	
	/**
	 * Example: A is loaded and links to B, which is not loaded. Pass 1 searches A, so toSearch
	 * becomes [A,B]. Pass 2 removes A, which was already searched. Pass 3 searches B and finds no
	 * links. Pass 4 removes B and toSearch is empty. The result is [A,B], in the order first
	 * visited, and cycles end because searched ids are dropped.
	 */
	public String[] getAllLinkedAppIDs() {
		ArrayList<String> searched = new ArrayList<String>(1);
		ArrayList<String> toSearch = new ArrayList<String>(1);
		for(MPHApp mphApp : getApps()) {
			toSearch.add(mphApp.id);
		}
		boolean searching = true;
		while(searching && (toSearch.size() >= 1)) {
			//Iterate over a copy since toSearch is modified inside the loop
			for(String mphAppID : new ArrayList<String>(toSearch)) {
				if(searched.contains(mphAppID)) {
					toSearch.remove(mphAppID);
					// The break starts a new pass over a fresh copy after each removal.
					break;
				}
				for(String linkedID : getLinkedAppIDsForID(mphAppID)) {
					toSearch.add(linkedID);
				}
				searched.add(mphAppID);
			}
		}
		return searched.toArray(new String[searched.size()]);
	}
	
	/**
	 * New metadata objects are built instead of using loaded apps, so ids that are not loaded also
	 * get paths.
	 */
	public MPHAppMetadata[] getAllLinkedApps() {
		String[] appIDs = getAllLinkedAppIDs();
		MPHAppMetadata[] out = new MPHAppMetadata[appIDs.length];
		for(int i = 0; i < out.length; i++) {
			out[i] = new MPHAppMetadata(appIDs[i]);
		}
		return out;
	}
	
	public boolean appLoaded(MPHApp app) {
		return appLoaded(app.id);
	}
	
	public boolean appLoaded(String id) {
		return apps.containsKey(id);
	}
	
	public void updateApp(MPHApp app) {
		updateApp(app.id);
	}
	
	/**
	 * The app is removed and rebuilt so that its constructor runs again, applying any update
	 * folder. activeApp is cleared first so that the switch does not report the app as already
	 * active.
	 */
	public void updateApp(final String appID) {
		Mphilos.util.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				if(appID != null) {
					if(activeApp != null && activeApp.id.equals(appID)) {
						activeApp.switchFrom();
						activeApp = null;
					}
					if(apps.containsKey(appID)) {
						apps.removeKey(appID);
					}
					addApp(appID);
					switchToAppID(appID);
				}
			}
		});
	}
	
	protected MPHApp addApp(String id) {
		MPHApp app = new MPHApp(id);
		apps.put(id, app);
		return app;
	}
	
	public MPHApp getActiveApp() {
		return activeApp;
	}
	
	public void switchToAppID(final String id) {
		Mphilos.util.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				Mphilos.log.info("Switching to app with ID " + id);
				// Ids match when both are the same reference or are equal strings, which also
				// covers a null id against a null activeApp.id.
				if((activeApp != null) && (activeApp.id == id || (id != null && id.equals(activeApp.id)))) {
					Mphilos.log.info("App with ID " + id + " is already active");
				}
				else {
					if(activeApp != null) {
						activeApp.switchFrom();
						// The previous app is put back into the map so a later switch reuses it
						// without initializing again.
						apps.put(activeApp.id, activeApp);
					}
	
					if(!apps.containsKey(id)) {
						activeApp = addApp(id);
					}
					else {
						activeApp = apps.get(id);
					}
					// Sync runs after activeApp is set and before the views are switched.
					activeApp.handleSync();
					activeApp.switchTo();
				}
			}
		});
	}
	
	public void unloadBackgroundApps() {
		Mphilos.util.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				//Only the first apps.size values are valid; go backwards since entries get removed
				for(int i = apps.size - 1; i >= 0; i--) {
					MPHApp app = apps.getValueAt(i);
					// activeApp must be set here; every app except the active one is removed.
					if(!app.id.equals(activeApp.id)) {
						apps.removeKey(app.id);
					}
				}
			}
		});
	}

	/**
	 * Sets the field directly, without switchFrom, switchTo or a map entry.
	 */
	public void setActiveApp(MPHApp activeApp) {
		this.activeApp = activeApp;
	}
	
}
