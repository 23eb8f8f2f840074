package de.evrelor.mphilos.model;

import java.io.Serializable;

/**
 * Holds JSON as text, which is Serializable, unlike org.json.JSONObject.
 */
public class JSONObjectWrapper implements Serializable {
	
	private static final long serialVersionUID = -1347293047247795155L;
	
	private String jsonString;

	/**
	 * @return the jsonString
	 */
	public String getJsonString() {
		return jsonString;
	}

	/**
	 * @param _jsonString the jsonString to set
	 */
	public void setJsonString(String _jsonString) {
		this.jsonString = _jsonString;
	}
	
}
