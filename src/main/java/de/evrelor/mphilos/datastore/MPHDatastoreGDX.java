/*
 * Backs MPHDatastore with a libGDX Preferences store looked up by name, and passes every read,
 * write, clear and flush straight through to it. The lookup happens in the constructor, so Gdx.app
 * must be set up before one is built. Changes are persisted on flush, which the base class store
 * helpers call after each write.
 */
package de.evrelor.mphilos.datastore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

public class MPHDatastoreGDX extends MPHDatastore {

	/**
	 * All values live in this wrapped store; this object itself holds only the store name kept by
	 * the base class.
	 */
	private Preferences storeInstance;
	
	public MPHDatastoreGDX(String storeName) {
		super(storeName);
		storeInstance = Gdx.app.getPreferences(storeName);
	}

	/**
	 * Returns the wrapped store, not this object, so a chained call such as
	 * putBoolean(...).putInteger(...) goes on to the wrapped store directly; the values still land
	 * in the same place.
	 */
	@Override
	public Preferences putBoolean(String key, boolean val) {
		return storeInstance.putBoolean(key, val);
	}

	@Override
	public Preferences putInteger(String key, int val) {
		return storeInstance.putInteger(key, val);
	}

	@Override
	public Preferences putLong(String key, long val) {
		return storeInstance.putLong(key, val);
	}

	@Override
	public Preferences putFloat(String key, float val) {
		return storeInstance.putFloat(key, val);
	}

	@Override
	public Preferences putString(String key, String val) {
		return storeInstance.putString(key, val);
	}

	@Override
	public Preferences put(Map<String, ?> vals) {
		return storeInstance.put(vals);
	}

	@Override
	public boolean getBoolean(String key) {
		return storeInstance.getBoolean(key);
	}

	@Override
	public int getInteger(String key) {
		return storeInstance.getInteger(key);
	}

	@Override
	public long getLong(String key) {
		return storeInstance.getLong(key);
	}

	@Override
	public float getFloat(String key) {
		return storeInstance.getFloat(key);
	}

	@Override
	public String getString(String key) {
		return storeInstance.getString(key);
	}

	/**
	 * The defValue variants return defValue for an absent key; the one-argument getters fall back
	 * to the libGDX defaults for each type.
	 */
	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return storeInstance.getBoolean(key, defValue);
	}

	@Override
	public int getInteger(String key, int defValue) {
		return storeInstance.getInteger(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
		return storeInstance.getLong(key, defValue);
	}

	@Override
	public float getFloat(String key, float defValue) {
		return storeInstance.getFloat(key, defValue);
	}

	@Override
	public String getString(String key, String defValue) {
		return storeInstance.getString(key, defValue);
	}

	@Override
	public Map<String, ?> get() {
		return storeInstance.get();
	}

	@Override
	public boolean contains(String key) {
		return storeInstance.contains(key);
	}

	/**
	 * Clears the wrapped store's values; like the puts, this is persisted only by a flush.
	 */
	@Override
	public void clear() {
		storeInstance.clear();
	}

	@Override
	public void remove(String key) {
		storeInstance.remove(key);
	}

	@Override
	public void flush() {
		storeInstance.flush();
	}
}
