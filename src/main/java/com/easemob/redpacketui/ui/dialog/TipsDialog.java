/*
 * Tips dialog whose title, message and buttons depend on a pay status code. It is built either
 * from a PayInfo, whose limits fill the message for statuses 0 to 2, or from a ready message
 * string. onCreate reads the arguments and, for status 1 only, casts the target fragment to
 * Listener. bindViews chooses texts and button visibility per status. onClick always dismisses
 * first, then opens the bank card or change activity with a tag, or calls the listener.
 */
package com.easemob.redpacketui.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.presenter.Presenter;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

public class TipsDialog extends BaseDialogFragment implements View.OnClickListener {
    private PayInfo payInfo;
    /**
     * Stays -1 only when there are no arguments, which selects the default single-button layout. A
     * bundle without the key yields 0.
     */
    private int payStatus = -1;
    private Listener listener;
    private String message;

    /**
     * With this variant the message is built only for statuses 0 to 3; for other statuses it stays
     * null.
     */
    public static TipsDialog newInstance(int payStatus, PayInfo payInfo) {
        TipsDialog bankListDialog = new TipsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("pay_info", payInfo);
        bundle.putInt("pay_status", payStatus);
        bankListDialog.setArguments(bundle);
        return bankListDialog;
    }

    /**
     * Statuses 0 to 2 read payInfo, which this variant leaves null, so it suits the other
     * statuses. For example, status 7 shows msg with one acknowledge button.
     */
    public static TipsDialog newInstance(int payStatus, String msg) {
        TipsDialog bankListDialog = new TipsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        bundle.putInt("pay_status", payStatus);
        bankListDialog.setArguments(bundle);
        return bankListDialog;
    }

    private void bindViews(View view) {
        View layout_divider = view.findViewById(ViewIds.dialog_hint_divider);
        TextView btnOk = (TextView) view.findViewById(ViewIds.btn_ok);
        btnOk.setOnClickListener(this);
        TextView btnCancel = (TextView) view.findViewById(ViewIds.btn_cancel);
        btnCancel.setOnClickListener(this);
        TextView tvTitle = (TextView) view.findViewById(ViewIds.tv_title);
        TextView tvMsg = (TextView) view.findViewById(ViewIds.tv_msg);
        // The default title; only status 4 replaces it.
        String title = context.getString(StringResourceIds.hint_title);
        switch (payStatus) {
            case 0: // 京东非限制支付通道金额超限提示
                // The available maximum is formatted with formatMoney and inserted into the
                // message.
                message = String.format(context.getString(StringResourceIds.jd_limit_msg),
                        formatMoney(payInfo.maxJdAvailable));
                break;
            case 1:
                // A remain of exactly 0 uses the zero-limit text; any other value, such as 50, is
                // formatted into the limit text.
                if (payInfo.remain == 0) {
                    message = context.getString(StringResourceIds.change_limit_zero_msg);
                } else {
                    message = String.format(context.getString(StringResourceIds.change_limit_msg),
                            formatMoney(payInfo.remain));
                }
                break;
            case 2:
                // isRecharge is checked before isTransfer, so when both are set the recharge text
                // wins. The amounts are inserted as plain string concatenations without
                // formatMoney.
                if (payInfo.isRecharge) {
                    message = String.format(context.getString(StringResourceIds.recharge_single_limit_msg), payInfo.singleRemain + "");
                } else if (payInfo.isTransfer) {
                    message = String.format(context.getString(StringResourceIds.single_limit_msg), payInfo.transferRemain + "");
                } else {
                    message = String.format(context.getString(StringResourceIds.single_limit_msg), payInfo.singleRemain + "");
                }
                btnCancel.setVisibility(View.GONE);
                layout_divider.setVisibility(View.GONE);
                btnOk.setText(StringResourceIds.btn_know);
                break;
            case 3:
                message = context.getString(StringResourceIds.single_out_msg);
                btnCancel.setVisibility(View.GONE);
                layout_divider.setVisibility(View.GONE);
                btnOk.setText(StringResourceIds.btn_know);
                break;
            case 4:
                //短信发送失败
                title = context.getString(StringResourceIds.sms_error_title);
                btnCancel.setVisibility(View.GONE);
                layout_divider.setVisibility(View.GONE);
                break;
            case 6:
                // Status 6 keeps both buttons, with ok relabelled to forgot-password.
                btnCancel.setText(StringResourceIds.btn_cancel);
                btnOk.setText(StringResourceIds.str_forget_pay_pwd);
                break;
            case 8:
                // Statuses 8 and 12 force the cancel button visible; only 12 also forces the
                // divider.
                btnCancel.setVisibility(View.VISIBLE);
                btnOk.setText(StringResourceIds.str_upload);
                break;
            case 12:
                btnCancel.setVisibility(View.VISIBLE);
                layout_divider.setVisibility(View.VISIBLE);
                break;
            default:
                // Covers every status without its own case, including 7 and 11, leaving a single
                // acknowledge button.
                btnCancel.setVisibility(View.GONE);
                layout_divider.setVisibility(View.GONE);
                btnOk.setText(StringResourceIds.btn_know);
                break;
        }
        tvTitle.setText(title);
        tvMsg.setText(message);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Cancel always dismisses, and only status 1 reports it through showNoPwdPrompt.
        if (v.getId() == ViewIds.btn_cancel) {
            dismiss();
            if (payStatus == 1) {
                listener.showNoPwdPrompt();
            }
        }

        if (v.getId() == ViewIds.btn_ok) {
            dismiss();
            // Statuses 0, 6 and 12 open the bank card flow with tags 7, 4 and 6. Status 1 calls
            // openBankCard and status 8 opens the change activity. All other statuses only
            // dismiss.
            switch (payStatus) {
                case 0:
                    intent = new Intent(getActivity(), RPBankCardActivity.class);
                    intent.putExtra("bind_from_tag", 7);
                    startActivity(intent);
                    break;
                case 1:
                    listener.openBankCard();
                    break;
                case 6:
                    intent = new Intent(getActivity(), RPBankCardActivity.class);
                    intent.putExtra("bind_from_tag", 4);
                    startActivity(intent);
                    break;
                case 8:
                    intent = new Intent(getActivity(), RPChangeActivity.class);
                    intent.putExtra("extra_from_type", "from_send_packet");
                    startActivity(intent);
                    break;
                case 12:
                    intent = new Intent(getActivity(), RPBankCardActivity.class);
                    intent.putExtra("bind_from_tag", 6);
                    startActivity(intent);
                    break;
            }

        }
    }

    @Override
    public Presenter createPresenter() {
        // This dialog has no presenter.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payInfo = getArguments().getParcelable("pay_info");
            payStatus = getArguments().getInt("pay_status");
            message = getArguments().getString("message");
        }
        // Only status 1 calls the listener, so only status 1 fetches it. A missing target leaves
        // it null; only a wrong type throws.
        if (payStatus == 1) {
            try {
                listener = (Listener) getTargetFragment();
            } catch (ClassCastException ex) {
                throw new ClassCastException("Calling Fragment must implement OnRetryClickListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(RedPacketLayouts.rp_pay_tips_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public interface Listener {
        void showNoPwdPrompt();

        void openBankCard();
    }
}
