/*
 * Derives every location of an app from its id: bundled resources under RES_PATH, the installed
 * folder "mphilos_app_<id>" in persistent storage, and a sibling folder with the suffix "_update".
 * Each of these holds a mphilos.json, and the query methods check which ones exist. For id "demo",
 * the paths are persistent/mphilos_app_demo and persistent/mphilos_app_demo_update.
 */
package de.evrelor.mphilos.app;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.util.MPHConstants;

public class MPHAppMetadata {

	public String id;
	
	private String updateConfigPath;
	
	private String resourceConfigPath;
	
	private String resourcePath;
	
	private String configPath;
	
	private String updatePath;
	
	private String path;
	
	private boolean isBundled;
	
	/**
	 * Private, so every instance gets an id and its computed paths.
	 */
	private MPHAppMetadata() {}
	
	public MPHAppMetadata(String id) {
		this();
		this.id = id;
		initPaths();
	}
	
	private void initPaths() {
		resourcePath = Mphilos.files.append(MPHConstants.RES_PATH, id);
		path = Mphilos.files.append(Mphilos.files.persistent, "mphilos_app_" + id);
		configPath = Mphilos.files.append(path, "mphilos.json");
		// The suffix is concatenated rather than appended, so the update folder is a sibling of
		// path, not a child.
		updatePath = path + "_update";
		updateConfigPath = Mphilos.files.append(updatePath, "mphilos.json");
	}
	
	public boolean isBundled() {
		// A null resourceConfigPath means the bundle has not been checked yet.
		if(resourceConfigPath != null) {
			return isBundled;
		}
		//Retrieve only once, the result is cached afterwards
		resourceConfigPath = Mphilos.files.append(resourcePath, "mphilos.json");
		isBundled = Mphilos.files.fileExistsFast(Mphilos.files.resource(resourceConfigPath)); 
		return isBundled;
	}
	
	public boolean isOnDisk() {
		// Not cached, so each call checks storage again.
		return Mphilos.files.fileExistsFast(Mphilos.files.file(configPath));
	}

	public boolean hasUpdate() {
		return Mphilos.files.fileExistsFast(Mphilos.files.file(updateConfigPath));
	}
	
	public String getResourcePath() {
		return resourcePath;
	}
	
	public String getConfigPath() {
		return configPath;
	}
	
	public String getPath() {
		return path;
	}

	public String getUpdatePath() {
		return updatePath;
	}

	public String getUpdateConfigPath() {
		return updateConfigPath;
	}
	
	@Override
	public String toString() {
		return super.toString() + " (App ID " + (id != null ? id : "null") + ")";
	}
}
