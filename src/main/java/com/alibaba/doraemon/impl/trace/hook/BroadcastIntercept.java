/*
 * Carries thread trace ids across local broadcasts by swapping two private fields of the
 * process-wide LocalBroadcastManager through reflection. The pending-broadcast list becomes a
 * PendingBroadcastsList, which tags queued broadcasts with the posting thread's trace id. The
 * handler becomes a HandlerProxy, which runs the real handler and then releases the trace id left
 * on the thread. intercept is the only entry point and just delegates to the injection step.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.utils.ReflectUtils;

import java.util.ArrayList;

public class BroadcastIntercept {
	
	private static final String TAG = "BroadcastIntercept";
	
	// Replaces the pending broadcast list and handler of LocalBroadcastManager so trace ids travel with local broadcasts.
	@SuppressWarnings("unchecked")
	private static void injectLocalBroadcastHandler(Context context) {
		try {
			ArrayList<Object> list = (ArrayList<Object>)ReflectUtils.getProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts");
			PendingBroadcastsList newList = new PendingBroadcastsList();
			// Entries already pending are copied into the replacement before it is installed, so
			// broadcasts queued before the swap are still delivered.
			newList.addAll(list);
			ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mPendingBroadcasts", newList);
			Handler mHandler = (Handler)ReflectUtils.getProperty(LocalBroadcastManager.getInstance(context), "mHandler");
			HandlerProxy proxy = new HandlerProxy(mHandler);
			ReflectUtils.setProperty(LocalBroadcastManager.getInstance(context), "mHandler", proxy);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	public static void intercept(Context context) {
		injectLocalBroadcastHandler(context);
	}
	
	
	static class HandlerProxy extends Handler {
		
		static final int MSG_EXEC_PENDING_BROADCASTS = 1;
		
		private Handler mRealHandler;
		
		public HandlerProxy(Handler realHandler) {
			// The proxy runs on the real handler's looper, so delivery stays on the same thread as
			// before.
			super(realHandler.getLooper());
			mRealHandler = realHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			synchronized(this) {
				if (mRealHandler != null) {
					// Outside debug mode a failing receiver is caught and printed so the looper
					// keeps running; in debug mode the exception propagates.
					if (Doraemon.MODE_DEBUG != Doraemon.getRunningMode()) {
						try {
							mRealHandler.dispatchMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mRealHandler.dispatchMessage(msg);
					}
					// After the pending-broadcast message is delivered, any trace id left on the
					// thread has its "h" transfer reference decremented and is cleared, so later
					// messages on this looper do not inherit it.
					if (msg.what == MSG_EXEC_PENDING_BROADCASTS) {
						String tid = TraceId.getThreadTraceId();
						if (!TextUtils.isEmpty(tid)) {
							TraceId.getTraceIdRef(tid, "h").decTransferRef();
							TraceId.setThreadTraceId(null);
						}
					}
				}
			}
		}
	}

}
