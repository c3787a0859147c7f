/*
 * Starts a payment off the calling thread; the result comes back through the shared handler in
 * mHandler.
 */
package com.dorsario.lock.pay;

import android.content.Context;
import android.os.Handler;

import com.selrovel.protocol.task.TaskExecutor;

public class PayManager {
	static Handler mHandler = new PayResultHandler();
	
	public static void pay(final String payInfo, final PayCallback callback, final Context context) {
		TaskExecutor.getInstance().execute(new PayRunnable(context, payInfo, callback));
	}
}
