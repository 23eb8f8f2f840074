/*
 * Loading screen settings. displayduration may be 0, but progressbarduration must be at least 1,
 * and image and button may be empty but not null.
 */
package de.evrelor.mphilos.config;

public class ConfigLoadingScreen extends ConfigBase {

	/* display loading screen on app start */
	public boolean displayonstart;

	@ConfigValueAllowedRange(min = 0, max = Integer.MAX_VALUE)
	public int displayduration;

	public boolean progressbar;

	@ConfigValueAllowedRange(min = 1, max = Integer.MAX_VALUE)
	public int progressbarduration;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String image;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String button;
}
