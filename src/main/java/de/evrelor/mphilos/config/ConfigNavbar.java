/*
 * Navigation bar settings held by ConfigView; verify() on a plain ConfigView fails with
 * CONFIG_FIELD_SUBCLASS_NULL when navbar is null. Every color field must be exactly 8 characters
 * long, so a 7- or 9-character value fails as too short or too long. Text, icon and func fields
 * accept an empty string but not null.
 */
package de.evrelor.mphilos.config;

public class ConfigNavbar extends ConfigBase {

	public boolean enabled;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String bgcolor;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String icon;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String text;
	
	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String textcolor;

	/**
	 * This flag is not checked against the other left button fields; they are validated whether or
	 * not it is set.
	 */
	public boolean leftbutton;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String leftbuttontext;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String leftbuttoncolor;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String leftbuttontextcolor;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String leftbuttonicon;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String leftbuttonfunc;

	public boolean rightbutton;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String rightbuttontext;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String rightbuttoncolor;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String rightbuttontextcolor;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String rightbuttonicon;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String rightbuttonfunc;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String fgcolor;
}
