/*
 * Names three button kinds: positive, negative and neutral.
 */
package de.evrelor.mphilos.android.ui.button;

public enum AndroidButtonType {

	POSITIVE, NEGATIVE, NEUTRAL
}
