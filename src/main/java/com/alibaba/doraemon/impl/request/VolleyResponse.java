package com.alibaba.doraemon.impl.request;

import java.util.Map;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class VolleyResponse<T> {

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /** Called when a response is received. */
        void onResponse(int statusCode, T result, long len, Map<String, String> headers);
        
        /**
         * Reports transfer progress as bytes finished out of total.
         */
        void onProgressChange(long finished, long total);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Callback method that an error has occurred.
         */
        void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> VolleyResponse<T> success(int statusCode, T result, long len, Map<String, String> headers) {
        return new VolleyResponse<T>(statusCode, result, len, headers);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> VolleyResponse<T> error(VolleyError error) {
        return new VolleyResponse<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Detailed error information, or null on success. */
    public final VolleyError error;
    
    /**
     * Defaults to false.
     */
    public boolean intermediate = false;

    Map<String, String> headers = null;
    /**
     * Defaults to 200. Error responses keep 200, 0 length and null headers.
     */
    int statusCode = 200;
    public long length;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Depends only on error, so a success response with a non-2xx statusCode still counts as
        // successful.
        return error == null;
    }

    private VolleyResponse(int statusCode, T result, long len, Map<String, String> headers) {
        this.result = result;
        this.error = null;
        this.headers = headers;
        this.statusCode = statusCode;
        this.length = len;
    }

    /**
     * result is null for an error response.
     */
    private VolleyResponse(VolleyError error) {
        this.result = null;
        this.error = error;
    }
}
