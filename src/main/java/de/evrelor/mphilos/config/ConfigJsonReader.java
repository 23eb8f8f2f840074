/*
 * Reads configuration JSON with libGDX Json and can insist that the JSON carries a key for every
 * field the target class declares. readFields() runs that check before the normal field mapping,
 * but only after setIgnoreMissingFields(false); by default, missing keys are tolerated.
 */
package de.evrelor.mphilos.config;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import de.evrelor.mphilos.exception.MPHError;
import de.evrelor.mphilos.exception.MPHErrorException;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * extended version of json reader/writer used to parse json configuration
 */

public class ConfigJsonReader extends Json {

	private boolean ignoreMissingFields = true;

	public void setIgnoreMissingFields(boolean ignoreMissingFields) {
		this.ignoreMissingFields = ignoreMissingFields;
	}

	/**
	 * Fails on a null object or an empty JSON map. It then matches the class's own declared field
	 * names case-sensitively against the JSON keys; for example, a ConfigContent JSON without
	 * "wlanonly" raises CONFIG_FIELD_MISSING.
	 */
	private void searchMissingFields(Object object, JsonValue jsonMap) {
		if (object == null || jsonMap == null || jsonMap.size < 1)
			throw new MPHErrorException(MPHError.CONFIG_FIELD_MISSING_NULL);

		Set<String> jsonFields = new HashSet<String>(jsonMap.size);

		JsonValue jsonField = jsonMap.child;
		while (jsonField != null) {
			if (jsonField.name != null)
				jsonFields.add(jsonField.name);
			jsonField = jsonField.next;
		}

		Field[] fields = object.getClass().getDeclaredFields();

		for (Field f : fields) {
			if (!jsonFields.contains(f.getName())) {
				throw new MPHErrorException(MPHError.CONFIG_FIELD_MISSING, object.getClass().getName(), f.getName());
			}
		}
	}

	@Override
	public void readFields(Object object, JsonValue jsonMap) {
		if (ignoreMissingFields == false)
			searchMissingFields(object, jsonMap);

		super.readFields(object, jsonMap);
	}

}
