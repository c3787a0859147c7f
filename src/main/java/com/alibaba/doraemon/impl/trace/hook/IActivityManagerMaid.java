/*
 * Dynamic-proxy handler in front of a delegate whose broadcastIntent and registerReceiver calls it
 * hooks to carry trace ids into system broadcasts. On broadcastIntent it writes the calling
 * thread's trace id into the outgoing Intent as an extra. On registerReceiver it reaches the
 * receiver's dispatcher and replaces that dispatcher's handler with a HandlerReceiverProxy. That
 * proxy puts the broadcast's trace id on the thread while wrapping each posted runnable. Hooked
 * calls are then forwarded to the delegate, and reflective Field lookups are cached in static
 * fields on first use.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.impl.trace.TraceIdTransmitter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressWarnings("rawtypes")
public class IActivityManagerMaid implements InvocationHandler {

	private static final String TAG = "IActivityManagerMaind";

	private Object mDelegate;

	public IActivityManagerMaid(Object delegate) {
		this.mDelegate = delegate;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws IllegalAccessException, InvocationTargetException {
		// Calls through this handler run one at a time.
		synchronized (this) {
			// equals is answered without the delegate: two proxies are equal only if their
			// invocation handlers are equal, which here means the same instance because this class
			// does not override equals.
			if ("equals".equals(method.getName())) {
				return (Proxy.isProxyClass(args[0].getClass()) && Proxy
						.getInvocationHandler(proxy).equals(
								Proxy.getInvocationHandler(args[0])));
			}
			// With no delegate, every call other than equals returns null without being forwarded.
			if (null == mDelegate) {
				return null;
			}
			if ("broadcastIntent".equals(method.getName())) {
				// The Intent is expected at index 1; the extra is added only when the thread has a
				// non-empty trace id, so untraced broadcasts pass unchanged.
				if (args[1] instanceof Intent) {
					DoraemonLog.d(TAG, "args[1] is a intent !");
					Intent intent = (Intent) args[1];
					String tid = TraceId.getThreadTraceId();
					if (!TextUtils.isEmpty(tid)) {
						intent.putExtra("com.alibaba.doraemon.TRACEID", tid);
					}
				} else {
					DoraemonLog.e(TAG, "args[1] is not a intent !");
				}
			} else if ("registerReceiver".equals(method.getName())) {
				// The receiver is expected at index 2; its mDispatcher field holds a WeakReference
				// to a dispatcher whose mActivityThread field is a Handler. Any failure here is
				// logged and the call still reaches the delegate.
				try {
					if (null == sInnerReceiver_mDispatcher) {
						sInnerReceiver_mDispatcher = args[2].getClass().getDeclaredField("mDispatcher");
						sInnerReceiver_mDispatcher.setAccessible(true);
					}

					// The dispatcher's field is resolved once, from the first dispatcher seen, and
					// only after the receiver's field is known.
					if (null != sInnerReceiver_mDispatcher && null == sReceiverDispatcher_mActivityThread) {
						if (args[2] != null) {
							Object receiverDispatcher = ((WeakReference<?>)sInnerReceiver_mDispatcher.get(args[2])).get();
							sReceiverDispatcher_mActivityThread = receiverDispatcher.getClass().getDeclaredField("mActivityThread");
							sReceiverDispatcher_mActivityThread.setAccessible(true);
						}
					}

					if (null != sInnerReceiver_mDispatcher && null != sReceiverDispatcher_mActivityThread
							&& args[2] != null) {
						Object receiverDispatcher = ((WeakReference<?>)sInnerReceiver_mDispatcher.get(args[2])).get();
						Handler oldHandler = (Handler)sReceiverDispatcher_mActivityThread.get(receiverDispatcher);
						// The dispatcher's handler is replaced by a proxy bound to the old handler's
						// looper (or the main looper if there is none) that forwards to the old handler.
						Handler handler = new HandlerReceiverProxy(oldHandler , null != oldHandler ? oldHandler.getLooper() : Looper.getMainLooper());
						sReceiverDispatcher_mActivityThread.set(receiverDispatcher, handler);
					}
				} catch (Exception ex) {
					DoraemonLog.e("IActivityManagerMaid",
							"exception==>" + ex.getMessage());
				}
			}
			return method.invoke(mDelegate, args);
		}
	}

	class HandlerReceiverProxy extends Handler {

		private Handler mRealHandler;

		public HandlerReceiverProxy(Handler realHandler, Looper mainLooper) {
			super(mainLooper);

			mRealHandler = realHandler;
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			try {
				Runnable r = msg.getCallback();
				if (null == sArgs_mCurIntent) {
					sArgs_mCurIntent = r.getClass().getDeclaredField("mCurIntent");
					sArgs_mCurIntent.setAccessible(true);
				}

				if (null != sArgs_mCurIntent) {
					Intent intent = (Intent) sArgs_mCurIntent.get(r);
					TraceId.setThreadTraceId(intent.getStringExtra("com.alibaba.doraemon.TRACEID"));
				}


				// With a real handler the wrapped runnable is posted there immediately without
				// uptimeMillis; without one it is queued on this handler at the requested time.
				if (null != mRealHandler) {
					return mRealHandler.post(TraceIdTransmitter.wrapRunnable(r));
				} else {
					msg =Message.obtain(mRealHandler,TraceIdTransmitter.wrapRunnable(r));
					return super.sendMessageAtTime(msg, uptimeMillis);
				}

			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} finally {
				TraceId.setThreadTraceId(null);

			}
			// Reached only after a reflection failure, queuing the original message unchanged.
			return super.sendMessageAtTime(msg, uptimeMillis);
		}
	}

	/**
	 * Shared by all instances and resolved lazily from the first object of each kind.
	 */
	private static  Field sInnerReceiver_mDispatcher;
	private static  Field sReceiverDispatcher_mActivityThread;
	private static  Field sArgs_mCurIntent;
}
