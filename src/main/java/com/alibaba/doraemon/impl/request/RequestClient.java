/*
 * Wraps an InputStreamRequest and moves it through the RequestState steps: start() queues it,
 * trigger() and launch() run it, sendResponse() records the result, and deliver() hands it to the
 * ResponseReceiver. Each protected step takes a thread-pool Thread, stores it, and starts work on
 * it unless the request is paused or cancelled. resume() later replays the step for the current
 * state using the stored thread. Group calls keep a per-request list of group tags and, after
 * start(), mirror changes to the shared Volley queue. Statistics listeners sit in one static list
 * shared by every instance.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.RequestStatisticsListener;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RequestClient implements Request {

	/**
	 * getState() returns the ordinal, so the declared order is the public value: Composing is 0,
	 * Waiting 1, Triggered 2, Started 3, RequestFinsh 4 and Completed 5. Reordering the constants
	 * changes what callers read.
	 */
	enum RequestState {
		Composing , Waiting , Triggered , Started, RequestFinsh , Completed
	}

	/**
	 * cancelGroupRequest, pauseGroupRequset and resumeGroupRequest act on the last tag in this
	 * list. They need at least one group; with none, get(-1) throws IndexOutOfBoundsException.
	 */
	private List<String> mGroups = new ArrayList<String>();

	/**
	 * getTag passes null as the default, so a key that was never set reads back as null.
	 */
	private final SparseArray<Object> mTags = new SparseArray<Object>();

	/**
	 * The four threads are kept so that cancel() can cancel every step already handed out, and
	 * resume() can restart a step on the thread it was first given.
	 */
	private com.alibaba.doraemon.threadpool.Thread mRunThread;
	private com.alibaba.doraemon.threadpool.Thread mDeliverThread;
	private com.alibaba.doraemon.threadpool.Thread mStartThread;
	private com.alibaba.doraemon.threadpool.Thread mTriggerThread;

	private RequestState mState = RequestState.Composing;
	protected Response mResponse = null;
	private Priority mPrority;
	private InputStreamRequest mRequest = null;
	private ResponseReceiver mReceiver = null;
	private boolean mIsCancel;
	private boolean mIsPaused = false;
	/**
	 * When true, trigger() and launch() run even while the request is paused.
	 */
	private boolean mBinded2SomeReq = false;
	private boolean mIsHugeDownload = false;
	
	/**
	 * Created on first use. When it holds as many tags as mGroups, every group is paused and the
	 * whole request pauses.
	 */
	private List<String> mPausedGroup;
	
	private String mPerfTag = "";
	
	private boolean mIsReadCacheOnly = false;

	/**
	 * The two listeners below turn the inner request's outcome into a Response and pass it to
	 * sendResponse.
	 */
	protected RequestClient() {
		mRequest = new InputStreamRequest();
		mRequest.setRequest(this);
		mRequest.setTag(mPerfTag);
		// A failure becomes an unsuccessful Response with no body or headers. Its status code is 0
		// when the error carries no network response.
		mRequest.setErrorListener(new VolleyResponse.ErrorListener() {

			@Override
			public void onErrorResponse(final VolleyError error) {
				final Response res = new Response() {

					@Override
					public String getErrorDescription() {
						return error.getLocalizedMessage();
					}

					@Override
					public int getStatusCode() {
						return null == error.networkResponse ? 0
								: error.networkResponse.statusCode;
					}

					@Override
					public long dataLength() {
						return 0;
					}

					@Override
					public RequestInputStream getResponseBody() {
						return null;
					}

					@Override
					public String getResponseHeader(final String headerName) {
						return null;
					}

					@Override
					public Map<String, String> getResponseHeaders() {
						return null;
					}

					@Override
					public boolean isSuccess() {
						return false;
					}

				};
				sendResponse(res);
			}

		});

		// A success wraps the status, stream, length and headers as given. Header lookup returns
		// null when the header map is null or lacks the name.
		mRequest.setListener(new VolleyResponse.Listener<RequestInputStream>() {

			@Override
			public void onResponse(final int statusCode,
					final RequestInputStream response, final long length,
					final Map<String, String> headers) {
				final Response res = new Response() {

					@Override
					public int getStatusCode() {
						return statusCode;
					}

					@Override
					public String getResponseHeader(final String headerName) {
						if (null != headers && headers.containsKey(headerName)) {
							return headers.get(headerName);
						}
						return null;
					}

					@Override
					public RequestInputStream getResponseBody() {
						return response;
					}

					@Override
					public long dataLength() {
						return length;
					}

					@Override
					public Map<String, String> getResponseHeaders() {
						return headers;
					}

					@Override
					public String getErrorDescription() {
						return null;
					}

					@Override
					public boolean isSuccess() {
						return true;
					}
				};
				sendResponse(res);
			}

			// Progress is forwarded only while a receiver is set; it does not go through the state
			// machine.
			@Override
			public void onProgressChange(final long totalLength,
					final long downloadedLength) {
				if (null != mReceiver) {
					mReceiver.onProgressChange(RequestClient.this, totalLength,
							downloadedLength);
				}
			}
		});

	}
	
	/**
	 * Each notify method holds the list's lock while it calls the listeners, so register and
	 * unregister wait until the callbacks return.
	 */
	static List<RequestStatisticsListener> sStatisticsListeners = new ArrayList<RequestStatisticsListener>();
	public static void notifyRequestStart(String url, String perfTag){
		synchronized (sStatisticsListeners) {
			if(sStatisticsListeners.size() > 0){
				for(RequestStatisticsListener l: sStatisticsListeners){
					l.onRequestStart(url, perfTag);
				}
			}
		}
	}
	
	public static void notifyRequestEnd(String url, String perfTag){
		synchronized (sStatisticsListeners) {
			if(sStatisticsListeners.size() > 0){
				for(RequestStatisticsListener l: sStatisticsListeners){
					l.onRequestEnd(url, perfTag);
				}
			}
		}
	}
	
	public static void notifyResultSuccess(long start, long end, String url, String perfTag){
		synchronized (sStatisticsListeners) {
			if(sStatisticsListeners.size() > 0){
				for(RequestStatisticsListener l: sStatisticsListeners){
					l.onRequestSuccess(start, end, url, perfTag);
				}
			}
		}
	}
	
	public static void notifyResultFailed(long start, long end, String url, String perfTag, String reason){
		synchronized (sStatisticsListeners) {
			if(sStatisticsListeners.size() > 0){
				for(RequestStatisticsListener l: sStatisticsListeners){
					l.onRequestFailed(start, end, url, perfTag, reason);
				}
			}
		}
	}
	
	public static void notifyTrafficState(long appBytes, long netBytes, String perfTag, String spdyRes){
		synchronized (sStatisticsListeners) {
			if(sStatisticsListeners.size() > 0){
				for(RequestStatisticsListener l: sStatisticsListeners){
					l.onRequestTraffic(appBytes, netBytes, perfTag, spdyRes);
				}
			}
		}
	}
	
	public static void notifyHitCacheSuccess(String reqeustUrl, String cacheKey){
		synchronized (sStatisticsListeners) {
			if(sStatisticsListeners.size() > 0){
				for(RequestStatisticsListener l: sStatisticsListeners){
					l.onHitCacheSuccess(reqeustUrl, cacheKey);
				}
			}
		}
	}
	
	public static void notifyHitCacheFailed(String reqeustUrl, String cacheKey){
		synchronized (sStatisticsListeners) {
			if(sStatisticsListeners.size() > 0){
				for(RequestStatisticsListener l: sStatisticsListeners){
					l.onHitCacheFailed(reqeustUrl, cacheKey);
				}
			}
		}
	}

	/**
	 * The state and response are set before the queue is told the request finished. This lets
	 * resume() in RequestFinsh redeliver mResponse if the delivery was skipped while paused.
	 */
	private void sendResponse(final Response res) {
		mState = RequestState.RequestFinsh;
		mResponse = res;
		Volley.instance(null).queue().onRequestFinished(this);
	}

	@Override
	public void addReqest2Group(final String groupTag) {
		// Once the request is cancelled or has a result, group changes are ignored. A duplicate
		// tag is not added twice. The queue learns of the new group only after start() has left
		// Composing; before that, the tag is just stored locally.
		if (mIsCancel || mState == RequestState.Completed
				|| mState == RequestState.RequestFinsh) {
			return;
		}

		if (!mGroups.contains(groupTag)) {
			mGroups.add(groupTag);

			if (mState != RequestState.Composing) {
				Volley.instance(null).queue()
						.addRequest2Group(this, groupTag);
			}
		}
	}

	/**
	 * Binding also resumes the request, and the bind flag then lets trigger and launch bypass a
	 * pause.
	 */
	protected void bind2Request(final boolean bind) {
		mBinded2SomeReq = bind;

		if (bind) {
			resume();
		}
	}

	/**
	 * A repeated call returns true at once. Each stored step thread is cancelled and the request
	 * is removed from the queue. The inner request is aborted only when mayInterruptIfRunning is
	 * true.
	 */
	@Override
	public synchronized boolean cancel(final boolean mayInterruptIfRunning) {
		if (mIsCancel) {
			return true;
		}

		mIsCancel = true;

		if (null != mStartThread ) {
			mStartThread.cancel(mayInterruptIfRunning);
		}
		if (null != mTriggerThread) {
			mTriggerThread.cancel(mayInterruptIfRunning);
		}

		if (null != mDeliverThread) {
			mDeliverThread.cancel(mayInterruptIfRunning);
		}
		if (null != mRunThread) {
			mRunThread.cancel(mayInterruptIfRunning);
		}

		Volley.instance(null).queue()
				.cancelRequest(this);

		if (mayInterruptIfRunning) {
			mRequest.cancel();
		}

		return true;
	}

	@Override
	public void cancelGroupRequest(final boolean mayInterruptIfRunning) {
		Volley.instance(null).queue()
				.cancelRequestsInGroup(
						mGroups.get(mGroups.size() - 1),
						mayInterruptIfRunning);
	}

	/**
	 * Returns true only when removing the tag leaves no groups and so cancels the request. For
	 * groups [a, b], cancelling a returns false; cancelling b then cancels the request and returns
	 * true.
	 */
	protected boolean cancelReqInGroup(final String groupTag,
			boolean mayInterruptIfRunning) {
		if (mGroups.remove(groupTag)) {
			if (mGroups.size() == 0) {
				cancel(mayInterruptIfRunning);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * The thread is stored before the pause check, so resume() can deliver later on the same
	 * thread.
	 */
	protected synchronized void deliver(
			final com.alibaba.doraemon.threadpool.Thread thread) {
		mDeliverThread = thread;

		if (mIsPaused || mIsCancel) {
			return;
		}

		mDeliverThread.start(new Runnable() {

			@Override
			public void run() {
				final Volley volley = Volley.instance(null);
				volley.delivery().postResponse(mRequest,
						new Runnable() {

							@Override
							public void run() {
								try {
									// The receiver is skipped if the request was cancelled after
									// the delivery was posted. The finally block still closes the
									// body stream, even when the receiver throws.
									if(null != mReceiver && !isCanceled()){
										mReceiver.onRequestFinsh(RequestClient.this, mResponse);
									}
								} finally {
									if(null != mResponse){
										RequestInputStream ris = mResponse.getResponseBody();
										if(null != ris){
											try {
												ris.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						});
				
				// The queue is told delivery is finished right after posting, not after the
				// receiver has run.
				volley.queue()
						.deliverFinsh(RequestClient.this);
			}
		} );
		// Completed is set as soon as the delivery thread is started, before the posted runnable
		// executes.
		mState = RequestState.Completed;
	}

	protected void deliverWithResponse(
			final com.alibaba.doraemon.threadpool.Thread thread,
			final Response response) {
		mResponse = response;
		deliver(thread);
	}

	/**
	 * Only records the thread, so that cancel() can cancel it.
	 */
	protected synchronized void execute(
			final com.alibaba.doraemon.threadpool.Thread thread) {

		mStartThread = thread;
	}


	@Override
	public String getCacheKey() {
		return mRequest.getCacheKey();
	}
	
	protected List<String> getGroups(){
	    return mGroups;		
	}
	
	@Override
	public Priority getPriority() {
		return mPrority;
	}

	@Override
	public String getRequestUrl() {
		return mRequest.getUrl();
	}

	public int getState() {
		return mState.ordinal();
	}

	@Override
	public Object getTag(final int key) {
		return mTags.get(key, null);
	}

	@Override
	public boolean isCacheable() {
		return mRequest.shouldCache();
	}

	@Override
	public boolean isCanceled() {
		return mIsCancel;
	}

	@Override
	public boolean isHugeDownload() {
		return mIsHugeDownload;
	}
	
	@Override
	public boolean isReadCacheOnly(){
	    return mIsReadCacheOnly;
	}

	/**
	 * Read the guard as mIsCancel || (mIsPaused && !mBinded2SomeReq). The thread is still stored,
	 * so resume() can relaunch.
	 */
	protected synchronized void launch(
			final com.alibaba.doraemon.threadpool.Thread thread) {
		mRunThread = thread;

		if (mIsCancel || mIsPaused && !mBinded2SomeReq) {
			return;
		}

		mRunThread.start(new Runnable() {
			@Override
			public void run() {
				Volley volley = Volley.instance(null);
				String url = mRequest.getUrl();
				if (!TextUtils.isEmpty(url)) {
					String tmp = url.toLowerCase();
					if (tmp.startsWith("http://") || tmp.startsWith("https://")) {
						new NetworkDispatcher(mRequest,
								RequestClient.this, volley.network(),
								volley.cache(), volley.delivery()).run();
					} else if (tmp.startsWith("file://") || tmp.startsWith("/")) {
						new LocalFileDispatcher(mRequest, volley.delivery()).run();
					} else {
						volley.delivery().postError(mRequest,
								new VolleyError("scheme is not support !"));
					}
				} else {
					volley.delivery().postError(mRequest,
							new VolleyError("request url is null !"));
				}
			}
		});
		mState = RequestState.Started;
	}

	@Override
	public Request markHugeDownload() {
		mIsHugeDownload = true;
		return this;
	}
	

	@Override
	public void pauseGroupRequset() {
		Volley.instance(null).queue()
				.pauseRequestInGroup(
						mGroups.get(mGroups.size() - 1));
	}

	/**
	 * Tags this request does not belong to, and tags already paused, are ignored. With groups [a,
	 * b], pausing a keeps the request running; pausing b as well pauses it.
	 */
	protected void pauseReqInGroup(final String groupTag) {
		if (!mGroups.contains(groupTag)) {
			return;
		}

		if (null == mPausedGroup) {
			mPausedGroup = new ArrayList<String>();
		}
		if (mPausedGroup.contains(groupTag)) {
			return;
		}
		mPausedGroup.add(groupTag);
		if (mGroups.size() == mPausedGroup.size()) {
			pauseRequset();
		}
	}

	@Override
	public synchronized void pauseRequset() {
		mIsPaused = true;
	}

	@Override
	public void registerStatisticsListener(RequestStatisticsListener statisticsListener) {
		if(null != statisticsListener){
			synchronized (sStatisticsListeners) {
				sStatisticsListeners.add(statisticsListener);
			}
		}
	}

	@Override
	public void removeReqFromGroup(final String groupTag) {
		// Same guards as addReqest2Group. The tag is also dropped from the paused set, so the
		// later paused-count comparison covers only the remaining groups.
		if (mIsCancel || mState == RequestState.Completed
				|| mState == RequestState.RequestFinsh) {
			return;
		}

		if (mGroups.remove(groupTag) && mState != RequestState.Composing) {
			Volley.instance(null).queue()
					.removeRequestFromGroup(this, groupTag);
		}

		if (null != mPausedGroup) {
			mPausedGroup.remove(groupTag);
		}

	}

	/**
	 * Restarts the step that a pause or bind left pending, using the thread stored for it. States
	 * Composing, Started and Completed need nothing here.
	 */
	public void resume() {
		switch (mState) {
		case RequestFinsh:
			if (null != mDeliverThread) {
				deliver(mDeliverThread);
			}
			break;
		case Triggered:
			if (null != mRunThread) {
				launch(mRunThread);
			}
			break;
		case Waiting:
			if (null != mTriggerThread) {
				trigger(mTriggerThread);
			} else if (null != mDeliverThread) {
				// without a trigger thread, fall back to delivering
				deliver(mDeliverThread);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void resumeGroupRequest() {
		Volley.instance(null).queue()
				.resumeRequestsInGroup(
						mGroups.get(mGroups.size() - 1));
	}

	/**
	 * Resuming any one group clears the request's pause through resumeRequest, even if other
	 * groups are still recorded as paused.
	 */
	protected void resumeReqInGroup(final String groupTag) {
		if (!mGroups.contains(groupTag)) {
			return;
		}

		if (null == mPausedGroup) {
			return;
		}
		mPausedGroup.remove(groupTag);
		resumeRequest();

	}

	@Override
	public synchronized void resumeRequest() {
		// Nothing happens for a cancelled request or one that is not paused, so repeated resumes
		// do not replay a step.
		if (mIsCancel || !mIsPaused) {
			return;
		}
		mIsPaused = false;
		resume();
	}

	@Override
	public Request setCacheClient(final CacheClient client) {
		mRequest.setCacheClient(client);
		return this;
	}

	@Override
	public Request setCacheKey(final String key) {
		mRequest.setCacheKey(key);
		return this;
	}

	@Override
	public Request setCacheable(final boolean shouldCache) {
		mRequest.setShouldCache(shouldCache);
		return this;
	}
	
	public void setMethod(final int method) {
		mRequest.setMethod(method);
	}
	
	/**
	 * The constructor passed the initial empty tag to the inner request, so a new tag must be
	 * pushed to it here as well.
	 */
	@Override
	public Request setPerfTag(final String perfTag) {
		mPerfTag = perfTag;
		if(null != mRequest){
			mRequest.setTag(mPerfTag);
		}
		return this;
	}
	
	@Override
	public Request setPriority(final Priority priority) {
		mPrority = priority;
		return this;
	}
	
	@Override
	public Request setReadCacheOnly(boolean cacheOnly){
	    // The flag changes only before start(); later calls are ignored but still return this.
	    if(mState == RequestState.Composing){
	        mIsReadCacheOnly = cacheOnly;
        }
        return this;
	}

	@Override
	public Request setRequestBody(final byte[] body) {
		mRequest.setRequestBody(body);
		return this;
	}

	@Override
	public Request setRequestParam(final String key, final String value) {
		mRequest.addRequestParams(key, value);
		return this;
	}

	@Override
	public Request setRequestParams(final Map<String, String> params) {
		mRequest.addReqeustParams(params);
		return this;
	}

	@Override
	public Request setRequestPolicy(final RetryPolicy policy) {
		mRequest.setRetryPolicy(policy);
		return this;
	}

	@Override
	public Request setRequestUrl(final String url) {
		mRequest.setUrl(url);
		return this;
	}

	@Override
	public Request setResponseReceiver(final ResponseReceiver receiver) {
		mReceiver = receiver;
		return this;
	}

	@Override
	public Request setTag(final int key, final Object tag) {
		mTags.put(key, tag);
		return this;
	}

	/**
	 * The rewriter is set on the shared Volley instance, so it applies to every request, not just
	 * this one.
	 */
	@Override
	public void setUrlRewriter(final UrlRewriter rewriter) {
		Volley.instance(null).setUrlRewriter(rewriter);
	}

	/**
	 * Only the first call from Composing has any effect. The request is queued before the URL
	 * check. With an empty URL, an error is posted, the state stays Composing, and
	 * onRequestStarted is not called.
	 */
	@Override
	public synchronized void start() {
		if (mState != RequestState.Composing) {
			return;
		}
		Volley.instance(null).queue().execute(this);

		if (TextUtils.isEmpty(mRequest.getUrl())) {
			Volley.instance(null).delivery().postError(mRequest,
					new VolleyError("request url is null !"));
			return;
		}

		if (null != mReceiver) {
			mReceiver.onRequestStarted(this);
		}
		
		mState = RequestState.Waiting;
	}

	/**
	 * Like launch, the thread is stored before the pause or cancel check. The started runnable
	 * asks the queue to launch this request.
	 */
	protected synchronized void trigger(
			final com.alibaba.doraemon.threadpool.Thread thread) {
		mTriggerThread = thread;
		
		if (mIsCancel || mIsPaused && !mBinded2SomeReq) {
			return;
		}
		
		mTriggerThread.start(new Runnable() {

			@Override
			public void run() {
				Volley.instance(null).queue()
						.launch(RequestClient.this);
			}

		} );
		mState = RequestState.Triggered;
	}
	
	@Override
	public void unregisterStatisticsListener(RequestStatisticsListener statisticsListener) {
		// Removing a listener that was never registered leaves the list unchanged.
		synchronized (sStatisticsListeners) {
			sStatisticsListeners.remove(statisticsListener);
		}
	}
}
