/*
 * Payment-method picker dialog. Its list is built from the PayInfo passed in, and the chosen
 * method is reported back to the target fragment. onCreate takes both callbacks from the target
 * fragment and unpacks the arguments, and onViewCreated builds the list. The list starts with the
 * change-balance row, then the types from loadPayTypes, then an optional add-card row last.
 * onItemClick writes the choice into the shared PayInfo and notifies the target. The add-card row
 * instead starts RPBankCardActivity, whose result in onActivityResult adds the new card and
 * reports it through AddBankCardCallback.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.presenter.Presenter;
import app.strings.RedPacketLayouts;
import app.strings.ViewIds;
import app.redpacket.adapter.PayTypeAdapter;
import rp.core.ui.callback.AddBankCardCallback;
import app.redpacket.ui.listener.ItemClickHelper;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

import java.util.ArrayList;

public class PayChooseDialog extends BaseDialogFragment implements View.OnClickListener, ItemClickHelper.OnItemClickListener {
    private RedPacketInfo redPacketInfo;
    private PayInfo payInfo;
    /**
     * Built once per view in setupPayList. onItemClick uses the same index order as the adapter.
     */
    ArrayList<PayTypeInfo> payTypeList = new ArrayList<>();
    private PayChooseCallback payChooseCallback;
    private AddBankCardCallback addBankCallback;
    private boolean bindCard;
    private boolean changeAvailable;
    private String balanceText;

    /**
     * Implemented by the target fragment. onPaySelected is used for list choices and onPayOther
     * for the back button.
     */
    public interface PayChooseCallback {
        void onPaySelected(RedPacketInfo redPacketInfo, PayInfo payInfo);

        void onPayOther(RedPacketInfo redPacketInfo, PayInfo payInfo);
    }

    /**
     * With a server-supplied payModeList, rows follow that list's order, and each mode is added
     * only if its Supported flag is set. "JdPay" brings in every bound bank card. Without the
     * list, the order is AliPay, WxPay, then the bank cards, and the cards are added only when
     * bindCard is true and the list is non-empty.
     */
    private void loadPayTypes() {
        ArrayList<String> payModeList = payInfo.payModeList;
        if (payModeList != null && payModeList.size() > 0) {

            for (int i = 0; i < payModeList.size(); i++) {
                if (payModeList.get(i).equals("AliPay") && payInfo.isAliPaySupported) {
                    PayTypeInfo aliPayInfo = new PayTypeInfo();
                    aliPayInfo.payType = 3;
                    aliPayInfo.singleLimit = payInfo.aliPayTotal;
                    aliPayInfo.singleDayLimit = payInfo.aliPayRemain;
                    aliPayInfo.aliPayAvailable = payInfo.isAliPayAvailable;
                    payTypeList.add(aliPayInfo);
                } else if (payModeList.get(i).equals("WxPay") && payInfo.isWxPaySupported) {
                    PayTypeInfo wethPayInfo = new PayTypeInfo();
                    wethPayInfo.payType = 4;
                    wethPayInfo.singleLimit = payInfo.wxPayTotal;
                    wethPayInfo.singleDayLimit = payInfo.wxPayRemain;
                    wethPayInfo.wxPayAvailable = payInfo.isWxPayAvailable;
                    payTypeList.add(wethPayInfo);
                } else if (payModeList.get(i).equals("JdPay") && payInfo.isJdPaySupported) {
                    payTypeList.addAll(payInfo.bankInfoList);
                }
            }

        } else {
            if (payInfo.isAliPaySupported) {
                PayTypeInfo aliPayInfo = new PayTypeInfo();
                aliPayInfo.payType = 3;
                aliPayInfo.singleLimit = payInfo.aliPayTotal;
                aliPayInfo.singleDayLimit = payInfo.aliPayRemain;
                aliPayInfo.aliPayAvailable = payInfo.isAliPayAvailable;
                payTypeList.add(aliPayInfo);
            }
            if (payInfo.isWxPaySupported) {
                PayTypeInfo wethPayInfo = new PayTypeInfo();
                wethPayInfo.payType = 4;
                wethPayInfo.singleLimit = payInfo.wxPayTotal;
                wethPayInfo.singleDayLimit = payInfo.wxPayRemain;
                wethPayInfo.wxPayAvailable = payInfo.isWxPayAvailable;
                payTypeList.add(wethPayInfo);
            }

            if (bindCard && payInfo.bankInfoList.size() > 0) {
                payTypeList.addAll(payInfo.bankInfoList);
            }
        }
    }


    /**
     * Dismisses for every payType except 2. For type 2 the dialog stays, so the result of the
     * RPBankCardActivity started from it can come back to onActivityResult here.
     */
    private void notifyPaySelected(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        if (payInfo.payType != 2) {
            dismiss();
        }
        if (payChooseCallback != null)
            payChooseCallback.onPaySelected(redPacketInfo, payInfo);
    }

    private void notifyPayOther(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        if (payInfo.payType != 2) {
            dismiss();
        }
        if (payChooseCallback != null)
            payChooseCallback.onPayOther(redPacketInfo, payInfo);
    }

    /**
     * The keys "money_info" and "pay_info" must match the keys that onCreate reads.
     */
    public static PayChooseDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        PayChooseDialog payChooseDialog = new PayChooseDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        bundle.putParcelable("pay_info", payInfo);
        payChooseDialog.setArguments(bundle);
        return payChooseDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(RedPacketLayouts.rp_choose_pay_dialog, container, false);
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    /**
     * Both callbacks come from getTargetFragment(), so the caller must set a target that
     * implements PayChooseCallback and AddBankCardCallback. Otherwise a ClassCastException with an
     * explanatory message is thrown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            payChooseCallback = (PayChooseCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement PayChooseDialogCallback");
        }
        try {
            addBankCallback = (AddBankCardCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement AddBankCardCallback");
        }

        // isBindCard, isChangeAvailable and the balance are copied into fields here, before
        // setupPayList and onItemClick read them.
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            bindCard = payInfo.isBindCard;
            changeAvailable = payInfo.isChangeAvailable;
            balanceText = String.valueOf(payInfo.balance);
        }
    }

    private void setupPayList(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(ViewIds.pay_type_list);
        rv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        rv.setLayoutManager(layoutManager);
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(context);

        // The change-balance row is always first when supported, even if the balance is
        // unavailable. onItemClick ignores taps on it in that case.
        if (payInfo.isChangeSupported) {
            PayTypeInfo changeInfo = new PayTypeInfo();
            changeInfo.changeAvailable = changeAvailable;
            changeInfo.changeBalance = balanceText;
            changeInfo.payType = 0;
            payTypeList.add(changeInfo);
        }
        loadPayTypes();

        PayTypeInfo bankInfo;
        // The add-card row (payType 2) is added when there are no bank cards, or when the last
        // card's phone number contains "*". It is always the last row, which onItemClick depends
        // on.
        int lastIndex = payInfo.bankInfoList.size() - 1;
        if (lastIndex >= 0) {
            PayTypeInfo lastBankInfo = payInfo.bankInfoList.get(lastIndex);
            String phoneNo = lastBankInfo.phoneNo;
            if (phoneNo.contains("*")) {
                bankInfo = new PayTypeInfo();
                bankInfo.payType = 2;
                payTypeList.add(bankInfo);
            }
        } else {
            bankInfo = new PayTypeInfo();
            bankInfo.payType = 2;
            payTypeList.add(bankInfo);
        }

        payTypeAdapter.addPayTypes(payTypeList);
        rv.setAdapter(payTypeAdapter);
        rv.addOnItemTouchListener(new ItemClickHelper(context, this));
        root.findViewById(ViewIds.ib_choose_pay_back).setOnClickListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPayList(view);
    }

    /**
     * If change, AliPay or WxPay is supported, each row is dispatched by its payType. Otherwise
     * the list can only hold bank cards and the add-card row, so any row but the last is treated
     * as a card. A tap on an unavailable method does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {

        if (payInfo.isChangeSupported || payInfo.isAliPaySupported || payInfo.isWxPaySupported) {
            PayTypeInfo payTypeInfo = payTypeList.get(position);
            // The add-card row first reports payType 2 without dismissing. It then asks
            // RPBankCardActivity (bind tag 1, with the packet amount) for a new card under request
            // code 1.
            if (position == payTypeList.size() - 1 && payTypeList.get(position).payType == 2) {
                payInfo.payType = 2;
                notifyPaySelected(redPacketInfo, payInfo);
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 1);
                intent.putExtra("extra_charge_amount", redPacketInfo.redPacketAmount);
                startActivityForResult(intent, 1);
            } else if (payTypeInfo.payType == 0) {
                if (!changeAvailable) {
                    return;
                }
                payInfo.payType = 0;
                notifyPaySelected(redPacketInfo, payInfo);
            } else if (payTypeInfo.payType == 3) {
                if (!payTypeInfo.aliPayAvailable) {
                    return;
                }
                payInfo.payType = 3;
                notifyPaySelected(redPacketInfo, payInfo);
            } else if (payTypeInfo.payType == 4) {
                if (!payTypeInfo.wxPayAvailable) {
                    return;
                }
                payInfo.payType = 4;
                notifyPaySelected(redPacketInfo, payInfo);
            } else {
                // A card row copies its bank name, suffix, phone and card id into payInfo, so the
                // caller receives the specific card.
                if (payTypeInfo.payType == 1) {
                    if (!payTypeInfo.jdAvailable) {
                        return;
                    }
                    payInfo.payType = 1;
                    payInfo.bankName = payTypeInfo.bankName;
                    payInfo.cardSuffix = payTypeInfo.cardSuffix;
                    payInfo.phoneNo = payTypeInfo.phoneNo;
                    payInfo.bankCardId = payTypeInfo.bankCardId;
                    notifyPaySelected(redPacketInfo, payInfo);
                }
            }
        } else {
            if (position == payTypeList.size() - 1 && payTypeList.get(position).payType == 2) {
                payInfo.payType = 2;
                notifyPaySelected(redPacketInfo, payInfo);
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 1);
                intent.putExtra("extra_charge_amount", redPacketInfo.redPacketAmount);
                startActivityForResult(intent, 1);
            } else {
                PayTypeInfo payTypeInfo = payTypeList.get(position);
                if (!payTypeInfo.jdAvailable) {
                    return;
                }
                payInfo.payType = 1;
                payInfo.bankName = payTypeInfo.bankName;
                payInfo.cardSuffix = payTypeInfo.cardSuffix;
                payInfo.phoneNo = payTypeInfo.phoneNo;
                payInfo.bankCardId = payTypeInfo.bankCardId;
                notifyPaySelected(redPacketInfo, payInfo);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1 with RESULT_OK, so a cancelled bind leaves the dialog open.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            BankInfo bankInfo = data.getParcelableExtra("extra_bank_info");
            //更新当前支付对象信息
            payInfo.billRef = bankInfo.billRef;
            payInfo.cardNo = bankInfo.cardNo;
            payInfo.bankName = bankInfo.bankName;
            payInfo.cardSuffix = bankInfo.cardSuffix;
            payInfo.IDNo = bankInfo.IDNo;
            payInfo.realName = bankInfo.realName;
            payInfo.phoneNo = bankInfo.phoneNo;
            payInfo.isBindCard = true;
            payInfo.payType = 1;

            //刷新卡列表
            PayTypeInfo payTypeInfo = new PayTypeInfo();
            payTypeInfo.cardSuffix = bankInfo.cardSuffix;
            payTypeInfo.bankName = bankInfo.bankName;
            payTypeInfo.phoneNo = bankInfo.phoneNo;
            payTypeInfo.singleLimit = "200";
            payTypeInfo.singleDayLimit = "10000";
            payTypeInfo.jdAvailable = true;
            payTypeInfo.payType = 1;
            payInfo.bankInfoList.add(payTypeInfo);
            addBankCallback.onBankCardBound(redPacketInfo, payInfo);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Back reports whatever payInfo holds through onPayOther. Like notifyPaySelected, it
        // dismisses unless payType is 2.
        if (v.getId() == ViewIds.ib_choose_pay_back) {
            notifyPayOther(redPacketInfo, payInfo);
        }
    }
}
