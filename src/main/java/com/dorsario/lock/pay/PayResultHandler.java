/*
 * Decodes a payment result message and invokes the PayCallback carried in msg.obj.
 */
package com.dorsario.lock.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.redpacket.pay.PayResult;

final class PayResultHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		PayResult payResult = null;
		
		if (msg.getData() != null && msg.getData().containsKey("result")) {
			CharSequence result = msg.getData().getCharSequence("result");
			payResult = new PayResult(result.toString());
		}
		
		// A message without a result entry is dropped with no callback.
		if (payResult == null) {
			return;
		}

		PayCallback cb = (PayCallback) (msg.obj);
		
		String resultInfo = payResult.getResult();
		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			cb.onPaySuccess();
		} else if (TextUtils.equals(resultStatus, "8000")) {
	        // Status 8000 is handled like 9000; 6001 produces no callback, and every other status
	        // goes to onPayFailure.
	        cb.onPaySuccess();
		} else if (TextUtils.equals(resultStatus, "6001")) {
			// no callback for this status
		} else {
			cb.onPayFailure(payResult.getErrorMessage());
		}
	}
}
