/*
 * Android scanner that requests a QR scan through an activity intent. It keeps the bridge callback
 * in a field that getCallback reads; getScanResult itself never invokes the callback.
 */
package de.evrelor.mphilos.device;

import android.content.Intent;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

public class MPHScanAndroid extends MPHScan {
	private static final String TAG = MPHScanAndroid.class.getSimpleName();
	/**
	 * Holds only the latest callback, because each scan request replaces it.
	 */
	private MPHNativeBridgeCallback callback;	

	@Override
	@MPHNativeBridgeMethod
	public void getScanResult(MPHNativeBridgeCallback callback) {
		Mphilos.log.debug(TAG, "getScanResult Android: " + callback.toString());
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        intent.putExtra("PROMPT_MESSAGE", "Halte den QR-Code im Rechteck");
        // Because the intent is restricted to this app's own package, the activity handling the
        // scan action must be declared inside the app.
        intent.setPackage(AndroidLauncher.getAppContext().getPackageName());
        // Request code 0 comes back with the activity result.
        AndroidLauncher.getAppActivity().startActivityForResult(intent, 0);
        this.setCallback(callback);

	}

	public MPHNativeBridgeCallback getCallback() {
		return callback;
	}

	public void setCallback(MPHNativeBridgeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void getScanResult(MPHScanListener scanListener) {
		Mphilos.log.debug(TAG, "scan with MPHScanListener");
	}

	
}
