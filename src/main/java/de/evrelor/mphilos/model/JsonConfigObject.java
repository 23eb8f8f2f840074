package de.evrelor.mphilos.model;

import org.json.JSONObject;

/**
 * 
 * Holds the configuration as a JSONObject in the static field fullJsonObject.
 */
public class JsonConfigObject {
	/**
	 * Shared by the whole process and null until setFullJsonObject is called; the getter hands out
	 * the same mutable object.
	 */
	private static JSONObject fullJsonObject;

	/**
	 * @return the fullJsonObject
	 */
	public static JSONObject getFullJsonObject() {
		return fullJsonObject;
	}

	/**
	 * @param _fullJsonObject the fullJsonObject to set
	 */
	public static void setFullJsonObject(JSONObject _fullJsonObject) {
		fullJsonObject = _fullJsonObject;
	}

}
