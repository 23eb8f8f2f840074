/*
 * Declares parameterless saving and loading of user settings.
 */
package de.evrelor.mphilos.controller.dao;

public interface UserSettingsDAO {
	void saveSettings();
	void loadSettings();
}
