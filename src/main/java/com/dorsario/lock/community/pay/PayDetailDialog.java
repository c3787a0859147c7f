/*
 * A bottom sheet that decides how a payment is made and posts the result as a PayRequest on the
 * event bus. Either constructor seeds the request. onCreate wires the views, preselects the alipay
 * row and fetches the account balance in the background. The balance checkbox can then split the
 * amount between balance and a channel. Tapping pay dismisses the dialog, copies the selected
 * row's tag into the request and posts it. Dismissal also cancels the balance lookup if it is
 * still pending.
 */
package com.dorsario.lock.community.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.AppSchedulers;
import app.tracking.StatsReporter;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.community.property.bean.PaymentInfoBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 支付明细
 */
public class PayDetailDialog extends Dialog  implements CompoundButton.OnCheckedChangeListener,  View.OnClickListener {
	private TextView payButton;
	private CheckBox balanceCheckBox;
	private CheckBox protocolCheckBox;
	private TextView balanceText;
	private Subscription subscription;
	/**
	 * Stays 0 until a successful balance response arrives, and the balance checkbox stays disabled
	 * while it is not positive.
	 */
	private double balance;

	View mAliPayChannelView;
	View mUpayyChannelView;
	View mWeixinChannelView;

	/**
	 * Row currently marked selected; its tag becomes payRequest.channel when paying.
	 */
	private View selectedChannelView = null;
	private View defaultChannelView = null;

	private final PayRequest payRequest;
	private boolean isMeetingPayment = false;
	private String mAmount;
	/**
	 * Sent with the payment-info request; the meeting constructor replaces the default 3.
	 */
	private int payType = 3;

	/**
	 * Regular payment: the whole amount starts on the channel, and no balance is used until the
	 * balance box is ticked.
	 */
	public PayDetailDialog(Context context, String subject, double amount, String productId) {
		super(context, R.style.MyWidget_ActionSheet);
		payRequest = new PayRequest();
		payRequest.subject = subject;
		payRequest.amount = amount;
		payRequest.payAmount = amount;
		payRequest.productId = productId;
		setContentView(R.layout.dialog_pay_detail);
		// Clearing decor padding and using bottom gravity with full width docks the dialog edge to
		// edge at the screen bottom.
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Unsuccessful responses change nothing. A balance of 12.5 is shown as ￥12.50.
	 */
	private void updateBalance(ApiResponse<PaymentInfoBean> response) {
		if (response.isSuccess()) {
			balance = response.data.balance;
			balanceCheckBox.setEnabled(balance > 0.);
			balanceText.setText("￥" + String.format("%.02f", balance));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == protocolCheckBox) {
			payButton.setEnabled(isChecked);
		} else {
			// Handles balanceCheckBox. With amount 50 and balance 30, ticking gives type 2,
			// balance 30 and channel 20. With amount 20 and balance 30, it gives type 1, balance
			// 20 and channel 0. Unticking puts the whole amount back on the channel with type 0.
			boolean enableBalance = isChecked;
			double amount = payRequest.amount;
			if (enableBalance) {
				if (amount > balance) {
					// 2: balance plus a payment channel, 0: payment channel only
					payRequest.currencyType = balance > 0. ? 2 : 0;
					payRequest.balancePayAmount = balance;
					payRequest.payAmount = amount - balance;
				} else {
					// 1: balance only
					payRequest.currencyType = 1;
					payRequest.balancePayAmount = amount;
					payRequest.payAmount = 0;
				}
			} else {
				payRequest.currencyType = 0;
				payRequest.balancePayAmount = 0;
				payRequest.payAmount = amount;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_pay_type_alipay:
			case R.id.rl_pay_type_uppay:
			case R.id.rl_pay_type_weixin:
				// Re-tapping the selected row does nothing; otherwise the previous row is
				// deselected first, so only one row shows as selected.
				if (v != selectedChannelView) {
					if (selectedChannelView != null) {
						selectedChannelView.setSelected(false);
					}
					v.setSelected(true);
					selectedChannelView = v;
				}
				break;
		}
	}


	/**
	 * Meeting payment: only productId goes into the request, so its amounts keep their defaults.
	 * The fee is kept as the display string mAmount, and outside taps do not close the dialog.
	 */
	public PayDetailDialog(Context context, boolean isMeetingPayment, String productId, String mAmount, int payType) {
		super(context, R.style.MyWidget_ActionSheet);
		this.isMeetingPayment = isMeetingPayment;
		this.mAmount = mAmount;
		payRequest = new PayRequest();
		payRequest.productId = productId;
		this.payType = payType;
		setContentView(R.layout.dialog_pay_detail);
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payButton = (TextView) findViewById(R.id.btn_pay);
		// The cast expects each channel row's tag to be a String; the request is posted only after
		// the dialog is dismissed.
		payButton.setOnClickListener(v -> {
			dismiss();
			payRequest.channel = (String)selectedChannelView.getTag();
			StatsReporter.reportEvent(PayDetailDialog.this.getContext(), "Click_Space_payment");
			EventBus.getDefault().post(payRequest);
		});
		balanceCheckBox = (CheckBox) findViewById(R.id.cb_balance);
		protocolCheckBox = (CheckBox) findViewById(R.id.cb_user_protocol);
		balanceText = (TextView)findViewById(R.id.tv_balance);
		// The protocol box starts ticked, so paying is allowed at once, while balance waits for
		// updateBalance.
		balanceCheckBox.setEnabled(false);
		balanceCheckBox.setChecked(false);
		protocolCheckBox.setChecked(true);
		payButton.setEnabled(true);

		mAliPayChannelView = findViewById(R.id.rl_pay_type_alipay);
		mAliPayChannelView.setOnClickListener(this);

		mWeixinChannelView = findViewById(R.id.rl_pay_type_weixin);
		mWeixinChannelView.setOnClickListener(this);

		mUpayyChannelView = findViewById(R.id.rl_pay_type_uppay);
		mUpayyChannelView.setOnClickListener(this);

		// Meeting mode hides the balance section, the other two channel rows and their dividers. A
		// non-numeric mAmount makes Float.valueOf throw.
		if (isMeetingPayment) {
			findViewById(R.id.rl_meeting_enter).setVisibility(View.VISIBLE);

			TextView meetingAmount = (TextView) findViewById(R.id.meeting_amout);

			float fee = Float.valueOf(mAmount);
			meetingAmount.setText("¥ " + String.format(Locale.getDefault(), "%.02f", fee));

			findViewById(R.id.cli_balance).setVisibility(View.GONE);
			mWeixinChannelView.setVisibility(View.GONE);
			mUpayyChannelView.setVisibility(View.GONE);
			findViewById(R.id.ll_divider_alipay).setVisibility(View.GONE);
			findViewById(R.id.ll_divider_weixin).setVisibility(View.GONE);
			findViewById(R.id.ll_divider_pay).setVisibility(View.GONE);
		}

		// Preselecting alipay gives the pay button a channel view to read before the user taps any
		// row.
		defaultChannelView = mAliPayChannelView;

		if (defaultChannelView != null) {
			selectedChannelView = defaultChannelView;
			selectedChannelView.setSelected(true);
		}
		findViewById(R.id.tv_user_protocol).setOnClickListener(v -> WebViewFragment.start("file:///android_asset/xieyi/bill_protocol.html", getContext()));
		balanceCheckBox.setOnCheckedChangeListener(this);
		// Unticking the protocol greys out and disables the pay button; ticking restores the
		// accent colour and enables it.
		protocolCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!isChecked) {
				payButton.setTextColor(ContextCompat.getColor(getContext(), R.color.meeting_unchoose));
				payButton.setEnabled(false);
			} else {
				payButton.setTextColor(Color.parseColor("#00cbc5"));
				payButton.setEnabled(true);
			}
		});
		// The balance is fetched on the IO scheduler and applied on the main thread, because
		// updateBalance touches views; failures only show a toast.
		subscription = ApiClient.getInstance().getPaymentApi().getPaymentInfo(payType, payRequest.productId)
				.subscribeOn(AppSchedulers.getIoScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> PayDetailDialog.this.updateBalance(response), e -> ToastUtil.showError(e, getContext()));
		// Cancels a still-pending balance lookup on any dismissal, including the one triggered by
		// the pay button.
		setOnDismissListener(dialog -> {
			if (subscription != null && !subscription.isUnsubscribed())
				subscription.unsubscribe();
		});
	}

	/**
	 * Skips the superclass for every key: returns true for normal payments and false for meeting
	 * payments.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return !isMeetingPayment;
	}
}
