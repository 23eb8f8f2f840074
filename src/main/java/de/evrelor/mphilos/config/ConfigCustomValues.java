/*
 * Stores a JSON object of arbitrary string keys and values in two parallel arrays. read() fills
 * them and write() emits them again through the libGDX Json.Serializable hooks. Lookups go by
 * position or by key, ignoring case. The arrays carry no annotations, so verify() checks nothing
 * here.
 */
package de.evrelor.mphilos.config;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ConfigCustomValues extends ConfigBase implements Json.Serializable {

	/* ############################### */
	/* ########### MEMBERS ########### */
	/* ############################### */

	private String[] keys;
	private String[] values;

	/* ############################### */
	/* ###### PUBLIC RW INTERFACE #### */
	/* ############################### */

	@Override
	public void write(Json json) {
		// An empty object read leaves keys null and writes no field.
		for (int i=0; keys != null && i<keys.length; i++) {
			json.writeValue(keys[i], values[i]);
		}
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		if (jsonData == null) {
			throw new RuntimeException("Invalid data: null");
		}

		/* normal case: key-value store present */

		if (jsonData.size >= 1) {

			/* allocate space according to json data */
			if (keys == null || values == null) {
				keys = new String[jsonData.size];
				values = new String[jsonData.size];
			}

			JsonValue child = jsonData.child;

			for (int i=0; i<jsonData.size; i++) {

				// A missing child, a nameless entry or a value whose asString() is null stops the
				// whole read.
				if (child == null || child.name == null || child.asString() == null) {
					String msg = "Invalid custom value data: " + jsonData.toString();
					throw new RuntimeException(msg);
				}

				keys[i] = child.name;
				values[i] = child.asString();

				child = child.next;
			}

		}

	}

	public String getValueWithIndex(int index) {
		if (keys == null || values == null) {
			return null;
		}

		// Only the upper bound is checked, so the index must not be negative.
		if (index > keys.length-1 || index > values.length-1) {
			return null;
		}

		return values[index];
	}

	public String getValueWithKey(String key) {
		String ret = null;

		if (keys == null || values == null) {
			return ret;
		}

		int idx = 0;

		// The first key matching case-insensitively wins: with keys Color and COLOR, a lookup of
		// "color" returns the first value. A null key matches nothing.
		for (String k : keys) {
			if (k.equalsIgnoreCase(key)) {
				if (idx <= values.length-1)
					ret = values[idx];
				break;
			}

			idx++;
		}

		return ret;
	}

	@Override
	public String toString() {

		String out;

		if (keys == null || values == null) {
			out = "Error: key-value store not initialized";
		} else if (keys.length != values.length) {
			out = "Error: key-value number of items not balanced";
		} else {
			out = "Constants:\n\n";

			for (int i=0; i<keys.length; i++) {
				out += keys[i] + " = " + values[i] + "\n";
			}	
		}

		return out;
	}

}
