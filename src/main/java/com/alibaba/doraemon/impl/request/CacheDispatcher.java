package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.Response;

import java.io.IOException;

/**
 * Tries to answer a request from the default cache. true means the request is handled; false means
 * it must still go to the network.
 */
public class CacheDispatcher {

    public static boolean deliveryFromCache(VolleyRequest<?> request,
            Cache cache, ResponseDelivery delivery) {
        request.addMarker("cache-queue-take");

        // A canceled request returns true so that it is not sent to the network.
        if (request.isCanceled()) {
            request.finish("cache-discard-canceled");
            return true;
        }

        // read from Cache
        Response response = CacheClientManager.getInstance()
                .getDefaultCacheClient().onReadData(request.getRequest());
        if (response == null) {
            return false;
        }

        // check validate
        long dataLen = response.getResponseBody().length();
        long length = response.dataLength();
        // Only the lengths are read from this entry: parsing below reads the cache afresh.
        try {
            response.getResponseBody().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Unknown or mismatched lengths count as a miss. For example, a header saying 1000 with
        // only 800 bytes stored is a partial entry.
        if (length == -1 || length != dataLen) {
            return false;
        }

        Cache.Entry entry = HttpHeaderParser
                .parseCacheHeaders(response.getResponseHeaders());
        if (entry == null) {
            request.addMarker("cache-miss");
            return false;
        }

        // A hard-expired entry is deleted, so the next lookup misses at once.
        if (entry.isExpired()) {
            request.addMarker("cache-hit-expired");
            // remove expired data
            CacheClientManager.getInstance().getDefaultCacheClient()
                    .onRemoveData(request.getRequest());
            return false;
        }

        // 获取本地缓存，封装为Response
        request.addMarker("cache-hit");

        // Parsing is handed a placeholder response with status 200 and no data or headers.
        VolleyResponse<?> volleyResponse = request
                .parseNetworkResponse(new NetworkResponse(200, true, null, 0,
                        null));
        request.addMarker("cache-hit-parsed");

        // A fresh, successful hit is delivered as final. Anything else is posted as intermediate,
        // even a null result, and false sends the request to the network for a refresh.
        if (!entry.refreshNeeded() && volleyResponse != null
                && volleyResponse.isSuccess()) {
            // Completely unexpired cache hit. Just deliver the response.
            delivery.postResponse(request, volleyResponse);
            return true;
        } else {
            // Soft-expired cache hit. We can deliver the cached response,
            // but we need to also send the request to the network for
            // refreshing.
            request.addMarker("cache-hit-refresh-needed");

            // Mark the response as intermediate.
            if (volleyResponse != null) {
                volleyResponse.intermediate = true;
            }

            // Post the intermediate response back to the user and have
            // the delivery then forward the request along to the network.
            delivery.postResponse(request, volleyResponse);
        }

        return false;
    }
}
