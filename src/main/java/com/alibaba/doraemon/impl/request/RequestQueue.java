/*
 * Keeps per-URL and per-group records of RequestClient objects and hands the requests to worker
 * threads from named thread groups. execute files a request under its groups, or under the default
 * group. It then either triggers the request and records it as the launched one for its URL, or
 * parks it as a duplicate of a request already launched. onRequestFinished delivers the result and
 * passes the same response to compatible duplicates, and cancelRequest promotes the next
 * duplicate. The maps and lists have no locks; every update runs in a Runnable posted to a
 * request_prepare_group thread whose group concurrency is set to 1.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.utils.CPUUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RequestQueue {
    
	/**
	 * Key for requests that have no group of their own; pauseRequestInGroup ignores this name.
	 */
	private static final String DefaultReqeustGroup = "default_request_group";
	
    /**
     * 正常请求
     */
    private int CONCURRENT_MAX_COUNT = 4;
    /**
     * 大文件下载
     */
    private int CONCURRENT_Download_COUNT = 1; // 目前允许最多一个线程下载
    /**
     * 数据交付
     */
    private int DELIVER_THREAD_COUNT = (CPUUtil.getNumCores() > 2 ? 2 : 1);
    
    /**
     * URL to the request that was triggered for it. execute overwrites the entry and
     * onRequestFinished removes it. cancelRequest removes it only when the canceled request is the
     * stored one.
     */
    private final Map<String, RequestClient> mAllWillLaunch = new HashMap<String, RequestClient>();
    /**
     * Group name to member requests; a request with several groups appears in several lists.
     */
    private final Map<String, LinkedList<RequestClient>> mAllGroupedRequests = new HashMap<String, LinkedList<RequestClient>>();
    /**
     * Groups paused by name. A group stays here even when it has no members yet, so requests added
     * later start paused.
     */
    private final List<String> mPausedGroups = new LinkedList<String>();
    /**
     * URL to requests waiting on the launched one. Network requests sit at the front and
     * cache-only ones at the back, so index 0 is promoted first.
     */
    private final Map<String, LinkedList<RequestClient>> mDuplicateRequest = new HashMap<String, LinkedList<RequestClient>>();
    
    /**
     * Called only from execute's prepare-thread runnable. The request is appended to each named
     * group, creating the list on first use, and a group already paused pauses it for that group.
     * With null or empty groups it goes to the default list, which is not checked for pausing.
     */
    private void addItem(RequestClient request) {
    	List<String> groups = request.getGroups();
    	if(groups != null && groups.size() != 0) {
    		for(String k : groups) {
	    		LinkedList<RequestClient> r = mAllGroupedRequests.get(k);
		        if(r == null) {
		            r = new LinkedList<RequestClient>();
		            mAllGroupedRequests.put(k, r);
		        }
		        r.add(request);
		        if(mPausedGroups.contains(k)) {
		        	request.pauseReqInGroup(k);
		        }
    		}
    	} else {
    		LinkedList<RequestClient> r = mAllGroupedRequests.get(DefaultReqeustGroup);
        	if(r == null) {
        		r = new LinkedList<RequestClient>();
        		mAllGroupedRequests.put(DefaultReqeustGroup, r);
        	}
        	r.add(request);
    	}
    }
    
    /**
     * Each getter fetches a new Thread artifact from Doraemon, puts it in a named group and sets
     * that group's concurrency on every call. Deliveries use request_deliver_group, limited to
     * DELIVER_THREAD_COUNT.
     */
    private Thread getDeliverThread(Priority priority) {
    	Thread t = (Thread) Doraemon.getArtifact("THREAD");
    	t.addThread2Group("request_deliver_group");
    	t.setPriority(priority);
        t.setGroupConcurrents(DELIVER_THREAD_COUNT);
        return t;
    }
    
    /**
     * Huge downloads get their own group, request_download_group, capped at
     * CONCURRENT_Download_COUNT (1) and kept apart from request_run_group.
     */
    private Thread getHugeDownloadThread(Priority priority) {
    	Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.setPriority(priority);
        t.addThread2Group("request_download_group");
        t.setGroupConcurrents(CONCURRENT_Download_COUNT);
        return t;
    }
    
    private Thread getRequestThread(Priority priority) {
    	Thread t = (Thread) Doraemon.getArtifact("THREAD");
        t.setPriority(priority);
        t.addThread2Group("request_run_group");
        t.setGroupConcurrents(CONCURRENT_MAX_COUNT);
        return t;
    }
    
    /**
     * Every bookkeeping runnable in this class starts on this group with concurrency 1.
     * Per-request work runs at LOW priority; group-wide pause, resume and cancel run at NORMAL.
     */
    private Thread getThreadSafeThread(Priority priority) {
    	Thread t = (Thread) Doraemon.getArtifact("THREAD");
    	t.addThread2Group("request_prepare_group");
        t.setPriority(priority);
        t.setGroupConcurrents(1);
        return t;
    }
    
    /**
     * Undoes addItem by dropping the request from each of its group lists, or from the default
     * list when it has none. Empty group lists are kept, and mAllWillLaunch and mDuplicateRequest
     * are not touched.
     */
    private void removeItem(RequestClient request) {
    	List<String> groups = request.getGroups();
    	if(groups != null && groups.size() != 0) {
    		for(String k : groups) {
	    		LinkedList<RequestClient> r = mAllGroupedRequests.get(k);
	        	if(r != null) {
	        		r.remove(request);
	        	}
    		}
    	} else {
    		LinkedList<RequestClient> r = mAllGroupedRequests.get(DefaultReqeustGroup);
        	if(r != null) {
        		r.remove(request);
        	}
    	}
    }
    
    /**
     * The request is paused if the group is paused and resumed otherwise. When the group is not
     * the default one, the request also leaves the default list, so a request that started without
     * groups stops counting there.
     */
    public void addRequest2Group(RequestClient requestClient, String groupName) {
        if(requestClient == null || TextUtils.isEmpty(groupName)) {
        	return;
        }
        final RequestClient request = requestClient;
        final String group = groupName;
        getThreadSafeThread(Priority.LOW).start(new Runnable() {
			@Override
			public void run() {
				LinkedList<RequestClient> requestInGroup = mAllGroupedRequests.get(group);
		        if(requestInGroup == null) {
		        	requestInGroup = new LinkedList<RequestClient>();
		            mAllGroupedRequests.put(group, requestInGroup);
		        }
		        requestInGroup.add(request);
		        if (mPausedGroups.contains(group)) {
		            request.pauseReqInGroup(group);
		        } else {
		        	request.resumeRequest();
		        }
		        
		        if(!DefaultReqeustGroup.equals(group)) {
		        	LinkedList<RequestClient> defaultGroup = mAllGroupedRequests.get(DefaultReqeustGroup);
		        	if(defaultGroup != null) {
		        		defaultGroup.remove(request);
		        	}
		        }
			}
        });
    }
    
    /**
     * 把某个请求从所属的各个组中删除掉
     * @param requestClient
     */
    public void cancelRequest(RequestClient requestClient) {
    	if(requestClient == null) {
    		return;
    	}
    	final RequestClient request = requestClient;
    	// There are two cases per URL. If this request is the launched one, its entry is dropped
    	// and the first waiting duplicate goes to execute, where it is triggered as a new launch
    	// unless another request has taken the URL first. Otherwise the request only leaves the
    	// waiting list.
    	getThreadSafeThread(Priority.LOW).start(new Runnable() {
			@Override
			public void run() {
				removeItem(request);
		    	String url = request.getRequestUrl();
		    	RequestClient sameRequest = mAllWillLaunch.get(url);
		    	if(sameRequest == request) {
		    		mAllWillLaunch.remove(url);
		    		List<RequestClient> h = mDuplicateRequest.get(url);
		    		if(h != null && h.size() > 0) {
		    			execute(h.remove(0));
		    		}
		    		
		    	} else {
		    		List<RequestClient> h = mDuplicateRequest.get(url);
		    		if(h == null) {
		    			return;
		    		}
		    		h.remove(request);
		    		// bind2Request(false) pairs with bind2Request(true) in execute and runs once
		    		// the last duplicate leaves. sameRequest can be null when no request is
		    		// launched for the URL.
		    		if(h.size() == 0 && sameRequest != null) {
		    			sameRequest.bind2Request(false);
		    		}
		    	}
			}
    	});
    }
    
    /**
     * 取消某个请求组里所有的请求。请确保在初期分配请求组时保证正确。
     * @param groupName
     */
    public void cancelRequestsInGroup(String groupName, final boolean mayInterruptIfRunning) {
        if(TextUtils.isEmpty(groupName)) {
            return;
        }
        final String group = groupName;
        getThreadSafeThread(Priority.NORMAL).start(new Runnable() {
			@Override
			public void run() {
				LinkedList<RequestClient> requestInGroup = mAllGroupedRequests.get(group);
				if(requestInGroup != null) {
					// Each member is told which group canceled it, and mayInterruptIfRunning is
					// passed along.
					for(RequestClient req : requestInGroup) {
						req.cancelReqInGroup(group, mayInterruptIfRunning);
					}
				}
				// The whole group is forgotten, including its paused mark, so a later request with
				// this name starts unpaused in a fresh list.
				mAllGroupedRequests.remove(group);
				mPausedGroups.remove(group);
			}
        });
    }
    
    public void deliverFinsh(RequestClient requestClient) {
    	if(requestClient == null) {
    		return;
    	}
    	final RequestClient request = requestClient;
    	getThreadSafeThread(Priority.LOW).start(new Runnable() {
			@Override
			public void run() {
				// Only group membership is cleared here; URL entries are handled by
				// onRequestFinished and cancelRequest.
				removeItem(request);
			}
    	});
    }

    /**
     * 在进行网络请求前需要额外调用的，防止同一个URL发送多次请求
     * 
     * @param requestClient
     */
    public void execute(RequestClient requestClient) {
    	if(requestClient == null) {
    		return;
    	}
    	final RequestClient request = requestClient;
    	Thread t = getThreadSafeThread(Priority.LOW);
    	t.start(new Runnable() {
			@Override
			public void run() {
				try {
					// Requests with an empty URL are dropped before any bookkeeping, so they are
					// neither grouped nor triggered.
					if(!TextUtils.isEmpty(request.getRequestUrl())) {
						addItem(request);
					} else {
						return;
					}
					
					String url = request.getRequestUrl();
					RequestClient sameRequest = mAllWillLaunch.get(url);
					// A request waits as a duplicate only when an uncanceled request is already
					// launched for the URL, unless that request reads cache only and this one
					// needs the network. For example, a launched cache-only request plus a new
					// network request leads to a new trigger, and the map entry is replaced at the
					// put below.
					if(sameRequest != null && !(sameRequest.isReadCacheOnly() && !request.isReadCacheOnly()) && !sameRequest.isCanceled()) {
						// 已经有一个相同的请求在发送
						LinkedList<RequestClient> h = mDuplicateRequest.get(url);
						if(h == null) {
							h = new LinkedList<RequestClient>();
							mDuplicateRequest.put(url, h);
						}
						// Network requests go to the front so cancelRequest promotes them first;
						// cache-only ones queue at the back.
						if(request.isReadCacheOnly()) {
							h.add(request);
						} else {
							h.add(0, request);
						}
						
						sameRequest.bind2Request(true);
						
					} else {
						// Huge downloads run in the download group and all other requests in the
						// run group, both at the request's own priority.
						if (request.isHugeDownload()) {
							request.trigger(getHugeDownloadThread(request.getPriority()));
						} else {
							request.trigger(getRequestThread(request.getPriority()));
						}
						mAllWillLaunch.put(request.getRequestUrl(), request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    	request.execute(t);
    }

    /**
     * Triggers the request directly at IMMEDIATE priority, bypassing URL deduplication, the group
     * lists and the prepare thread.
     */
    public void launch(RequestClient requestClient) {
    	if(requestClient == null) {
    		return;
    	}
    	final RequestClient request = requestClient;
		if (request.isHugeDownload()) {
			request.launch(getHugeDownloadThread(Priority.IMMEDIATE));
		} else {
			request.launch(getRequestThread(Priority.IMMEDIATE));
		}
    }
    
    /**
     * 当请求完成时要处理的一些工作
     * @param requestClient
     */
    public void onRequestFinished(RequestClient requestClient) {
    	if(requestClient == null) {
    		return;
    	}
    	final RequestClient request = requestClient;
    	getThreadSafeThread(Priority.LOW).start(new Runnable() {
			@Override
			public void run() {
		        final String requestUrl = request.getRequestUrl();
			    request.deliver(getDeliverThread(Priority.LOW));
			    
	            // The entry for the URL is removed whichever request owns it.
	            RequestClient sameRequest = mAllWillLaunch.remove(requestUrl);
	            // A different request can be stored here when it replaced this one in execute. It
	            // gets this response only if it is cache-only or this request went to the network,
	            // the same rule applied to the duplicates below.
	            if(sameRequest != null && sameRequest != request && (sameRequest.isReadCacheOnly() || !request.isReadCacheOnly())) {
		            sameRequest.deliverWithResponse(getDeliverThread(Priority.LOW), request.mResponse);
	            }
	            
	            // Duplicates that fail this rule stay queued for a network request of the same URL.
	            List<RequestClient> h = mDuplicateRequest.get(requestUrl);
	            if(h == null) {
                    return;
                }
	            Iterator<RequestClient> it = h.iterator();
	            while(it.hasNext()) {
	                RequestClient r = it.next();
	                if(r.isReadCacheOnly() || !request.isReadCacheOnly()) {
	                    r.deliverWithResponse(getDeliverThread(Priority.LOW), request.mResponse);
	                    it.remove();
	                }
	            }
	            // Empty waiting lists are removed so the URL leaves no entry behind.
	            if(h.isEmpty()) {
	                mDuplicateRequest.remove(requestUrl);
	            }
			}
		});
	}
    
    public void pauseRequestInGroup(String groupName) {
    	if(DefaultReqeustGroup.equals(groupName)) {
    		return;
    	}
    	if(TextUtils.isEmpty(groupName)) {
            return;
        }
        final String group = groupName;
        getThreadSafeThread(Priority.NORMAL).start(new Runnable() {
			@Override
			public void run() {
				LinkedList<RequestClient> requestInGroup = mAllGroupedRequests.get(group);
		        // The paused mark is recorded even when the group has no members yet, and an empty
		        // list is created, so requests added later through addItem or addRequest2Group
		        // start paused.
		        if(!mPausedGroups.contains(group)) {
		            mPausedGroups.add(group);
		        }
				if(requestInGroup != null) {
					for(RequestClient req : requestInGroup) {
						req.pauseReqInGroup(group);
					}
				} else {
					LinkedList<RequestClient> r = new LinkedList<RequestClient>();
					mAllGroupedRequests.put(group, r);
				}
			}
		});
    }
    
    public void removeRequestFromGroup(RequestClient requestClient, String groupName) {
    	if(requestClient == null || TextUtils.isEmpty(groupName)) {
        	return;
        }
    	final RequestClient request = requestClient;
        final String group = groupName;
        getThreadSafeThread(Priority.LOW).start(new Runnable() {
			@Override
			public void run() {
				List<RequestClient> requestInGroup = mAllGroupedRequests.get(group);
		        if(requestInGroup != null) {
		            requestInGroup.remove(request);
				}
				
				// A request that reports no remaining groups is moved back to the default group.
				// addRequest2Group posts this move as a separate runnable.
				List<String> groups = request.getGroups();
				if(groups == null || groups.isEmpty()) {
					// 剩余的group为空，转放入默认group
					addRequest2Group(request, DefaultReqeustGroup);
				}
			}
        });
    }
    
    public void resumeRequestsInGroup(String groupName) {
        if(TextUtils.isEmpty(groupName)) {
            return;
        }
        final String group = groupName;
        getThreadSafeThread(Priority.NORMAL).start(new Runnable() {
			@Override
			public void run() {
				// Unlike pause, this accepts the default group name. The paused mark is removed
				// before each member is resumed for this group.
				mPausedGroups.remove(group);
		        
		        LinkedList<RequestClient> requestInGroup = mAllGroupedRequests.get(group);
		        if(requestInGroup != null && requestInGroup.size() > 0) {
		            for(RequestClient req : requestInGroup) {
		                req.resumeReqInGroup(group);
		            }
				}
			}
        });
    }
    
}
