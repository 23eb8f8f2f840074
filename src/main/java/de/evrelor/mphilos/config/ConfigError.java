/*
 * Pairs an MPHError code with its message. isValid() needs both, and toString() prefers the
 * message, then the code, then an empty string.
 */
package de.evrelor.mphilos.config;

import de.evrelor.mphilos.exception.MPHError;

public class ConfigError extends ConfigBase {

	public MPHError code;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String error;

	public boolean isValid() {
		return (code != null && error != null);
	}

	@Override
	public String toString() {
		return (error != null ? error : (code != null ? code.toString() : ""));
	}

}
