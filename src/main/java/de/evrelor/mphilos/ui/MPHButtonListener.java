/*
 * Callback interface with one method, pressed, taking no arguments and returning nothing.
 */
package de.evrelor.mphilos.ui;

public interface MPHButtonListener {
	
	void pressed();
	
}
