/*
 * Holds a download's url, redirect url, method, cache key and CacheClient, retry policy, tag,
 * cancel flag and start time, plus the success and error listeners. Subclasses supply
 * parseNetworkResponse and deliverResponse. This class builds the form-encoded body from
 * getParams, derives the timeout and a per-host TrafficStats tag, and forwards progress and errors
 * to the listeners when they are set. None of the fields are volatile or guarded by locks.
 */
package com.alibaba.doraemon.impl.request;

import android.net.TrafficStats;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * The request as the HTTP client fork sees it: url, method, body, cache settings and the
 * listeners that InputStreamRequest delivers to. The Request it serves is set by RequestClient.
 */
public abstract class VolleyRequest<T> {

    /**
     * Method.DEPRECATED_GET_OR_POST: POST when there is a body, else GET.
     */
    public static final int DEPRECATED_GET_OR_POST = -1;
    public static final int GET = 0;
    public static final int POST = 1;

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * Protected so subclasses can reach it from deliverResponse; may be null, which
     * deliverProgress tolerates.
     */
    protected VolleyResponse.Listener<T> mListener;
    /**
     * When null, deliverError drops the error.
     */
    private VolleyResponse.ErrorListener mErrorListener;

    /**
     * Stays DEPRECATED_GET_OR_POST until setMethod is called.
     */
    private int mMethod = DEPRECATED_GET_OR_POST;
    private String mUrl;
    private String mRedirectUrl;
    private String mCacheKey;
    private Object mTag;
    /**
     * Caching is on unless setShouldCache(false) is called.
     */
    private boolean mShouldCache = true;
    /**
     * Set by cancel and never cleared; LocalFileDispatcher checks it before touching the file.
     */
    private boolean mCanceled = false;
    private boolean mResponseDelivered = false;
    private boolean mSurpportRange = true;
    private long mStartTime;
    /**
     * May stay null; getTimeoutMs then falls back to DefaultRetryPolicy.DEFAULT_TIMEOUT_MS.
     */
    private RetryPolicy mRetryPolicy;
    private Cache.Entry mCacheEntry;
    private CacheClient mCacheClient;
    private Request mRequest;

    public void setListener(VolleyResponse.Listener<T> listener) {
        mListener = listener;
    }

    public void setErrorListener(VolleyResponse.ErrorListener listener) {
        mErrorListener = listener;
    }

    public void setRequest(Request request) {
        mRequest = request;
    }

    public Request getRequest() {
        return mRequest;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setRedirectUrl(String url) {
        mRedirectUrl = url;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setCacheKey(String key) {
        mCacheKey = key;
    }

    /**
     * The url unless a key was set.
     */
    public String getCacheKey() {
        return mCacheKey != null ? mCacheKey : mUrl;
    }

    public void setCacheClient(CacheClient client) {
        mCacheClient = client;
    }

    public CacheClient getCacheClient() {
        return mCacheClient;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /**
     * The policy is asked on every call rather than once, so the value follows whatever the policy
     * currently returns.
     */
    public int getTimeoutMs() {
        return mRetryPolicy != null ? mRetryPolicy.getCurrentTimeout() : DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    public boolean isSurpportRange() {
        return mSurpportRange;
    }

    public void setSurpportRange(boolean surpportRange) {
        mSurpportRange = surpportRange;
    }

    public void setStartTime(long time) {
        mStartTime = time;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Requests to the same host share a tag, because the tag is the hash of the host. An empty
     * url, or one without a host such as /sdcard/a.png, yields 0.
     */
    public int getTrafficStatsTag() {
        if (!TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            if (uri != null && uri.getHost() != null) {
                return uri.getHost().hashCode();
            }
        }
        return 0;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Logs the tag with the url only while VolleyLog.DEBUG is on; otherwise it does nothing.
     */
    public void addMarker(String tag) {
        if (VolleyLog.DEBUG) {
            VolleyLog.d("%s %s", tag, mUrl);
        }
    }

    /**
     * Only logs the tag; it does not clear the cancel flag or release anything.
     */
    public void finish(String tag) {
        addMarker(tag);
    }

    public void markDelivered() {
        mResponseDelivered = true;
    }

    /**
     * An empty, immutable map by default; subclasses override it to add headers.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Null by default, which makes getBody return null.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /**
     * The body a POST sends: the encoded params, or null without params.
     */
    public byte[] getPostBody() throws AuthFailureError {
        return getBody();
    }

    /**
     * Only a non-empty params map produces a body; null or empty params give null, not an empty
     * array.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, DEFAULT_PARAMS_ENCODING);
        }
        return null;
    }

    /**
     * Joins key=value pairs with '&', URL-encoding both sides and turning a null value into an
     * empty string. For example {q: "a b", x: null} becomes q=a+b&x=. The order of pairs follows
     * the map's iteration order.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * The argument order flips here: deliverProgress(1000, 250) calls onProgressChange(250, 1000),
     * current first.
     */
    public void deliverProgress(long total, long current) {
        if (mListener != null) {
            mListener.onProgressChange(current, total);
        }
    }

    protected abstract VolleyResponse<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Subclasses may replace or refine the error; by default it passes through unchanged.
     */
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    protected abstract void deliverResponse(int statusCode, T response, long dataLen, Map<String, String> headers);

    /**
     * Silently drops the error when no error listener is set.
     */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        // [X] marks a cancelled request; for example, a cancelled request for url u with no tag
        // prints "[X] u null".
        return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + mTag;
    }
}
