/*
 * Describes a menu entry: a non-empty id; text, icon and action that may be empty but not null;
 * and a non-negative block and position.
 */
package de.evrelor.mphilos.config;

public class ConfigMenuItem extends ConfigBase {

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String id;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String text;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String icon;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String action;

	@ConfigValueAllowedRange(min = 0, max = Integer.MAX_VALUE)
	public int block;

	@ConfigValueAllowedRange(min = 0, max = Integer.MAX_VALUE)
	public int position;

	public boolean closemenu;

}
