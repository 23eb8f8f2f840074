package de.evrelor.mphilos.net.http;

import com.badlogic.gdx.utils.Pool;

import de.evrelor.mphilos.exception.MPHErrorException;
import de.evrelor.mphilos.util.MPHConstants;

/**
 * Http response listener.
 * The {@link MPHHttpResponseRetryListener} wraps retry functionality
 * around the listener of a {@link MPHHttpRequest}.
 * <p/>
 * After the retry limit is reached the failed method will be called with a reference to the last resulting error.
 */
public abstract class MPHHttpResponseListener implements Pool.Poolable {
    
    /** should return raw byte data or string encoded data on success */
    public boolean returnRawByteDataOnSuccess = false;
    /** should disable average speed measurement during download */
    public boolean disableAverageSpeedMeasurement = false;
    /** define in which interval progress events are triggered in milliseconds */
    public long progressUpdateIntervalInMillis = MPHConstants.HTTP_DEFAULT_PROGRESS_UPDATE_INTERVAL_IN_MILLIS;
    
    /**
     * Gets called with the result of a successful http request.
     *
     * @param result the string result of the http response.
     */
    public abstract void success(String result);
    
    /**
     * Gets called with the raw result of a successful http request.
     *
     * @param rawByteData The raw byte data result of the http response.
     */
    public void success(byte[] rawByteData) { }
    
    /**
     * Gets called when a error occurs during the http request.
     *
     * @param errorException The error exception of type {@link MPHErrorException}
     */
    public abstract void failed(MPHErrorException errorException);
    
    /**
     * Will be called when the loading progress changes.
     *
     * @param currentMBytesLoaded The current amount of megabytes already transmitted.
     * @param bytesPs             The bytes per second received.
     */
    public abstract void onProgressChanged(double currentMBytesLoaded, double bytesPs);
    
    /**
     * Restores the field defaults so a pooled instance does not carry the previous request's
     * settings.
     */
    @Override
    public void reset() {
        // Cleared so a reused listener returns string data unless it is set again.
        returnRawByteDataOnSuccess = false;
        disableAverageSpeedMeasurement = false;
        progressUpdateIntervalInMillis = MPHConstants.HTTP_DEFAULT_PROGRESS_UPDATE_INTERVAL_IN_MILLIS;
    }
}
