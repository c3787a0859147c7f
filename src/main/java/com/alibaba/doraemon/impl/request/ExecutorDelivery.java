/*
 * Delivers request results at once on the calling thread rather than handing them to another
 * thread. Errors and responses are wrapped in ResponseDeliveryRunnable, which calls the request's
 * success or error callback. It then finishes the request unless the response is intermediate, and
 * finally runs any extra runnable.
 */
package com.alibaba.doraemon.impl.request;

public class ExecutorDelivery implements ResponseDelivery {

	/**
	 * Runs immediately, so delivery completes before the post method returns.
	 */
	private void dispatchResponse(Runnable runnable) {
	    runnable.run();
	}
	
	@Override
	public void postError(VolleyRequest<?> request, VolleyError error) {
		request.addMarker("post-error");
		VolleyResponse<?> volleyResponse = VolleyResponse.error(error);
		dispatchResponse((new ResponseDeliveryRunnable(request,
				volleyResponse, null)));
	}

	@Override
	public void postResponse(VolleyRequest<?> request,
			VolleyResponse<?> response) {
		postResponse(request, response, null);
	}

	@Override
	public void postResponse(VolleyRequest<?> request,
			VolleyResponse<?> response, Runnable runnable) {
		// The request is marked delivered before its callbacks run.
		request.markDelivered();
		request.addMarker("post-response");
		dispatchResponse((new ResponseDeliveryRunnable(request,
				response, runnable)));
	}

	@Override
	public void postResponse(VolleyRequest<?> request, Runnable runnable) {
		// make sure called in current thread.
		runnable.run();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	class ResponseDeliveryRunnable implements Runnable {
		private final VolleyRequest mRequest;
		private final VolleyResponse mResponse;
		private final Runnable mRunnable;

		public ResponseDeliveryRunnable(VolleyRequest request,
				VolleyResponse response, Runnable runnable) {
			mRequest = request;
			mResponse = response;
			mRunnable = runnable;
		}

		@Override
		public void run() {
			// deliver succ if success
			if (mResponse.isSuccess()) {
				mRequest.deliverResponse(mResponse.statusCode,
						mResponse.result, mResponse.length,
						mResponse.headers);
			} else {
				mRequest.deliverError(mResponse.error);
			}

			// An intermediate response, such as a cache hit that needs refreshing, leaves the
			// request open. Any other response finishes it with "done".
			if (mResponse.intermediate) {
				mRequest.addMarker("intermediate-response");
			} else {
				mRequest.finish("done");
			}

			// The extra runnable runs only after delivery and the finish step.
			if (mRunnable != null) {
				mRunnable.run();
			}
		}

	}
}
