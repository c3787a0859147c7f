/*
 * Shows a dialog that asks the user to add a bank card before paying, with the pay amount and, if
 * enabled, a greyed-out change balance. Factory arguments are read in onCreate, and initViews
 * fills the views once the view exists. Tapping the add-card row starts RPBankCardActivity for a
 * result with request code 1. onActivityResult copies the returned BankInfo into the argument
 * PayInfo, passes both info objects to the target fragment's AddBankCardCallback, and then
 * dismisses. The target fragment must be set before the dialog is created, because onCreate casts
 * it to that callback.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.presenter.Presenter;
import app.strings.RedPacketColors;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import rp.core.ui.callback.AddBankCardCallback;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

import java.util.ArrayList;

public class AddBankCardDialog extends BaseDialogFragment implements View.OnClickListener {

    private AddBankCardCallback callback;
    /**
     * Stays 0 when the dialog is built by newInstanceNoFrom, because Bundle.getInt returns 0 for a
     * missing key, so the layout's own title is kept.
     */
    private int fromTag = 0;
    /**
     * 0 hides the change-balance row and its divider; any other value shows the row as disabled.
     */
    private int showTag;
    private RedPacketInfo redPacketInfo;
    private PayInfo payInfo;

    /**
     * The tag becomes fromTag, where 101 and 102 choose the title text in initViews.
     */
    public static AddBankCardDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo, int showTag, int tag) {
        AddBankCardDialog openPayDialog = new AddBankCardDialog();
        Bundle args = new Bundle();
        args.putParcelable("money_info", redPacketInfo);
        args.putParcelable("pay_info", payInfo);
        args.putInt("show_tag", showTag);
        args.putInt("from_tag", tag);
        openPayDialog.setArguments(args);
        return openPayDialog;
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Puts no "from_tag", so fromTag reads as 0 and the switch in initViews leaves the title
     * unchanged.
     */
    public static AddBankCardDialog newInstanceNoFrom(RedPacketInfo redPacketInfo, PayInfo payInfo, int showTag) {
        AddBankCardDialog openPayDialog = new AddBankCardDialog();
        Bundle args = new Bundle();
        args.putParcelable("money_info", redPacketInfo);
        args.putParcelable("pay_info", payInfo);
        args.putInt("show_tag", showTag);
        openPayDialog.setArguments(args);
        return openPayDialog;
    }

    private void initViews(View view) {
        TextView tv_pay_money = (TextView) view.findViewById(ViewIds.tv_pay_money_amount);
        TextView tv_change_balance = (TextView) view.findViewById(ViewIds.tv_pay_change_balance);
        ImageView imv_change_icon = (ImageView) view.findViewById(ViewIds.iv_change_icon);
        ImageView imv_change_arrow = (ImageView) view.findViewById(ViewIds.iv_change_arrow);
        ImageButton ibtn_close_pay = (ImageButton) view.findViewById(ViewIds.ib_pay_closed);
        View layout_pay_change = view.findViewById(ViewIds.layout_pay_change);
        View divider1 = view.findViewById(ViewIds.divider_top);
        View add_card = view.findViewById(ViewIds.layout_pay_add_card);
        ibtn_close_pay.setOnClickListener(this);
        add_card.setOnClickListener(this);

        // The amount is stored as a string and parsed with Double.valueOf, so it must be numeric;
        // when it is null or empty the amount view keeps its layout text.
        if (!TextUtils.isEmpty(redPacketInfo.redPacketAmount)) {
            String payAmount = String.format(getString(StringResourceIds.detail_money_sign), formatMoney(Double.valueOf(redPacketInfo.redPacketAmount)));
            tv_pay_money.setText(payAmount);
        }

        if (showTag == 0) {
            divider1.setVisibility(View.GONE);
            layout_pay_change.setVisibility(View.GONE);
        } else {
            // change balance is shown but cannot be chosen
            layout_pay_change.setClickable(false);
            tv_change_balance.setTextColor(getResources().getColor(RedPacketColors.rp_text_unselected));
            imv_change_icon.setImageResource(RedPacketDrawables.rp_change_icon_grey);
            imv_change_arrow.setVisibility(View.GONE);

            // Shows payInfo.balance, formatted by formatMoney inside the my_change string, as
            // information only, since the row was made unclickable above.
            String
                    money =
                    String.format(getResources().getString(StringResourceIds.my_change),
                            formatMoney(payInfo.balance));
            tv_change_balance.setText(money);
        }

        // the title depends on where the dialog was opened from
        TextView tvAddCardTitle = (TextView) view.findViewById(ViewIds.tv_add_card_title);
        // 101 sets transfer_money and 102 sets change_recharge; every other value, including the
        // default 0, keeps the layout title.
        switch (fromTag){
            case 101:
                tvAddCardTitle.setText(StringResourceIds.transfer_money);
                break;
            case 102:
                tvAddCardTitle.setText(StringResourceIds.change_recharge);
                break;
            default:
                break;
        }
    }

    @Override
    public Presenter createPresenter() {
        // The dialog has no presenter; all of its work happens in view callbacks.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started from onClick (code 1) with RESULT_OK is handled; a cancelled
        // card screen leaves the dialog open and payInfo untouched. A successful result must carry
        // "extra_bank_info".
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            BankInfo bankInfo = data.getParcelableExtra("extra_bank_info");
            // Writes into the PayInfo instance read from the arguments, marks it as bound and sets
            // payType to 1, so the callback receives the updated card data.
            payInfo.billRef = bankInfo.billRef;
            payInfo.cardNo = bankInfo.cardNo;
            payInfo.bankName = bankInfo.bankName;
            payInfo.cardSuffix = bankInfo.cardSuffix;
            payInfo.IDNo = bankInfo.IDNo;
            payInfo.realName = bankInfo.realName;
            payInfo.phoneNo = bankInfo.phoneNo;
            payInfo.isBindCard = true;
            payInfo.payType = 1;
            // Builds a one-entry pay-type list for the new card, with fixed limits "200" per
            // payment and "10000" per day, and it replaces any earlier bankInfoList.
            PayTypeInfo payTypeInfo = new PayTypeInfo();
            payTypeInfo.cardSuffix = bankInfo.cardSuffix;
            payTypeInfo.bankName = bankInfo.bankName;
            payTypeInfo.phoneNo = bankInfo.phoneNo;
            payTypeInfo.singleLimit = "200";
            payTypeInfo.singleDayLimit = "10000";
            payTypeInfo.jdAvailable = true;
            payTypeInfo.payType = 1;
            ArrayList<PayTypeInfo> payTypeInfoList =  new ArrayList<>();
            payTypeInfoList.add(payTypeInfo);
            payInfo.bankInfoList = payTypeInfoList;
            // The callback runs before dismissal, so the target fragment gets the data while this
            // dialog is still attached.
            callback.onBankCardBound(redPacketInfo, payInfo);
            dismissDialog();
        }
    }


    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older platform releases call only this overload, so context is set on every release.
        this.context = activity;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked independently; a view with any other id does nothing.
        int id = v.getId();
        if (id ==  ViewIds.layout_pay_add_card) {
            Intent activityIntent = new Intent(getActivity(), RPBankCardActivity.class);
            // bind_from_tag 1 and the amount tell the card screen why it was opened; request code
            // 1 matches the check in onActivityResult.
            activityIntent.putExtra("bind_from_tag", 1);
            activityIntent.putExtra("extra_charge_amount",redPacketInfo.redPacketAmount);
            startActivityForResult(activityIntent, 1);
        }
        if (id ==  ViewIds.ib_pay_closed) {
            dismissDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTargetFragment must implement AddBankCardCallback, or the cast throws with a clearer
        // message.
        try {
            this.callback = (AddBankCardCallback) getTargetFragment();
        } catch (ClassCastException ex) {
            throw new ClassCastException("Calling Fragment must implement AddBankCardCallback");
        }
        // Both factory methods set arguments, so these fields are filled before initViews reads
        // them.
        if (getArguments()!=null) {
            redPacketInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            showTag = getArguments().getInt("show_tag");
            fromTag = getArguments().getInt("from_tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(RedPacketLayouts.rp_pay_add_card_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreate, because initViews reads redPacketInfo, payInfo, showTag and
        // fromTag.
        initViews(view);
    }

}
