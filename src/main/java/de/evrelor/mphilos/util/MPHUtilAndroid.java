/*
 * Android form of MPHUtil's thread helpers. isMainThread compares the current Looper with the main
 * Looper. runOnMainThread runs the Runnable at once on the main thread and otherwise posts it to
 * the launcher activity's UI thread without waiting; exceptions are logged.
 */
package de.evrelor.mphilos.util;

import android.app.Activity;
import android.os.Looper;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;

public class MPHUtilAndroid extends MPHUtil{
	
	@Override
	public boolean isMainThread(){
		
		boolean ret = false;
		if(Looper.myLooper() == Looper.getMainLooper()){
			
			ret = true;
			
		}
		
		return ret;
		
	}
	
	@Override
	public void runOnMainThread(Runnable _r){
		
		try{

			if(!isMainThread()){
				
				Activity act = AndroidLauncher.getAppActivity();
				act.runOnUiThread(_r);
				
			}else{
				
				_r.run();
				
			}
		
		}catch(Exception ex){
		
			Mphilos.log.info("error on posting runnable onMainThread: ", ex);
			
		}
		
	}

}
