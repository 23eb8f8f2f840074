package de.evrelor.mphilos.config;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ConfigBase extends ConfigVerifiable {

	/**
	 * Upper bound on the length of most string fields in subclasses.
	 */
	protected static final int STR_MAX_LEN = 1024; /* max, also used in subclasses */

	/**
	 * Color strings must be exactly this long.
	 */
	protected static final int STR_COLOR_LEN = 8 /* exact, also used in subclasses */; 

	@Override
	public String toString() {
		// Lists every field, including inherited ones.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

}
