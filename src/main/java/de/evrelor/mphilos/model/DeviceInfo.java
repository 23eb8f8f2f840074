/*
 * Captures build, hardware, browser user agent and storage path details of the running device into
 * static fields when an instance is constructed, then exposes them through static getters. The
 * getters return null until the constructor has run once. Each further construction overwrites
 * every field, so the values are shared process-wide rather than held per instance.
 */
package de.evrelor.mphilos.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * fetches metaData of the running device and its related system
 *
 */
public class DeviceInfo {

	private static String androidVersion;

	private static String deviceName;

	private static String hardwareName;

	private static String productName;

	private static String manufacturerName;

	private static String modelName;

	private static String buildID;
	
	private static String boardName;
	
	private static String bootloaderName;
	
	private static String brandName;
	
	private static String httpUserAgent;
	
	private static String fileSeperator;

	private static String appPath;

	/**
	 * fetches preferences metaData of the device
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public DeviceInfo(Context _activity) {
		androidVersion = Build.VERSION.RELEASE.toString();
		deviceName = Build.DEVICE.toString();
		// BOOTLOADER and HARDWARE exist only from API level 8 (Froyo), so older releases get empty
		// strings instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			bootloaderName = Build.BOOTLOADER.toString();
			hardwareName = Build.HARDWARE.toString();
		} else {
			bootloaderName = "";
			hardwareName = "";
		}
		productName = Build.PRODUCT.toString();
		manufacturerName = Build.MANUFACTURER.toString();
		modelName = Build.MODEL.toString();
		buildID = Build.ID.toString();
		boardName = Build.BOARD.toString();
		brandName = Build.BRAND.toString();
		
		// A throwaway WebView is built only to read the platform's default user agent string, then
		// destroyed at once to release its resources.
		WebView webView = new WebView(_activity);
		httpUserAgent = webView.getSettings().getUserAgentString();
		webView.destroy();
		
		fileSeperator = System.getProperty("file.separator");
		// Absolute path of the app's private internal files directory, the same root under which
		// LogConfigurationModel places its LOG folder.
		appPath = _activity.getFilesDir().getAbsolutePath();
	}

	public static String getAndroidVersion() {
		return androidVersion;
	}

	public static String getDeviceName() {
		return deviceName;
	}

	public static String getHardwareName() {
		return hardwareName;
	}

	public static String getProductName() {
		return productName;
	}

	public static String getManufacturerName() {
		return manufacturerName;
	}

	public static String getModelName() {
		return modelName;
	}

	public static String getBuildID() {
		return buildID;
	}

	public static String getBoardName() {
		return boardName;
	}

	public static String getBootloaderName() {
		return bootloaderName;
	}

	public static String getBrandName() {
		return brandName;
	}

	public static String getHttpUserAgent() {
		return httpUserAgent;
	}

	public static String getFileSeperator() {
		return fileSeperator;
	}

	public static String getAppPath() {
		return appPath;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Reads the static fields, so any instance prints the values from the most recent
		// construction.
		return "DeviceInfo [androidVersion=" + androidVersion + ", deviceName=" + deviceName + ", hardwareName=" + hardwareName + ", productName=" + productName + ", manufacturerName=" + manufacturerName + ", modelName=" + modelName + ", buildID=" + buildID + ", boardName=" + boardName + ", bootloaderName=" + bootloaderName + ", brandName=" + brandName + ", httpUserAgent=" + httpUserAgent + ", fileSeperator=" + fileSeperator + ", appPath=" + appPath + "]";
	}
	
}
