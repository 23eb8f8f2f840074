package de.evrelor.mphilos.config;

public class ConfigView extends ConfigBase {

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String id;

	/**
	 * An empty position is explicitly allowed, but null fails.
	 */
	@ConfigValueAllowedValues({ "center", "left", "right", "" })
	public String position;

	/* when entering the screen, should a bounce-back animation be shown? */
	public boolean scrollbounce;

	/**
	 * There is no empty option here, so orientation must be set.
	 */
	@ConfigValueAllowedValues({"both", "landscape", "portrait"})
	public String orientation;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String bgcolor;

	/* settings for navbar */
	public ConfigNavbar navbar;
}
