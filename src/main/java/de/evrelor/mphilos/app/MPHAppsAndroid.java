/*
 * Makes MPHApps create MPHAppAndroid, so contents unpack from Android assets.
 */
package de.evrelor.mphilos.app;

public class MPHAppsAndroid extends MPHApps {

	@Override
	protected MPHApp addApp(String id) {
		MPHApp app = new MPHAppAndroid(id);
		apps.put(id, app);
		return app;
	}
}
