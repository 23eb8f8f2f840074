/*
 * Holds one process-wide UUID string in a lazily created singleton that callers fill once and read
 * back through getInstance().
 */
package de.evrelor.mphilos.model;

import java.io.Serializable;

public class AppUuid implements Serializable {
	
	private static AppUuid instance;
	private static final String TAG = AppUuid.class.getSimpleName();
    private static final long serialVersionUID = -7181298204995489208L;
	
	private String UUID;
	
	public String getUUID() {
		return UUID;
	}

	public void setUUID(String _uUID) {
		UUID = _uUID;
	}

	public static AppUuid getInstance() {
		// The debug line is written only when the singleton is first created.
		if (instance == null) {
			instance = new AppUuid();
			android.util.Log.d(TAG, "is initiated");
		}
		return instance;
	}
	
}
