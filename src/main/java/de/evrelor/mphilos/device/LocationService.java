/*
 * Receives Android location callbacks and forwards each new fix into a shared
 * MPHLocationManagerAndroid, which holds the location read by the native bridge. When a provider
 * is switched on or off, it asks the LocationManager for the best enabled provider under fixed
 * criteria. It then registers itself there for updates and seeds the manager with that provider's
 * last known fix. Both references must be set before any callback arrives, either by the
 * two-argument constructor or by the setters.
 */
package de.evrelor.mphilos.device;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import de.evrelor.mphilos.Mphilos;

public class LocationService implements LocationListener {

	private final static String TAG = LocationService.class.getSimpleName();
	private LocationManager mLocationManager;
	private MPHLocationManagerAndroid mphLocationManager;

	/**
	 * Leaves both references null; the setters must fill them before the service is registered as
	 * a listener.
	 */
	public LocationService(){}
	
	public LocationService(LocationManager _locManager, MPHLocationManagerAndroid _mphLocManager){
		this.mLocationManager = _locManager;
		this.mphLocationManager = _mphLocManager;
	}


	@Override
	public void onLocationChanged(Location location) {
		// Each fix replaces the stored location as it is, with no check of accuracy or age.
		mphLocationManager.setLocation(location);
		
		Mphilos.log.debug(TAG, "lat: [ "+location.getLatitude()+" ] long: [ "+location.getLongitude()+" ]");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Mphilos.log.debug(TAG, "provider OFF: " + provider);
		String newProvider = mLocationManager.getBestProvider(getCriteria(),true);
		if(newProvider!= null){
			// Updates come at most every LOCATION_UPDATE_INTERVAL (five minutes) and only after a
			// move of at least 1 metre. A null best provider means none is enabled, and then
			// nothing is registered.
			mLocationManager.requestLocationUpdates(newProvider, MPHLocationManagerAndroid.LOCATION_UPDATE_INTERVAL, 1, this);
			// getLastKnownLocation may return null, which keeps the stored location.
			Location last = mLocationManager.getLastKnownLocation(newProvider);
			if (last != null) mphLocationManager.setLocation(last);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		Mphilos.log.debug(TAG, "provider ON: " + provider);
		// Handled as in onProviderDisabled: the best enabled provider is picked again, whichever
		// provider changed.
		String newProvider = mLocationManager.getBestProvider(getCriteria(),true);
		if(newProvider!= null){
			mLocationManager.requestLocationUpdates(newProvider, MPHLocationManagerAndroid.LOCATION_UPDATE_INTERVAL, 1, this);
			Location last = mLocationManager.getLastKnownLocation(newProvider);
			if (last != null) mphLocationManager.setLocation(last);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.i("statusChanged", provider + " " + status);
	}
	
	/**
	 * Low power, fine accuracy and speed, with no altitude, bearing or cost. These are the same
	 * settings built in MPHLocationManagerAndroid.initiateLocationService.
	 */
	private Criteria getCriteria(){
		Criteria c = new Criteria();
		c.setPowerRequirement(Criteria.POWER_LOW);
		c.setAccuracy(Criteria.ACCURACY_FINE);
		c.setSpeedRequired(true);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setCostAllowed(false);
		return c;
	}
	
	public LocationManager getmLocationManager() {
		return mLocationManager;
	}

	public void setmLocationManager(LocationManager mLocationManager) {
		this.mLocationManager = mLocationManager;
	}

	public MPHLocationManagerAndroid getMphLocationManager() {
		return mphLocationManager;
	}

	public void setMphLocationManager(MPHLocationManagerAndroid mphLocationManager) {
		this.mphLocationManager = mphLocationManager;
	}


}
