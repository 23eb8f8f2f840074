/*
 * Serves the device location to the native bridge from a stored Location that a LocationService
 * keeps up to date. initiateLocationService picks GPS or network and feeds that provider's last
 * known fix through the service into the stored location. getLocation(callback) runs that
 * selection while isActive is false, then sends latitude and longitude. The service must point
 * back at this object for its fixes to arrive here.
 */
package de.evrelor.mphilos.device;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeCallback;
import de.evrelor.mphilos.nativebridge.MPHNativeBridgeMethod;

import java.util.concurrent.TimeUnit;

public class MPHLocationManagerAndroid extends MPHLocationManager {

	public final static String TAG = MPHLocationManagerAndroid.class.getSimpleName();
	/**
	 * Static, so shared by every instance; each initiateLocationService call overwrites it.
	 */
	public static String CURRENT_LOCATION_PROVIDER;
	public final static long LOCATION_UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(5); // 5 minutes
	public LocationService mLocationService;
	public LocationManager mLocationManager;

	boolean isActive = false;
	public Location location;

	
	/**
	 * The location manager and service must be set through the setters before getLocation is
	 * called, since it uses both.
	 */
	public MPHLocationManagerAndroid(){
		if(isActive) initiateLocationService();
	}
	
	public MPHLocationManagerAndroid(LocationManager _locationManager, LocationService _locationService){
		this.mLocationManager = _locationManager;
		this.mLocationService = _locationService;
		
		initiateLocationService();

	}

	@Override	
	@MPHNativeBridgeMethod
	public void getLocation(MPHNativeBridgeCallback callback) {
		
		Mphilos.log.info("trying to get location"+ callback.toString());
		// if the service is not active
		if(!isActive) initiateLocationService();
		
		Location loc = getLocation();
		// With no fix yet the reply is 0.0, 0.0, which looks the same as a real position at those
		// coordinates.
		if(loc != null){
		callback.send(Double.toString(loc.getLatitude()),Double.toString(loc.getLongitude()));
		}else callback.send("0.0","0.0");
	}


	/**
	 * initiate the location based service.
	 */
	public void initiateLocationService(){

		// default search criteria
		Criteria crit = new Criteria();
		crit.setPowerRequirement(Criteria.POWER_LOW);
		crit.setAccuracy(Criteria.ACCURACY_FINE);
		crit.setSpeedRequired(true);
		crit.setAltitudeRequired(false);
		crit.setBearingRequired(false);
		crit.setCostAllowed(false);

		// getting the best provider, falling back to network unless gps is enabled
		CURRENT_LOCATION_PROVIDER = mLocationManager.getBestProvider(crit, true);
		Mphilos.log.debug(TAG, "current Provider: "+CURRENT_LOCATION_PROVIDER);
		// The best provider is only checked for null. When one exists and GPS is enabled, GPS is
		// used; in every other case network is used, whatever name getBestProvider gave.
		if(CURRENT_LOCATION_PROVIDER==null || !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			CURRENT_LOCATION_PROVIDER = LocationManager.NETWORK_PROVIDER;
		}else CURRENT_LOCATION_PROVIDER = LocationManager.GPS_PROVIDER;

		Location loc = mLocationManager.getLastKnownLocation(CURRENT_LOCATION_PROVIDER);
		// Goes through the service, so it lands in the manager the service holds, which must be
		// this one for getLocation to see it.
		if (loc != null) mLocationService.onLocationChanged(loc);
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
	
	public void setmLocationManager(
			LocationManager mLocationManager) {
		this.mLocationManager = mLocationManager;
	}

	public static void removeUpdates(LocationListener mLocationService) {
	}

	public void setLocationService(LocationService mLocationService) {
		this.mLocationService = mLocationService;
	}


}
