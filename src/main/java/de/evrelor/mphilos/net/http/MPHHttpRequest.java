/*
 * Extends libGDX's Net.HttpRequest with per-request options that MPHHttp copies onto an
 * MPHHttpRequestListener before sending. These cover accepted status codes and content types, a
 * size limit, an optional download path with append mode, and the result listener. A retry count
 * above zero makes MPHHttp route results through MPHHttpResponseRetryListener. The add and remove
 * helpers create the lists lazily, skip nulls and duplicates, and store content types in lower
 * case. reset() clears these options along with the base request state.
 */
package de.evrelor.mphilos.net.http;

import com.badlogic.gdx.Net;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a subclass of LibGDX <code>com.badlogic.gdx.Net.HttpRequest</code>.
 * It allows storing various additional informations about the parameters of
 * the request.
 **/

public class MPHHttpRequest extends Net.HttpRequest {

    /**
     * When non-null, the body is streamed to this path and the listener receives the path instead
     * of the body.
     */
    private String downloadTo;

    /**
     * MPHHttp's chained send replaces this with its own wrapper, so after a chain it no longer
     * holds the caller's listener.
     */
    private MPHHttpResponseListener listener;

    /**
     * Values above zero make MPHHttp use MPHHttpResponseRetryListener for this request.
     */
    private int retries;

    private int retryNumber;

    private int timeBetweenRetriesInMillis;

    private boolean doubleTimeBetweenRetries;

    /** list which contains the acceptable status codes **/
    private List<Integer> allowedStatusCodes;

    /** list which contains the acceptable content type headers **/
    private List<String> allowedContentTypes;

    /** flag to indicate all status codes are accepted **/
    private boolean allowAllStatusCodes;

    /** flag to indicate that a missing content type header is accepted **/
    private boolean allowMissingContentType;

    /** store the maximum content length for this request **/
    private long contentMaxLength;

    /**
     * Passed to the file write call: true adds to an existing file instead of replacing it.
     */
    private boolean appendToFile;

    public MPHHttpRequest() {
    }

    /**
     * The base fields are cleared first, then these options, so a reused request keeps none of its
     * previous settings.
     */
    @Override
    public void reset() {
        super.reset();

        downloadTo = null;
        listener = null;
        retries = 0;
        retryNumber = 0;
        timeBetweenRetriesInMillis = 0;
        doubleTimeBetweenRetries = false;
        allowedStatusCodes = null;
        allowedContentTypes = null;
        allowAllStatusCodes = false;
        allowMissingContentType = false;
        contentMaxLength = 0;
        appendToFile = false;
    }

    public String getDownloadTo() {
        return downloadTo;
    }

    public void setDownloadTo(String downloadTo) {
        this.downloadTo = downloadTo;
    }

    public MPHHttpResponseListener getListener() {
        return listener;
    }

    public void setListener(MPHHttpResponseListener listener) {
        this.listener = listener;
    }

    public void setUserAgent(String userAgent) {
        setHeader("User-Agent", userAgent);
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getRetryNumber() {
        return retryNumber;
    }

    public void setRetryNumber(int retryNumber) {
        this.retryNumber = retryNumber;
    }

    public int getTimeBetweenRetriesInMillis() {
        return timeBetweenRetriesInMillis;
    }

    public void setTimeBetweenRetriesInMillis(int timeBetweenRetriesInMillis) {
        this.timeBetweenRetriesInMillis = timeBetweenRetriesInMillis;
    }

    public boolean getDoubleTimeBetweenRetries() {
        return doubleTimeBetweenRetries;
    }

    public void setDoubleTimeBetweenRetries(boolean doubleTimeBetweenRetries) {
        this.doubleTimeBetweenRetries = doubleTimeBetweenRetries;
    }

    public List<Integer> getAllowedStatusCodes() {
        return allowedStatusCodes;
    }

    /**
     * MPHHttp hands this same list object to the request listener. Null there means only status
     * 200 passes, unless allowAllStatusCodes is set.
     */
    public void setAllowedStatusCodes(List<Integer> allowedStatusCodes) {
        this.allowedStatusCodes = allowedStatusCodes;
    }

    public List<String> getAllowedContentTypes() {
        return allowedContentTypes;
    }

    public void setAllowedContentTypes(List<String> allowedContentTypes) {
        this.allowedContentTypes = allowedContentTypes;
    }

    public boolean getAllowAllStatusCodes() {
        return allowAllStatusCodes;
    }

    public void setAllowAllStatusCodes(boolean allowAllStatusCodes) {
        this.allowAllStatusCodes = allowAllStatusCodes;
    }

    public boolean getAllowMissingContentType() {
        return allowMissingContentType;
    }

    public void setAllowMissingContentType(boolean allowMissingContentType) {
        this.allowMissingContentType = allowMissingContentType;
    }

    public long getContentMaxLength() {
        return contentMaxLength;
    }

    public void setContentMaxLength(long contentMaxLength) {
        this.contentMaxLength = contentMaxLength;
    }

    public boolean getAppendToFile() {
        return appendToFile;
    }

    public void setAppendToFile(boolean appendToFile) {
        this.appendToFile = appendToFile;
    }

    public void addAllowedStatusCode(int code) {
        // Delegates to the Integer overload so duplicates are checked by value.
        addAllowedStatusCode(new Integer(code));
    }

    public void addAllowedStatusCode(Integer code) {
        if (code == null) {
            return;
        }

        if (allowedStatusCodes == null) {
            allowedStatusCodes = new ArrayList<Integer>();
        }

        if (!allowedStatusCodes.contains(code)) {
            allowedStatusCodes.add(code);
        }
    }

    public void removeAllowedStatusCode(int code) {
        // Boxed on purpose: with an Integer argument the list call in the overload is
        // remove(Object), which deletes the value 404 rather than the element at index 404.
        removeAllowedStatusCode(new Integer(code));
    }

    public void removeAllowedStatusCode(Integer code) {
        if (code == null) {
            return;
        }

        if (allowedStatusCodes == null) {
            return;
        }

        if (allowedStatusCodes.contains(code)) {
            allowedStatusCodes.remove(code);
        }
    }

    /**
     * Stored lower-cased, and MPHHttpRequestListener lower-cases the response header before
     * looking it up, so "Text/HTML" added here matches a "text/html" header. Lists given to
     * setAllowedContentTypes are stored as given.
     */
    public void addAllowedContentType(String contentType) {
        if (contentType == null) {
            return;
        }

        if (allowedContentTypes == null) {
            allowedContentTypes = new ArrayList<String>();
        }

        if (!allowedContentTypes.contains(contentType.toLowerCase())) {
            allowedContentTypes.add(contentType.toLowerCase());
        }
    }

    /**
     * Lower-cased in the same way as addAllowedContentType, so the stored entry is found.
     */
    public void removeAllowedContentType(String contentType) {
        if (contentType == null) {
            return;
        }

        if (allowedContentTypes == null) {
            return;
        }

        if (allowedContentTypes.contains(contentType.toLowerCase())) {
            allowedContentTypes.remove(contentType.toLowerCase());
        }
    }

}
