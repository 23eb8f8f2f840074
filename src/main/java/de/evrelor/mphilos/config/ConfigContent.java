/*
 * Describes a downloadable content item: a positive id and version, a non-empty path, and an http
 * or https url.
 */
package de.evrelor.mphilos.config;

public class ConfigContent extends ConfigBase {

	@ConfigValueAllowedRange(min = 1, max = Integer.MAX_VALUE)
	public int id;

	@ConfigValueAllowedRange(min = 1, max = Integer.MAX_VALUE)
	public int version;

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String path;

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	@ConfigValueIsURL
	public String url;

	public boolean wlanonly;

}
