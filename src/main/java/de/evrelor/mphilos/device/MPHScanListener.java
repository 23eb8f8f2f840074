/*
 * Receives one scan outcome: a result code, the code's type and its text content.
 */
package de.evrelor.mphilos.device;

public abstract class MPHScanListener {
	
	public abstract void result(int resultCode, String codeType, String codeContent);

}
