/*
 * Holds twelve iOS icon URLs under the names shown. verify() walks these declared fields and
 * requires each to be non-null, 1 to 1024 characters long and accepted by UrlValidator with only
 * the http and https schemes. An empty string already fails the length check, and a null value
 * fails as CONFIG_FIELD_INVALID. When ConfigJsonReader reads strictly, the JSON object must carry
 * a key for every one of these field names.
 */
package de.evrelor.mphilos.config;

public class ConfigAppIconIOS extends ConfigBase {

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i58x58;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i29x29;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i80x80;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i40x40;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i57x57;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i120x120;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i114x114;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i152x152;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i76x76;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i72x72;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i1024x1024;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String i144x144;

}
