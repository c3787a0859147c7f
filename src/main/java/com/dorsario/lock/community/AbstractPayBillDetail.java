/*
 * Shows one bill order passed in the fragment arguments and lets the user pay it or cancel it.
 * onViewCreated binds the views, reads the order and then calls updateStatusView, which picks the
 * button text and title-bar icon from the order status. payNow and confirmOrder each send a
 * PaymentApi request through sendRequest behind a progress dialog. Subclasses supply the pay
 * channel and mode sent with the payment.
 */
package com.dorsario.lock.community;

import com.dorsario.component.bean.ApiResponse;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.pay.PhoneOrderItem;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.PaymentApi;
import com.dorsario.lock.pay.PayManager;
import com.dorsario.tjjrj.R;

import rx.Observable;

public abstract class AbstractPayBillDetail extends BaseFragment {
    /**
     * Parcelable read from the "extra.key_bean" argument. Its status decides which controls are
     * shown, and it is set to 2 locally after a successful cancel request.
     */
    protected PhoneOrderBean order;

    protected CommonListItemView resultView;

    protected CommonListItemView nameView, totalView, payTypeView, dateView;

    protected HaloButton payButton;

    protected TextView payButtonText;

    protected PaymentApi orderService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comm_mobile_bill_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before any click can reach payNow or confirmOrder, since both call it.
        orderService = ApiClient.getInstance().getPaymentApi();

        // The arguments must hold this key, because a null order makes updateStatusView fail on
        // its first status read.
        order = getArguments().getParcelable("extra.key_bean");

        resultView = (CommonListItemView) view.findViewById(R.id.cli_result);
        nameView = (CommonListItemView) view.findViewById(R.id.cli_phone_number);
        totalView = (CommonListItemView) view.findViewById(R.id.cli_total);
        payTypeView = (CommonListItemView) view.findViewById(R.id.cli_pay_type);
        dateView = (CommonListItemView) view.findViewById(R.id.cli_date);

        payButton = (HaloButton) view.findViewById(R.id.btn_pay);
        payButtonText = (TextView) view.findViewById(R.id.tv_pay);

        payButton.setOnClickListener(this::payNow);

        // The result row's right text is styled once here; updateStatusView changes only its text.
        resultView.getRightTextView().setTextColor(getResources().getColor(R.color.common_dark));
        resultView.getRightTextView().setTextSize(16);
        resultView.getRightTextView().setTypeface(Typeface.DEFAULT_BOLD);

        // Runs last because it reads payButton, payButtonText, resultView and order, all assigned
        // above.
        updateStatusView();
    }

    /**
     * Status 0 shows the pay-now label and status 2 the re-payment label. Both also put a delete
     * icon on the title bar that triggers confirmOrder. Any other status hides the pay button and
     * the icon. For example, after confirmOrder sets status 2 and calls this again, the button
     * reads re_payment.
     */
    private void updateStatusView() {

        boolean showConfirm = true;
        switch (order.getStatus()) {
            case 0:
                payButtonText.setText(getString(R.string.pay_now));
                break;
            case 2:
                payButtonText.setText(getString(R.string.re_payment));
                break;
            default:
                showConfirm = false;
                // Nothing in this method sets the button visible again, so once hidden it stays
                // hidden for this view.
                payButton.setVisibility(View.GONE);
                break;
        }
        if (showConfirm)
            getTitleBar().setRightIcon(R.drawable.ic_key_delete,
                    this::confirmOrder);
        else
            getTitleBar().hideRightIcon();

        // The status is used directly as an index into pay_status_array, so it must lie within
        // that array's bounds.
        resultView.setText(getResources().getStringArray(R.array.pay_status_array)[order.getStatus()]);
    }

    /**
     * Sends the order id to cancelLifeOrder. On success it toasts the response text if there is
     * any, marks the order status 2, posts both events on the EventBus and redraws the status. On
     * error it only dismisses the progress and runs the default handler, leaving the status
     * untouched.
     */
    private void confirmOrder(View view) {
        Observable request = orderService.cancelLifeOrder(order.id);

        showWaitingProgress();
        sendRequest(request, res -> {
            dismissProgress();
            if (res != null) ToastUtil.show(res.toString(), getContext());
            // Set before the events are posted so the PhoneOrderItem wraps the order with its new
            // status.
            order.status = 2;
            EventBus.getDefault().post(new PropertyPlaceholder());
            EventBus.getDefault().post(new PhoneOrderItem(order));
            updateStatusView();
        }, e -> {
            dismissProgress();
            defaultRetrofitErrorHandle(e);
        });
    }

    /**
     * Sends the order's amounts, pay type and currency together with the subclass's channel and
     * mode, plus a fixed trailing 0.
     */
    private void payNow(View view) {
        Observable<ApiResponse<String>> request = orderService.alipayPay(order.id, getPayChannel(), order.orderAmount,
                order.thirdPayAmount, order.payType, order.currencyType, order.balancePayAmount,
                getPayMode(), 0);

        showWaitingProgress();
        sendRequest(request, res -> {
            dismissProgress();
            // Every '$' in the returned string becomes a double quote before PayManager receives
            // it, so $a$ turns into "a". The outcome arrives in a PayResultListener bound to this
            // fragment.
            PayManager.pay(res.replace('$', '\"'), new PayResultListener(this), getContext());
        }, e -> {
            dismissProgress();
            defaultRetrofitErrorHandle(e);
        });
    }

    /**
     * Pay mode value sent as the second-to-last argument of alipayPay.
     */
    protected abstract int getPayMode();

    /**
     * Pay channel sent as the second argument of alipayPay.
     */
    protected abstract String getPayChannel();
}
