/*
 * Shows a non-cancelable dialog that offers one coupon and lets the user claim it.
 * fetchFirstCoupon loads the first unreceived coupon for a caller to show. In the dialog, the
 * confirm button sends a receive request on a compute scheduler and handles the reply on the main
 * thread. A successful reply swaps the prompt layout for the success layout, relabels both buttons
 * and sets received; after that, the buttons open the payment screen or the valid-coupon list
 * instead. Dismissing the dialog unsubscribes any pending request.
 */
package com.dorsario.lock.community.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.AppSchedulers;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import com.dorsario.lock.service.util.DateUtils;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.PropertyPaymentFragment;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.event.CouponReceivedEvent;
import com.dorsario.lock.network.service.PaymentApi;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.net.SocketTimeoutException;
import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

public class CouponReceiveDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final Button confirmButton;
    private final Button cancelButton;
    private final View promptLayout;
    private final View successLayout;
    private final PaymentApi mService;
    private final ToastUtil waitingProgress;
    private final CouponBean coupon;
    /**
     * Switches both buttons between their claim and after-claim roles; only a successful receive
     * response sets it.
     */
    private boolean received = false;
    /**
     * Holds the pending receive request so onDismiss can cancel it; it stays null until the first
     * claim tap.
     */
    private Subscription subscription;

    /**
     * The context must be an Activity, since it is cast to one for the progress toast helper.
     */
    public CouponReceiveDialog(Context context, CouponBean couponBean) {
        super(context, R.style.MyWidget_CustomDialog);
        setContentView(R.layout.dialog_coupon_receive);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.coupon = couponBean;
        promptLayout = findViewById(R.id.ll_receive_prompt);
        successLayout = findViewById(R.id.ll_receive_success);
        confirmButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        ((TextView) findViewById(R.id.tv_amount)).setText(couponBean.amount + context.getString(R.string.yuan));
        ((TextView) findViewById(R.id.tv_coupon_name)).setText(couponBean.name);
        ((TextView) findViewById(R.id.tv_valid_time)).setText(DateUtils.getDateFormat().format(new Date(couponBean.endTime * 1000L)) + "前有效");

        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setOnDismissListener(this);

        mService = ApiClient.getInstance().getPaymentApi();
        waitingProgress = new ToastUtil((Activity) context);

        // With cancel and outside taps disabled, the dialog closes only through btn_close or the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Requests unreceived coupons with null and 1 and emits only the first list entry. The retry
     * resubscribes the whole chain, so each retry repeats the network request, and errors other
     * than SocketTimeoutException are passed on at once.
     */
    public static Observable<CouponBean> fetchFirstCoupon() {
        return ApiClient.getInstance().getPaymentApi()
                .getUnreceivedCoupons(null, 1)
                .subscribeOn(AppSchedulers.getComputeScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    // An empty dataList or a null response field throws here and is turned into an
                    // error emission.
                    try {
                        return Observable.just(response.data.dataList.get(0));
                    } catch (Exception e) {
                        return Observable.error(e);
                    }
                })
                // retry up to two more times on socket timeouts
                .retry((integer, throwable) -> integer < 3 && (throwable instanceof SocketTimeoutException));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (received) {
                    PropertyPaymentFragment.start(getContext());
                    dismiss();
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(),TrackingLabels.ClickCoupon, TrackingLabels.UseNow);
                } else {
                    // The reply is observed on the main thread, so the handler can change the
                    // dialog's views directly.
                    subscription = mService.receiveCoupon(coupon.id)
                            .subscribeOn(AppSchedulers.getComputeScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                waitingProgress.dismissProgress();
                                // A reply that is not a success only hides the progress, leaving
                                // the dialog in its prompt state for another try.
                                if (response.isSuccess()) {
                                    ((TextView) findViewById(R.id.tv_receive_success_desc)).setText(response.data.remark);

                                    promptLayout.setVisibility(View.GONE);
                                    successLayout.setVisibility(View.VISIBLE);
                                    confirmButton.setText(R.string.immediately_use);
                                    cancelButton.setText(R.string.check_red_envelopes);
                                    received = true;
                                    // Posted only after a successful claim, once the views have
                                    // switched.
                                    EventBus.getDefault().post(new CouponReceivedEvent());
                                }
                            }, e -> {
                                waitingProgress.dismissProgress();
                                ToastUtil.showError(e, getContext());
                            });
                    // The progress is shown after subscribing; the reply can only arrive later
                    // through the main-thread scheduler, so it is never dismissed before it is
                    // shown.
                    waitingProgress.showWaitingProgress();
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(),TrackingLabels.ClickCoupon, TrackingLabels.ClaimNowButton);
                }
                break;
            case R.id.btn_cancel:
                if (received) {
                    // check coupon
                    ValidCouponListFragment.launch(getContext());
                    dismiss();
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(),TrackingLabels.ClickCoupon, TrackingLabels.ViewNow);
                } else {
                    // drop coupon
                    dismiss();
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(),TrackingLabels.ClickCoupon, TrackingLabels.NoThanksButton);
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling here keeps a late reply from dismissing the progress or updating the views of
        // a closed dialog.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
