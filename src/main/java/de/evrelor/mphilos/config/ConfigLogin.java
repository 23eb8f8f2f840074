/*
 * Holds app entries and a session string that may be empty.
 */
package de.evrelor.mphilos.config;

public class ConfigLogin extends ConfigBase {

	public ConfigApp[] apps;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String session;
}
