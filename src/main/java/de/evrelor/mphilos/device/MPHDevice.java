package de.evrelor.mphilos.device;

import java.io.File;

/**
 * Default device info; file system figures describe the partition of the working directory.
 */
public class MPHDevice {

	public MPHScan scanner;
	public MPHPush push;
	public MPHConnect connectivity;

	public MPHDevice() {
		push = new MPHPush();
	}

	


	public String getHomeDirectory() {
		return System.getProperty("user.home");
	}



	/**
	 * Size of the filesystem in bytes
	 */
	public long getFileSystemSize() {
		File file = new File(".");
		return file.getTotalSpace();
	}



	/**
	 * Free size of the filesystem in bytes
	 */
	public long getFileSystemFreeSize() {
		File file = new File(".");
		return file.getUsableSpace();
	}



	/**
	 * Used space of the filesystem in percent
	 */
	public float getFileSystemUsedPercent() {

		long totalSize = getFileSystemSize();
		long freeSize = getFileSystemFreeSize();

		// A zero or unknown total returns 100 instead of dividing by zero.
		if (totalSize <= 0) return 100f;

		// For example, total 200 and free 50 gives 75.0.
		return (float)(1.0d * (totalSize - freeSize) / totalSize * 100d);
	}

}
