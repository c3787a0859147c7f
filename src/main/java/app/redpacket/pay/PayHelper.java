/*
 * Runs a payment on a worker thread and delivers the outcome back through handler, which calls
 * callback.onSuccess only for a success status.
 */
package app.redpacket.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

public class PayHelper {

    /**
     * Must be an Activity, because PayRunnable casts it for PayTask.
     */
    Context context;
    PayCallback callback;

    public PayHelper(Context context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface PayCallback {
        void onSuccess();
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(String orderInfo) {
        // Each call starts a new thread.
        Runnable payRunnable = new PayRunnable(this, orderInfo);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //异步处理支付结果
    @SuppressLint("HandlerLeak")
    Handler handler = new PayResultHandler(this);
}
