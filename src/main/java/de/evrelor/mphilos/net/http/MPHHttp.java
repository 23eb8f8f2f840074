/*
 * Sends libGDX HTTP requests, either one at a time or as an ordered chain. A single request
 * becomes an MPHHttpRequestListener carrying the request's validation and download options, and is
 * then handed to Gdx.net inside a Runnable given to Mphilos.util.runOnMainThread. For a chain, the
 * four-argument send swaps each request's own listener for a wrapper. The wrapper forwards every
 * callback to that listener, reports scaled overall progress to the chain listener, and sends the
 * element at the next index on string success. The chain ends with 100 percent and an empty
 * success, or with a failure when errors are not ignored.
 */
package de.evrelor.mphilos.net.http;

import com.badlogic.gdx.Gdx;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.exception.MPHErrorException;
import de.evrelor.mphilos.util.MPHMath;

/**
 * Wrapper class for LibGDX Http operations with extended functionality.
 **/

public class MPHHttp {

    /**
     * Sends multiple MPHHttpRequests in order.
     * This is a shortcut for send(listener, false, 0 , requests).
     *
     * @param listener
     *          MPHHttpResponseListener
     * @param requests
     *          MPHHttpRequest(s)
     */
    public void send(MPHHttpResponseListener listener, MPHHttpRequest... requests) {
        // Starts at index 0 and stops the chain at the first failure.
        send(listener, false, 0, requests);
    }

    /**
     * Sends multiple MPHHttpRequests in order.
     * This is a shortcut for send(listener, ignoreErrors, 0 , requests).
     *
     * @param listener
     *          MPHHttpResponseListener
     * @param ignoreErrors
     *          true, if continuing the list should be done even if a single request in the list fails.
     * @param requests
     *          MPHHttpRequest(s)
     */
    public void send(MPHHttpResponseListener listener, boolean ignoreErrors, MPHHttpRequest... requests) {
        send(listener, ignoreErrors, 0, requests);
    }

    /**
     * Sends multiple MPHHttpRequests in order.
     *
     * @param listener
     *          MPHHttpResponseListener
     * @param ignoreErrors
     *          true, if continuing the list should be done even if a single request in the list fails.
     * @param currentRequest
     *          Index of the current request inside the request array
     * @param requests
     *          MPHHttpRequest(s)
     */
    public void send(final MPHHttpResponseListener listener, final boolean ignoreErrors, final int currentRequest, final MPHHttpRequest... requests) {
        // An empty array returns at once without any callback to the listener, unlike the end of a
        // non-empty chain below.
        if (requests.length < 1) {
            return;
        }

        // Reached after the last request succeeded, or was skipped because errors are ignored. The
        // listener then receives 100 percent and an empty success in the form it asked for.
        if (currentRequest >= requests.length) {
            if (listener != null) {
                listener.onProgressChanged(100, 0);

                if (listener.returnRawByteDataOnSuccess) {
                    listener.success("".getBytes());
                } else {
                    listener.success("");
                }
            }
            return;
        }

        final MPHHttpRequest request = requests[currentRequest];
        // Captured before setListener below replaces it, so the wrapper forwards to the request's
        // own listener rather than to itself.
        final MPHHttpResponseListener originalListener = request.getListener();

        MPHHttpResponseListener internalListener = new MPHHttpResponseListener() {

            @Override
            public void success(String data) {
                if (originalListener != null) {
                    originalListener.success(data);
                }

                // Recursion drives the chain: the next request is sent from this callback, after
                // the previous one delivered its string result.
                send(listener, ignoreErrors, currentRequest + 1, requests);
            }

            @Override
            public void success(byte[] data) {
                if (originalListener != null) {
                    originalListener.success(data);
                }
            }

            @Override
            public void failed(MPHErrorException e) {
                if (originalListener != null) {
                    originalListener.failed(e);
                }

                // With ignoreErrors the failed request is skipped; otherwise the chain listener
                // gets the error and no later request is sent.
                if (ignoreErrors) {
                    send(listener, ignoreErrors, currentRequest + 1, requests);
                } else if (listener != null) {
                    listener.failed(e);
                }
            }

            @Override
            public void onProgressChanged(double progressInPercent, double averageSpeedInKB) {
                if (originalListener != null) {
                    originalListener.onProgressChanged(progressInPercent, averageSpeedInKB);
                }

                if (listener != null) {
                    // The chain listener sees overall progress, while the request's own listener
                    // above got the raw per-request value; the speed is passed through unchanged.
                    listener.onProgressChanged(getMultiProgress(currentRequest, requests.length, progressInPercent), averageSpeedInKB);
                }
            }

        };

        // This mutates the caller's request object. requestListenerForRequest reads getListener(),
        // so the wrapper must be set before the send call below.
        request.setListener(internalListener);

        this.send(request);

    }

    /**
     * Each request is worth 100 / totalRequests percent. Example: currentRequest 1, totalRequests
     * 4 and currentProgress 50 give a base of 1/4*100 = 25 plus 25*0.5 = 12.5, so 37.5 before
     * clamping to 0..100 and MPHMath.round. Fewer than one request yields 0.
     */
    public double getMultiProgress(double currentRequest, double totalRequests, double currentProgress) {
        double multiProgress = 0;

        if (totalRequests < 1) {
            multiProgress = 0;
        } else {
            double currentBaseProgress = (currentRequest / totalRequests) * 100;
            double portionOfTask = (100 / totalRequests) * (currentProgress / 100);

            multiProgress = currentBaseProgress + portionOfTask;
            if (multiProgress > 100) {
                multiProgress = 100;
            } else if (multiProgress < 0) {
                multiProgress = 0;
            }

            multiProgress = MPHMath.round(multiProgress);
        }

        return multiProgress;
    }

    /**
     * Copies the request's validation and download settings onto a fresh response handler. When
     * retries are configured, an MPHHttpResponseRetryListener built from the request receives the
     * results instead of the request's listener.
     */
    private MPHHttpRequestListener requestListenerForRequest(MPHHttpRequest req) {
        MPHHttpRequestListener requestListener = new MPHHttpRequestListener();
        requestListener.setAllowedStatusCodes(req.getAllowedStatusCodes());
        requestListener.setAllowedContentTypes(req.getAllowedContentTypes());
        requestListener.setAllowAllStatusCodes(req.getAllowAllStatusCodes());
        requestListener.setAllowMissingContentType(req.getAllowMissingContentType());
        requestListener.setContentMaxLength(req.getContentMaxLength());
        requestListener.setAppendToFile(req.getAppendToFile());
        requestListener.setTargetPath(req.getDownloadTo());

        if (req.getRetries() > 0) {
            MPHHttpResponseRetryListener responseListener = new MPHHttpResponseRetryListener(req);
            requestListener.setResponseListener(responseListener);
        } else {
            requestListener.setResponseListener(req.getListener());
        }

        return requestListener;
    }

    /**
     * Null requests are ignored without any callback.
     */
    public void send(MPHHttpRequest request) {
        if (request != null) {
            MPHHttpRequestListener requestListener = requestListenerForRequest(request);

            send(request, requestListener);
        }
    }

    public void send(final MPHHttpRequest request, final MPHHttpRequestListener requestListener) {
        if (request == null || requestListener == null) {
            return;
        }

        // Gdx.net.sendHttpRequest runs when runOnMainThread executes this Runnable, not
        // necessarily before this method returns.
        Mphilos.util.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Mphilos.log.info("Sending HTTP request via runOnMainThread");
                Gdx.net.sendHttpRequest(request, requestListener);
            }
        });
    }

}
