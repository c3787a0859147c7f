/*
 * Runs the blocking payment call on a worker thread and forwards its raw result string, with the
 * callback, to the handler in PayManager.
 */
package com.dorsario.lock.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class PayRunnable implements Runnable {
	/**
	 * Must be an Activity, since run casts it to build the payment task.
	 */
	final Context context;
	final String payInfo;
	final PayCallback callback;
	
	PayRunnable(Context context, String payInfo, PayCallback callback) {
		this.context = context;
		this.payInfo = payInfo;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		try {
			// 构造PayTask 对象
			PayTask alipay = new PayTask((Activity) context);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(payInfo, true);
	
			// The callback travels in obj and the result under the result key, which is what
			// PayResultHandler reads.
			Message msg = Message.obtain();
			msg.obj = callback;
			Bundle data = new Bundle();
			data.putCharSequence("result", result);
			msg.setData(data);
			PayManager.mHandler.sendMessage(msg);
		}
		catch (Exception e) {
			
		}
	}

}
