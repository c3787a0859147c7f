/*
 * Turns the raw payment result string into user feedback on the thread whose Looper built the
 * handler.
 */
package app.redpacket.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

class PayResultHandler extends Handler {

    final PayHelper owner;

    PayResultHandler(PayHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 1, the code PayRunnable sends, is handled; anything else is ignored.
        switch (msg.what) {
            case 1: {
                // The raw string is parsed before its status is read.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.parse();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功
                    owner.callback.onSuccess();
                } else {
                    // 代表支付未成功
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // Status "8000" shows a toast saying the result is being confirmed, and
                        // onSuccess is not called.
                        Toast.makeText(owner.context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 代表支付失败
                        Toast.makeText(owner.context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
