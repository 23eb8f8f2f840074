/*
 * Adds menu colors and items to a view, with each color exactly 8 characters long. verify() on
 * this class reads only the fields declared here, so it does not check the inherited ConfigView
 * fields or the menudata elements.
 */
package de.evrelor.mphilos.config;

public class ConfigMenuView extends ConfigView {
	
	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String blocksplitcolor; /* split between different rendering blocks */

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String itemactivebgcolor;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String itembgcolor;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String itemactivehovercolor;
	
	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String itemactivetextcolor;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String itemactivetextshadowcolor;

	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String itemtextcolor;
	
	@ConfigValueAllowedLength(min = STR_COLOR_LEN, max = STR_COLOR_LEN)
	public String itemtextshadowcolor;

	public ConfigMenuItem[] menudata;

}
