/*
 * Pairs a locale name of 1 to 10 characters with an http or https URL.
 */
package de.evrelor.mphilos.config;

public class ConfigAppLocale extends ConfigBase {

	@ConfigValueAllowedLength(min = 1, max = 10)
	public String name;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String url;

}
