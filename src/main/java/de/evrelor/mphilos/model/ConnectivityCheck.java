/*
 * Reports the type name of the device's active network, or null when there is none or it is
 * disconnected, by querying the system ConnectivityManager taken from InitFrameworkActivity's
 * application context.
 */
package de.evrelor.mphilos.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import de.evrelor.mphilos.init.InitFrameworkActivity;

/**
 * 
 * This class checks the current connectivity status.
 *
 */
public class ConnectivityCheck {

	private ConnectivityManager cm;
	
	public ConnectivityCheck() {
		// InitFrameworkActivity.getInstance() must already return the running activity, otherwise
		// this throws a NullPointerException.
		cm = (ConnectivityManager) InitFrameworkActivity.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * 
	 * @return type of connectivity
	 */
	public String checkConnectivity() {
		NetworkInfo ni = cm.getActiveNetworkInfo();
		String networktype = null;
		
		// no active network at all
		if (ni == null) {
			return networktype;
		}
		
		State state = ni.getState();	
		
		// Only DISCONNECTED returns null; CONNECTING, SUSPENDED and the other states fall through
		// and report the type name.
		if (state.compareTo(State.DISCONNECTED) == 0) {
			return networktype;
		} else {
			networktype = ni.getTypeName();
			String networkSubtype = ni.getSubtypeName();		
			Log.i("networktype " + networktype + " networkSubtype " + networkSubtype, this.getClass());			
		}

		return networktype;
		
	}
	
	
}
