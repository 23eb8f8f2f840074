/*
 * Adds a store name and write-through helpers to libGDX Preferences. Each store method puts its
 * value and then flushes at once, so nothing waits for a later flush. Subclasses supply the
 * Preferences methods themselves.
 */
package de.evrelor.mphilos.datastore;

import com.badlogic.gdx.Preferences;

import java.util.Map;
import java.util.Set;

public abstract class MPHDatastore implements Preferences {

	private String storeName;
	private String del = "000000000000000000000000000000000000000000000000000000";
		
	public MPHDatastore(String storeName) {
		this.storeName = storeName;
	}
	
	public String getStoreName() {
		return storeName;
	}
	
	public Set<String> getKeys() {
		return get().keySet();
	}
	
	public void store(Map<String, ?> vals) {
		put(vals);
		flush();
	}
	
	public void storeBoolean(String key, boolean val) {
		putBoolean(key, val);
		flush();
	}
	
	public void storeFloat(String key, float val) {
		putFloat(key, val);
		flush();
	}
	
	public void storeInteger(String key, int val) {
		putInteger(key, val);
		flush();
	}
	
	public void storeLong(String key, long val) {
		putLong(key, val);
		flush();
	}
		
	public void storeString(String key, String val) {
		putString(key, val);
		flush();
	}

	/**
	 * Overwrites the value with the fixed del string instead of removing the key, so contains
	 * still reports the key afterwards.
	 */
	public void removeSecure(String key) {
		putString(key, del);
		flush();
	}
	
	public void clearSecure() {
		for(String key : getKeys()) {
			removeSecure(key);
		}
		// Each removeSecure already flushes; this last flush also runs when there are no keys.
		flush();
	}
}
