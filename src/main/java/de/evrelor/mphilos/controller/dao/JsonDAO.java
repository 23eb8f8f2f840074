/*
 * Declares saving a JSONObjectWrapper and a loadJson that returns nothing.
 */
package de.evrelor.mphilos.controller.dao;

import de.evrelor.mphilos.model.JSONObjectWrapper;

public interface JsonDAO {
	void loadJson();
	void saveJson(JSONObjectWrapper json);
}
