/*
 * Builds the MPHErrorException values that the HTTP layer reports to response listeners, with one
 * factory method per MPHError code. Methods without parameters create their exception on the first
 * call, keep it in a private static field, and hand back that same object on every later call.
 * Methods that take a status code, header, length or text build a new exception each time and pass
 * those values as string arguments.
 */
package de.evrelor.mphilos.net.http;

import de.evrelor.mphilos.exception.MPHError;
import de.evrelor.mphilos.exception.MPHErrorException;

public class MPHHttpError {

    /**
     * Private so the class is used only through its static factories.
     */
    private MPHHttpError() {
    }

    /**
     * Null until nullResponse() is first called; from then on this cached instance is returned.
     */
    private static MPHErrorException exceptionNullResponse;

    public static MPHErrorException nullResponse() {
        if (exceptionNullResponse == null) {
            exceptionNullResponse = new MPHErrorException(MPHError.HTTP_NULL_RESPONSE);
        }
        return exceptionNullResponse;
    }

    private static MPHErrorException exceptionCancelled;

    public static MPHErrorException cancelled() {
        if (exceptionCancelled == null) {
            exceptionCancelled = new MPHErrorException(MPHError.HTTP_CANCELLED);
        }
        return exceptionCancelled;
    }

    private static MPHErrorException exceptionNoResponse;

    public static MPHErrorException noResponse() {
        if (exceptionNoResponse == null) {
            exceptionNoResponse = new MPHErrorException(MPHError.HTTP_NO_RESPONSE);
        }
        return exceptionNoResponse;
    }

    private static MPHErrorException exceptionNoStatus;

    public static MPHErrorException noStatus() {
        if (exceptionNoStatus == null) {
            exceptionNoStatus = new MPHErrorException(MPHError.HTTP_NO_STATUS);
        }
        return exceptionNoStatus;
    }

    private static MPHErrorException exceptionNoContentLength;

    public static MPHErrorException noContentLength() {
        if (exceptionNoContentLength == null) {
            exceptionNoContentLength = new MPHErrorException(MPHError.HTTP_NO_CONTENT_LENGTH_HEADER);
        }
        return exceptionNoContentLength;
    }

    /**
     * Built per call because the status code varies; for example, 404 becomes the argument "404".
     * The request listener raises this when no allowed-code list is set and the status is not 200.
     */
    public static MPHErrorException httpStatusNotOK(int statusCode) {
        String status = Integer.toString(statusCode);
        return new MPHErrorException(MPHError.HTTP_STATUS_NOT_OK, status);
    }

    /**
     * Same conversion as httpStatusNotOK. The request listener raises this when an allowed-code
     * list is set and does not contain the status.
     */
    public static MPHErrorException httpStatusInvalid(int statusCode) {
        String status = Integer.toString(statusCode);
        return new MPHErrorException(MPHError.HTTP_STATUS_INVALID, status);
    }

    /**
     * The header value is passed unchanged as the only argument.
     */
    public static MPHErrorException invalidContentLengthHeader(String header) {
        return new MPHErrorException(MPHError.HTTP_INVALID_CONTENT_LENGTH_HEADER, header);
    }

    private static MPHErrorException exceptionEmptyResponse;

    public static MPHErrorException emptyResponse() {
        if (exceptionEmptyResponse == null) {
            exceptionEmptyResponse = new MPHErrorException(MPHError.HTTP_EMPTY_RESPONSE);
        }
        return exceptionEmptyResponse;
    }

    private static MPHErrorException exceptionNoContentType;

    public static MPHErrorException noContentType() {
        if (exceptionNoContentType == null) {
            exceptionNoContentType = new MPHErrorException(MPHError.HTTP_NO_CONTENT_TYPE_HEADER);
        }
        return exceptionNoContentType;
    }

    /**
     * The header may be null, because the request listener calls this when an allowed-type list
     * exists but the response has no Content-Type.
     */
    public static MPHErrorException invalidContentTypeHeader(String header) {
        return new MPHErrorException(MPHError.HTTP_INVALID_CONTENT_TYPE_HEADER, header);
    }

    /**
     * Both lengths become decimal strings; for example, 5000 and 4096 become "5000" and "4096".
     * The first may be the announced Content-Length or the byte count read so far.
     */
    public static MPHErrorException responseTooLong(long contentLength, long contentMaxLength) {
        return new MPHErrorException(MPHError.HTTP_CONTENT_TOO_LONG, Long.toString(contentLength), Long.toString(contentMaxLength));
    }

    private static MPHErrorException exceptionNoResult;

    public static MPHErrorException noResult() {
        if (exceptionNoResult == null) {
            exceptionNoResult = new MPHErrorException(MPHError.HTTP_NO_RESULT);
        }
        return exceptionNoResult;
    }

    private static MPHErrorException exceptionNoStringResult;

    public static MPHErrorException noStringResult() {
        if (exceptionNoStringResult == null) {
            exceptionNoStringResult = new MPHErrorException(MPHError.HTTP_NO_STRING_RESULT);
        }
        return exceptionNoStringResult;
    }

    public static MPHErrorException invalidOutputPath(String path) {
        return new MPHErrorException(MPHError.HTTP_INVALID_OUTPUT_PATH, path);
    }

    /**
     * Arguments are passed through in the caller's order. MPHHttpRequestListener supplies the
     * target path, the exception message and a progress summary.
     */
    public static MPHErrorException errorWritingOutput(String... args) {
        return new MPHErrorException(MPHError.HTTP_ERROR_WRITING_OUTPUT, args);
    }

    public static MPHErrorException exceptionDuringOutput(String... args) {
        return new MPHErrorException(MPHError.HTTP_EXCEPTION_DURING_OUTPUT, args);
    }
}
