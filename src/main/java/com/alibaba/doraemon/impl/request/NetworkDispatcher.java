/*
 * Runs one request on a worker thread: it first tries cached data, and only on a miss goes to the
 * network and posts the parsed result or error through the delivery. Cache lookup tries the
 * request's own cache client, then CacheDispatcher with the shared Cache. Hit or miss is reported
 * to RequestClient before anything else. Cache-only requests end with an error on a miss.
 */
package com.alibaba.doraemon.impl.request;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Response;

import java.io.IOException;

public class NetworkDispatcher implements Runnable {
	private final ResponseDelivery mDelivery;
	private final Network mNetwork;
	private final Cache mCache;
	private final VolleyRequest<?> mRequest;
	
	private final RequestClient mRequestClient;
	public NetworkDispatcher(VolleyRequest<?> request, RequestClient requestClient, Network network, Cache cache,
			ResponseDelivery delivery) {
		mRequest = request;
		mRequestClient = requestClient;
		mNetwork = network;
		mCache = cache;
		mDelivery = delivery;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void addTrafficStatsTag(VolleyRequest<?> request) {
		// The thread tag attributes socket traffic to the request; the call exists only from API
		// 14, hence the guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
		}
	}
	
	/**
	 * Returns true once a response has been posted, so run must not post again.
	 */
	private boolean deliveryDataFromCache() {
		CacheClient cacheClient = mRequest.getCacheClient();
		if(cacheClient != null) {
			Response<?> cacheData = cacheClient.onReadData(mRequestClient);
			if(cacheData != null) {
				long bodyLength = cacheData.getResponseBody().length();
				long dataLength = cacheData.dataLength();
				// Only a complete cached body of known length is delivered
				if(dataLength != -1L && bodyLength == dataLength) {
					// Parses a success with no data; for InputStreamRequest such a response makes
					// parsing read the cache itself, so the stream read here only serves the
					// length check and is closed.
					VolleyResponse<?> response = mRequest.parseNetworkResponse(new NetworkResponse(200, true, null, 0, null));
					if(response != null) {
						if(response.isSuccess()) {
							closeResponseBody(cacheData);
							mDelivery.postResponse(mRequest, response);
							return true;
						} else {
							if(cacheData.getResponseBody() != null) {
								try {
									cacheData.getResponseBody().close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				closeResponseBody(cacheData);
			}
		}
		// Reached when the client cache misses, is incomplete or fails to parse.
		return CacheDispatcher.deliveryFromCache(mRequest, mCache, mDelivery);
	}
	
	@Override
	public void run() {
		if(deliveryDataFromCache()) {
			RequestClient.notifyHitCacheSuccess(mRequest.getUrl(), (String)mRequest.getTag());
			return;
		}
		RequestClient.notifyHitCacheFailed(mRequest.getUrl(), (String)mRequest.getTag());

		// A cache-only request that missed the cache fails here instead of going to the network.
		if (mRequest.getRequest().isReadCacheOnly()) {
			mDelivery.postError(mRequest, new VolleyError(new Exception("no hit cache!")));
			return;
		}

		VolleyRequest<?> request = mRequest;
		try {
			request.addMarker("network-queue-take");
			// A request cancelled before the network call is finished without any delivery.
			if (request.isCanceled()) {
				request.finish("network-discard-cancelled");
				return;
			}
			addTrafficStatsTag(request);
			NetworkResponse networkResponse = mNetwork.performRequest(request);
			
			request.addMarker("network-http-complete");
			// Parse failures come back as error values rather than exceptions, so they are posted
			// as responses too.
			VolleyResponse<?> response = request.parseNetworkResponse(networkResponse);
			request.addMarker("network-parse-complete");
			request.markDelivered();
			mDelivery.postResponse(request, response);
		} catch (VolleyError volleyError) {
			// Thrown VolleyErrors go through the request's parseNetworkError before posting; any
			// other exception is wrapped and posted directly.
			parseAndDeliverNetworkError(request, volleyError);
		} catch (Exception e) {
			VolleyLog.e(e, "Unhandled exception %s", e.toString());
			mDelivery.postError(request, new VolleyError(e));
		}
	}
	
	/**
	 * Close failures are only printed, so they never stop delivery.
	 */
	private static void closeResponseBody(Response<?> data) {
		if(data.getResponseBody() != null) {
			try {
				data.getResponseBody().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseAndDeliverNetworkError(VolleyRequest<?> request, VolleyError error) {
		error = request.parseNetworkError(error);
		mDelivery.postError(request, error);
	}

}
