/*
 * Holds an app entry whose id, name and config URL must be non-null and 1 to 1024 characters long.
 */
package de.evrelor.mphilos.config;

public class ConfigApp extends ConfigBase {

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String id;

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String name;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String config;

}
