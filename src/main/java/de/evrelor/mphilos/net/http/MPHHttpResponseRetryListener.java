/*
 * Wraps an MPHHttpRequest's own listener so that failures trigger resends until the request's
 * retry limit is reached. Success and progress calls pass through to request.getListener() when it
 * is non-null. failed() counts the attempt on the request, may double the delay and wait it out,
 * then resends the same request through Mphilos.net.http, so the counter and delay carry over
 * between attempts.
 */
package de.evrelor.mphilos.net.http;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.exception.MPHErrorException;

public class MPHHttpResponseRetryListener extends MPHHttpResponseListener {
    
    MPHHttpRequest request;
    
    private MPHHttpResponseRetryListener() { }
    
    public MPHHttpResponseRetryListener(MPHHttpRequest request) {
        this.request = request;
    }
    
    @Override
    public void success(String result) {
        if (request.getListener() != null) {
            request.getListener().success(result);
        }
    }
    
    @Override
    public void success(byte[] rawByteData) {
        if (request.getListener() != null) {
            request.getListener().success(rawByteData);
        }
    }
    
    @Override
    public void failed(MPHErrorException errorException) {
        // The attempt is counted before the check: with retries 3 and a counter starting at 0, the
        // first two failures resend and the third goes to the wrapped listener.
        request.setRetryNumber(request.getRetryNumber() + 1);
        if (request.getRetryNumber() >= request.getRetries()) {
            if (request.getListener() != null) {
                request.getListener().failed(errorException);
            }
        } else {
            if (request.getDoubleTimeBetweenRetries()) {
                // The doubled value is stored on the request before sleeping, so a 500 ms delay
                // becomes a 1000 ms wait before the first resend and 2000 ms before the second.
                request.setTimeBetweenRetriesInMillis(request.getTimeBetweenRetriesInMillis() * 2);
            }
            if (request.getTimeBetweenRetriesInMillis() > 0) {
                try {
                    // Blocks the thread that delivered the failure. An interrupt ends the retries:
                    // the flag is restored and the failure reported.
                    Thread.sleep(request.getTimeBetweenRetriesInMillis());
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    if (request.getListener() != null) {
                        request.getListener().failed(errorException);
                    }
                    return;
                }
            }
            // retry
            Mphilos.net.http.send(request);
        }
    }
    
    @Override
    public void onProgressChanged(double currentMBytesLoaded, double bytesPs) {
        if (request.getListener() != null) {
            request.getListener().onProgressChanged(currentMBytesLoaded, bytesPs);
        }
    }
    
    @Override
    public void reset() {
        super.reset();
        request = null;
    }
}
