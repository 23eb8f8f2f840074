/*
 * Android version of the device info. Filesystem sizes come from StatFs on the libGDX local
 * storage path. The constructor adds the Android scanner and connectivity handlers next to the
 * push handler set by the base class.
 */
package de.evrelor.mphilos.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;

import com.badlogic.gdx.Gdx;

@SuppressLint("NewApi")
public class MPHDeviceAndroid extends MPHDevice{

	String homeDir;
	
	
	public MPHDeviceAndroid() {
		super();
		scanner = new MPHScanAndroid();
		connectivity = new MPHConnectAndroid();
	}
	
	@Override
	public  String getHomeDirectory() {
		// Read again on every call; each size method calls this, so all of them measure the same
		// filesystem.
		homeDir = Gdx.app.getFiles().getLocalStoragePath();
		
		return homeDir;
	}

	@Override
	public long getFileSystemSize(){
		StatFs stat = new StatFs(getHomeDirectory());
		long size;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			size = stat.getTotalBytes();
		}else{

			@SuppressWarnings("deprecation")
			long buffer = (long) stat.getBlockCount() * stat.getBlockSize();
			size = buffer;
		}

		return size;
	}

	@Override
	public long getFileSystemFreeSize(){
		StatFs stat = new StatFs(getHomeDirectory());
		long size;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			// Counts only bytes available to apps, which can be fewer than the raw free space.
			size = stat.getAvailableBytes();
		}else{
			@SuppressWarnings("deprecation")
			long buffer = (long) stat.getAvailableBlocks() * stat.getBlockSize();
			size = buffer;
		}

		return size;
	}

	@Override
	public float getFileSystemUsedPercent(){
		float percent = 100.0F;
		long freesize = getFileSystemFreeSize();
		long totalsize = getFileSystemSize();
		// As in the base class: free 333 and total 1000 gives 66.7, and a zero total gives 100.
		if (totalsize <= 0) return percent;
		return percent - 100F*freesize/totalsize;
	}
}
