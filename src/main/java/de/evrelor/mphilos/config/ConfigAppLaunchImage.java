/*
 * Holds nine launch image URLs under the same rules as the icon classes: non-null, 1 to 1024
 * characters and an http or https URL. It is reached through ConfigBlueprint.applaunchimage, which
 * must itself be non-null, because a null nested ConfigVerifiable field aborts verification with
 * CONFIG_FIELD_SUBCLASS_NULL.
 */
package de.evrelor.mphilos.config;

public class ConfigAppLaunchImage extends ConfigBase {

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i1024x768;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i768x1004;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i1536x2008;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i1536x2048;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i768x1024;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i640x1136;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i2048x1536;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i640x960;
	
	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i320x480;

}
