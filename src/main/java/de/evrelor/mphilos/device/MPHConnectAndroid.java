/*
 * Answers the two connectivity bridge queries on Android, using the Wi-Fi and connectivity system
 * services from the launcher's app context.
 */
package de.evrelor.mphilos.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

public class MPHConnectAndroid extends MPHConnect {

	private static final String TAG = MPHConnectAndroid.class.getSimpleName();

	/**
	 * Hold the last answer given; each query overwrites them.
	 */
	boolean wlanConnected = false;
	String SSID = null;
	WifiManager mWifiManager;
	ConnectivityManager mConnectivityManager;
	
	
	public MPHConnectAndroid() {
		mWifiManager = (WifiManager) AndroidLauncher.getAppContext().getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) AndroidLauncher.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	@Override
	@MPHNativeBridgeMethod
	public void isWlanConnected(MPHNativeBridgeCallback callback) {
		
		wlanConnected = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		// Sends the string true or false.
		callback.send(Boolean.toString(wlanConnected));
		
	
	}
	
	@Override
	@MPHNativeBridgeMethod
	public void checkSSID(String _SSID, MPHNativeBridgeCallback callback) {
		Mphilos.log.debug(TAG, "given SSID: "+_SSID);
		// Android reports a connected network's SSID wrapped in double quotes, so the given name
		// is quoted to match. For example, home becomes "home", and a name already in quotes stays
		// as it is. The argument must not be null.
		if(!_SSID.startsWith("\"")) {
			_SSID="\""+_SSID;
		}
		
		if(!_SSID.endsWith("\"")) {
			_SSID+="\"";
		}
		
		SSID = mWifiManager.getConnectionInfo().getSSID();
		Mphilos.log.debug(TAG, "SSID by device: "+SSID);
		// Sends two strings: the match result, then the device's SSID, which can be null in the
		// false case.
		if(SSID != null && SSID.equals(_SSID)) {
			String[] strArray = { Boolean.toString(true),SSID };
			callback.send(strArray);
		} else {
			String[] strArray = { Boolean.toString(false),SSID };
			callback.send(strArray);
		}
	}
	
	
		
}
