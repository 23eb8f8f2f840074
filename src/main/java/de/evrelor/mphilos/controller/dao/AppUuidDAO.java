/*
 * Declares loading and saving of an AppUuid; loadUUID returns nothing.
 */
package de.evrelor.mphilos.controller.dao;

import de.evrelor.mphilos.model.AppUuid;

public interface AppUuidDAO {
	void loadUUID();
	void saveUUID(AppUuid uuidContainer);

}
