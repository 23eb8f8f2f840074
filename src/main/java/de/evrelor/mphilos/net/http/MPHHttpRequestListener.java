/*
 * Receives the raw libGDX HTTP callbacks for one request and turns them into calls on an
 * MPHHttpResponseListener. A response first passes validateResponse, which checks the status code
 * and Content-Type against the configured rules; handleResponse then compares the announced length
 * with the limit. Without a target path the whole body is read into memory and delivered as bytes
 * or a string. With one, the body is streamed to that file in buffer-sized chunks, with throttled
 * progress reports and the size limit rechecked as bytes arrive. Transport failures and
 * cancellation become MPHErrorException failures, and reset() lets a libGDX pool reuse the
 * instance.
 */
package de.evrelor.mphilos.net.http;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Pool;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.exception.MPHError;
import de.evrelor.mphilos.exception.MPHErrorException;
import de.evrelor.mphilos.util.MPHConstants;
import de.evrelor.mphilos.util.MPHMath;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * This class , which implements the LibGDX interface
 * <code>com.badlogic.gdx.Net.HttpResponseListener</code>, allows to store
 * additional data and instances necessary to handle the response from a
 * HTTP request.
 **/

public class MPHHttpRequestListener implements Net.HttpResponseListener, Pool.Poolable {

    /**
     * Receives every outcome; MPHHttp sets it to the request's listener or to a retry listener.
     */
    private MPHHttpResponseListener responseListener;

    /**
     * Null means only status 200 passes, unless allowAllStatusCodes is set.
     */
    private List<Integer> allowedStatusCodes;

    private List<String> allowedContentTypes;

    private boolean allowAllStatusCodes;

    private boolean allowMissingContentType;

    /**
     * Zero or negative disables every size check.
     */
    private long contentMaxLength;

    /**
     * Null selects in-memory delivery; otherwise the body is written to this file.
     */
    private String targetPath;

    private boolean appendToFile;

    /**
     * Zero or less uses MPHConstants.HTTP_DEFAULT_BUFFER_SIZE.
     */
    private int bufferSize;

    /**
     * Held in fields so closeResources can close whichever streams were opened.
     */
    private InputStream input;

    private OutputStream output;

    public MPHHttpRequestListener() {

    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        Mphilos.log.info("Got HTTP response");

        // validateResponse has already reported the reason when it returns false.
        if (!validateResponse(httpResponse)) {
            return;
        }

        Mphilos.log.info("Validated HTTP response");

        handleResponse(httpResponse);
    }

    private void handleResponse(Net.HttpResponse httpResponse) {
        if (httpResponse == null) {
            responseListener.failed(MPHHttpError.nullResponse());
        }

        // -1 when the header is missing or not a number, which lets the check below pass; the
        // limit is then enforced while streaming, or on the body read into memory.
        long contentLength = getContentLength(httpResponse);

        // reject the response if the announced content length exceeds the maximum
        if (contentMaxLength > 0 && contentLength > contentMaxLength) {
            // For example, Content-Length 5000 with a limit of 4096 fails here before any of the
            // body is read.
            responseListener.failed(MPHHttpError.responseTooLong(contentLength, contentMaxLength));
        } else if (!handleResponseWithoutWritingToFile(httpResponse)) {
            // handleResponseWithoutWritingToFile returns true whenever it handled the body,
            // including its own failures. Streaming therefore runs only when a target path is set
            // or there is no response listener.
            handleResponseWritingToFile(httpResponse, contentLength);
        }

    }

    private void handleResponseWritingToFile(Net.HttpResponse response, long contentLength) {
        int count;
        long readBufferSize = 0;
        byte[] buffer;

        if(bufferSize > 0) {
            buffer = new byte[bufferSize];
        } else {
            buffer = new byte[MPHConstants.HTTP_DEFAULT_BUFFER_SIZE];
        }

        input = response.getResultAsStream();

        // A null stream means the response has no readable body.
        if (input == null) {
            if (responseListener != null) {
                responseListener.failed(MPHHttpError.noResult());
            }
        } else {
            output = null;

            // Any exception while opening the file is swallowed; it leaves output null and is
            // reported as an invalid output path.
            try {
                output = Mphilos.files.file(targetPath).write(appendToFile);
            } catch (Exception e) {
            }

            if (output == null) {
                if (responseListener != null) {
                    responseListener.failed(MPHHttpError.invalidOutputPath(targetPath));
                }

                closeResources();
            } else {
                // Stays -1 if the first read throws, which the error status message then shows.
                count = -1;

                // All three start at the same instant, so the first progress report comes only
                // after one full interval has passed.
                long lastProgressUpdate = System.currentTimeMillis();
                long now = lastProgressUpdate;
                double millisecondsStart = lastProgressUpdate;

                try {
                    while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                        output.write(buffer, 0, count);

                        readBufferSize += count;

                        // Checked after each chunk is written, using the actual byte count, which
                        // also covers a missing Content-Length. For example, with a limit of 10000
                        // and reads that fill a 4096-byte buffer, the third chunk brings the count
                        // to 12288 and the download stops.
                        if (contentMaxLength > 0 && readBufferSize > contentMaxLength) {
                            closeResources();

                            responseListener.failed(MPHHttpError.responseTooLong(readBufferSize, contentMaxLength));

                            return;
                        }

                        if (responseListener != null) {
                            now = System.currentTimeMillis();
                            // Throttles reports to one per progressUpdateIntervalInMillis; with
                            // 500, a fast download reports at most twice a second.
                            if (now - lastProgressUpdate >= responseListener.progressUpdateIntervalInMillis) {
                                lastProgressUpdate = now;

                                responseListener.onProgressChanged(
                                        getProgressInPercent(readBufferSize, contentLength),
                                        getAverageSpeedInKB(millisecondsStart, now, readBufferSize));
                            }
                        }
                    }

                    // A final report follows the loop, so the listener sees the completed figure
                    // even when the interval never elapsed.
                    if (responseListener != null) {
                        responseListener.onProgressChanged(getProgressInPercent(readBufferSize, contentLength),
                                getAverageSpeedInKB(millisecondsStart, now, readBufferSize));

                        // The success value is the target path, not the body; in byte mode it is
                        // the path's bytes in the platform default charset.
                        if (responseListener.returnRawByteDataOnSuccess) {
                            responseListener.success(targetPath.getBytes());
                            closeResources();
                        } else {
                            responseListener.success(targetPath);
                            closeResources();
                        }
                    } else {
                        closeResources();
                    }
                } catch (Exception e) {
                    if (responseListener != null) {
                        // count is the last read result and readBufferSize the bytes written so
                        // far, which locate where the stream failed.
                        String status = buildOutputStatusMessage(count, readBufferSize, contentLength);
                        responseListener.failed(MPHHttpError.errorWritingOutput(targetPath, e.getMessage(), status));
                    }

                    closeResources();
                }
            }
        }
    }

    /**
     * An unknown length (-1), or a count at or beyond the total, reports 100. Otherwise, for
     * example, 256 of 1024 bytes gives 25.0 after MPHMath.round.
     */
    private double getProgressInPercent(double downloaded, double total) {
        if (total > 0 && downloaded < total) {
            return MPHMath.round(100 * (downloaded / total));
        } else {
            return 100;
        }
    }

    /**
     * Averages over the whole download in 1024-byte units per second: 2,097,152 bytes after 4000
     * ms gives 2048 / 4 = 512. Zero elapsed time gives 0, and the listener's
     * disableAverageSpeedMeasurement flag forces 0.
     */
    private double getAverageSpeedInKB(double startTimeInMillis, double now, double downloadedDataInBytes) {
        double averageSpeedInKB;

        if (responseListener.disableAverageSpeedMeasurement) {
            averageSpeedInKB = 0;
        } else {
            averageSpeedInKB = 0;
            double timeSpentInSeconds = (now - startTimeInMillis) / 1000;

            if (timeSpentInSeconds > 0) {
                averageSpeedInKB = (downloadedDataInBytes / 1024) / timeSpentInSeconds;
            }

            if (averageSpeedInKB < 0) {
                averageSpeedInKB = 0;
            }

            averageSpeedInKB = MPHMath.round(averageSpeedInKB);
        }

        return averageSpeedInKB;
    }

    private boolean handleResponseWithoutWritingToFile(Net.HttpResponse response) {
        // Returning false hands the response to the file path in handleResponse.
        if (targetPath != null || responseListener == null) {
            return false;
        }

        // Progress is reported as complete before the body is read, since the body arrives here in
        // one piece.
        responseListener.onProgressChanged(100, 0);

        if (responseListener.returnRawByteDataOnSuccess) {
            byte[] result = response.getResult();
            if (result == null) {
                responseListener.failed(MPHHttpError.noResult());
            } else if (contentMaxLength > 0 && result.length > contentMaxLength) {
                responseListener.failed(MPHHttpError.responseTooLong(result.length, contentMaxLength));
            } else {
                responseListener.success(result);
            }
        } else {
            String resultString = response.getResultAsString();
            if (resultString == null) {
                responseListener.failed(MPHHttpError.noStringResult());
            } else if (contentMaxLength > 0 && resultString.getBytes(StandardCharsets.UTF_8).length > contentMaxLength) {
                responseListener.failed(MPHHttpError.responseTooLong(resultString.getBytes(StandardCharsets.UTF_8).length, contentMaxLength));
            } else {
                responseListener.success(resultString);
            }
        }

        // True even after a failure callback, so the caller does not also try the file path.
        return true;
    }

    private boolean validateResponse(Net.HttpResponse httpResponse) {
        if (httpResponse == null) {
            responseListener.failed(MPHHttpError.noResponse());
            return false;
        } else if (httpResponse.getStatus() == null) {
            responseListener.failed(MPHHttpError.noStatus());
            return false;
        }

        // check response status, only accept status codes HTTP_OK by default
        if (allowedStatusCodes == null) {
            if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
                if (!allowAllStatusCodes) {
                    int statusCode = httpResponse.getStatus().getStatusCode();
                    responseListener.failed(MPHHttpError.httpStatusNotOK(statusCode));
                    return false;
                }
            }
        } else {
            // With a list set, 200 is accepted only if the list contains it; allowAllStatusCodes
            // still overrides the list.
            if (!allowedStatusCodes.contains(httpResponse.getStatus().getStatusCode())) {
                if (!allowAllStatusCodes) {
                    int statusCode = httpResponse.getStatus().getStatusCode();
                    responseListener.failed(MPHHttpError.httpStatusInvalid(statusCode));
                    return false;
                }
            }
        }

        // check content type
        String contentType = httpResponse.getHeader("Content-Type");
        // allowMissingContentType only matters when no allowed-type list is set; with a list, a
        // missing header is rejected at the next check.
        if (contentType == null && !allowMissingContentType) {
            responseListener.failed(MPHHttpError.noContentType());
            return false;
        } else if (allowedContentTypes != null) {
            if (contentType == null) {
                MPHErrorException exc = MPHHttpError.invalidContentTypeHeader(contentType);
                responseListener.failed(exc);
                return false;
            }
            // The header is lower-cased and must equal a whole entry, so "text/html;
            // charset=utf-8" does not match an entry "text/html".
            if (!allowedContentTypes.contains(contentType.toLowerCase())) {
                MPHErrorException exc = MPHHttpError.invalidContentTypeHeader(contentType);
                responseListener.failed(exc);
                return false;
            }
        }

        return true;
    }

    private long getContentLength(Net.HttpResponse httpResponse) {
        String contentLengthHeader = httpResponse.getHeader("Content-Length");
        long contentLength = -1;

        // A header such as "-5" parses and is returned unchanged, which the size check and
        // progress treat like an unknown length.
        if (contentLengthHeader != null) {
            try {
                contentLength = Long.parseLong(contentLengthHeader);
            } catch (NumberFormatException e) {
            }
        }

        return contentLength;
    }

    private String buildOutputStatusMessage(int count, long readBufferSize, long contentLength) {
        // Writes the default back into the field, so the message reports the size the buffer
        // actually had.
        if (bufferSize < 1){
            bufferSize = MPHConstants.HTTP_DEFAULT_BUFFER_SIZE;
        }

        return "Count " + Integer.toString(count) + ", read buffer size " + Long.toString(readBufferSize) + " of " + Long.toString(contentLength) + ", using buffer with size " + Integer.toString(bufferSize) + " for target path " + targetPath;
    }

    /**
     * Each stream is closed in its own try, so a failing input close still lets the output close;
     * the fields are not cleared.
     */
    private void closeResources() {
        try { if (input != null) input.close(); } catch (Exception e) {}
        try { if (output != null) output.close(); } catch (Exception e) {}
    }

    @Override
    public void failed(Throwable t) {
        if (responseListener != null) {
            // The original Throwable is kept as the cause, and its message as the argument.
            MPHErrorException exc = new MPHErrorException(MPHError.HTTP_EXCEPTION, t,t.getMessage());
            responseListener.failed(exc);
        }
    }

    @Override
    public void cancelled() {
        if (responseListener != null) {
            // Uses the shared cancelled instance from MPHHttpError.
            responseListener.failed(MPHHttpError.cancelled());
        }
    }

    public MPHHttpResponseListener getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(MPHHttpResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public List<Integer> getAllowedStatusCodes() {
        return allowedStatusCodes;
    }

    public void setAllowedStatusCodes(List<Integer> allowedStatusCodes) {
        this.allowedStatusCodes = allowedStatusCodes;
    }

    public List<String> getAllowedContentTypes() {
        return allowedContentTypes;
    }

    public void setAllowedContentTypes(List<String> allowedContentTypes) {
        this.allowedContentTypes = allowedContentTypes;
    }

    public boolean isAllowAllStatusCodes() {
        return allowAllStatusCodes;
    }

    public void setAllowAllStatusCodes(boolean allowAllStatusCodes) {
        this.allowAllStatusCodes = allowAllStatusCodes;
    }

    public boolean isAllowMissingContentType() {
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

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public boolean isAppendToFile() {
        return appendToFile;
    }

    public void setAppendToFile(boolean appendToFile) {
        this.appendToFile = appendToFile;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Stream references are dropped here without being closed; closing happens in the download
     * code through closeResources.
     */
    @Override
    public void reset() {
        responseListener = null;
        allowedStatusCodes = null;
        allowedContentTypes = null;
        allowAllStatusCodes = false;
        allowMissingContentType = false;
        contentMaxLength = 0;
        targetPath = null;
        appendToFile = false;
        bufferSize = 0;
        input = null;
        output = null;
    }

}
