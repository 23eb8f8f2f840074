/*
 * Rounds doubles through their Double.toString digits, so a value like 1.005 is scaled as printed,
 * not as its binary approximation.
 */
package de.evrelor.mphilos.util;

import java.math.BigDecimal;

public class MPHMath {

	/**
	 * Rounds to MPHConstants.MATH_ROUND_DEFAULT_PLACES places with MATH_ROUND_DEFAULT_MODE.
	 */
	public static double round(double _value) {
		return new BigDecimal(Double.toString(_value))
				.setScale(MPHConstants.MATH_ROUND_DEFAULT_PLACES, MPHConstants.MATH_ROUND_DEFAULT_MODE)
				.doubleValue();
	}
}
