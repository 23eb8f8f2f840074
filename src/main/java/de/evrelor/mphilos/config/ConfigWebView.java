/*
 * Web view settings: a non-empty http or https url, plus a domain list and display flags.
 */
package de.evrelor.mphilos.config;

public class ConfigWebView extends ConfigView {

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	@ConfigValueIsURL
	public String url;

	public String[] alloweddomains;

	public boolean showpagetitle;

	public boolean fixscroll;

	public boolean fixshadows;

	public boolean injectbridge;

}
