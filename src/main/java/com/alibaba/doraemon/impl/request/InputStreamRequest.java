/*
 * Builds a request whose result is a RequestInputStream: callers add form parameters or set a raw
 * body, and parseNetworkResponse turns a successful network response into a stream over its pooled
 * buffer. When a success carries no data, the result is read from the request's own cache client.
 * If that misses, it tries the default cache, but only when the request caches, and then the
 * temporary cache. A miss everywhere gives a ParseError. Parsed streams reach the listener through
 * deliverResponse.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;

import java.util.HashMap;
import java.util.Map;

public class InputStreamRequest extends VolleyRequest<RequestInputStream> {
    private byte[] mRequestBody = null;
    /**
     * Form parameters handed to the base class through getParams; a later put with the same key
     * replaces the earlier value.
     */
    private Map<String, String> mRequestParams = new HashMap<String, String>();

    public InputStreamRequest() {
        // Each instance starts with a DefaultRetryPolicy.
        setRetryPolicy(new DefaultRetryPolicy());
    }

    public void addReqeustParams(Map<String, String> params) {
        mRequestParams.putAll(params);
    }

    public void addRequestParams(String key, String value) {
        mRequestParams.put(key, value);
    }

    @Override
    protected Map<String, String> getParams() {
        return mRequestParams;
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError {
        // A non-empty raw body wins over the parameters; a null or zero-length array falls back to
        // the base class body, so setRequestBody(new byte[0]) acts as if no body were set.
        if(mRequestBody != null && mRequestBody.length > 0) {
            return mRequestBody;
        }
        return super.getPostBody();
    }

    @Override
    protected VolleyResponse<RequestInputStream> parseNetworkResponse(NetworkResponse response) {
        VolleyResponse<RequestInputStream> result = null;
        if(response != null && response.isSuccess) {
            PooledByteBuffer data = response.data;
            if(data != null) {
                long size = data.size();
                // The length comes from the buffer size, so the delivered dataLen matches the
                // bytes the stream can yield.
                result = VolleyResponse.success(response.statusCode, OutInputStream.fromPooledByteBuffer(data, size),
                        size, response.headers);
            } else {
                // No body in the response: fall back to the request's cache, then the shared caches
                Response<RequestInputStream> cacheData = null;
                CacheClient cacheClient = getCacheClient();
                if(cacheClient != null) {
                    cacheData = cacheClient.onReadData(getRequest());
                }
                if(cacheData == null) {
                    // The default cache is tried only for requests that cache, while the temporary
                    // cache is always the last try.
                    if(shouldCache()) {
                        cacheData = CacheClientManager.getInstance().getDefaultCacheClient().onReadData(getRequest());
                    }
                    if(cacheData == null) {
                        cacheData = CacheClientManager.getInstance().getTmpCacheClient().onReadData(getRequest());
                    }
                }
                if(cacheData != null) {
                    result = VolleyResponse.success(response.statusCode, cacheData.getResponseBody(),
                            cacheData.dataLength(), cacheData.getResponseHeaders());
                } else {
                    result = VolleyResponse.error(new ParseError());
                }
            }
        } else {
            // The response, when present, is passed into the ParseError.
            result = response != null ? VolleyResponse.error(new ParseError(response)) :
                    VolleyResponse.error(new ParseError());
        }
        return result;
    }

    public void setRequestBody(byte[] data) {
        mRequestBody = data;
    }

    @Override
    protected void deliverResponse(int requestCode, RequestInputStream response,
                                   long dataLen, Map<String, String> extraHeader) {
        // With no listener set, the stream is not handed on.
        if(mListener != null) {
            mListener.onResponse(requestCode, response, dataLen, extraHeader);
        }
    }
}
