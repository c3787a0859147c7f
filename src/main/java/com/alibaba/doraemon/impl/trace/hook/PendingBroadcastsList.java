/*
 * Pending-broadcast list that tags each entry passed to add: its Intent gets the thread's trace id
 * as an extra plus one "p" transfer reference, and its receivers are rewrapped in a ReceiversList
 * built with that Intent. Reflection failures are logged and the entry is still added.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.utils.ReflectUtils;

import java.util.ArrayList;

public class PendingBroadcastsList extends ArrayList {

	private static final String TAG = "PendingBroadcastsList";
	
	/**
	 * ArrayList.addAll does not route through add, so entries copied in with addAll are not
	 * tagged.
	 */
	@Override
	public boolean add(Object object) {
		try {
			Intent intent = (Intent)ReflectUtils.getProperty(object, "intent");
			String tid = TraceId.getThreadTraceId();
			if (!TextUtils.isEmpty(tid)) {
				intent.putExtra("com.alibaba.doraemon.TRACEID", tid);
				TraceId.getTraceIdRef(tid, "p").incTransferRef();
			}
			ArrayList<?> receivers = (ArrayList<?>)ReflectUtils.getProperty(object, "receivers");
			// Receivers already wrapped are left alone, so an entry is never wrapped twice.
			if (!(receivers instanceof ReceiversList)) {
				ArrayList<Object> newReceivers = new ReceiversList(intent);
				newReceivers.addAll(receivers);
				ReflectUtils.setProperty(object, "receivers", newReceivers);				
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			DoraemonLog.d(TAG, ""+e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			DoraemonLog.d(TAG, ""+e.getMessage());
		}
		return super.add(object);
	}

}
