/*
 * Holds five Android icon URLs. On verify() each must be non-null, 1 to 1024 characters long and a
 * valid http or https URL; the first field that fails raises its MPHErrorException.
 */
package de.evrelor.mphilos.config;

public class ConfigAppIconAndroid extends ConfigBase {

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String hdpi;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String ldpi;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String mdpi;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String xhdpi;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String xxhdpi;
}
