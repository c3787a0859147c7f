/*
 * Chooses how a payment of a given amount can be made. setAmount stores the amount and queries the
 * wallet, and onWalletLoaded compares that amount with the wallet's single remaining limit and
 * each bound card's daily limit. It marks which cards can cover the amount and sends the view to a
 * pay-type choice, an unbound-card payment or a card payment with the first usable card filled in.
 * The amount field must hold a numeric string before the wallet callback arrives, since
 * Double.valueOf throws on null or non-numeric text.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.WalletPresenter;
import app.view.PayChannelView;
import app.view.PayView;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;

public class PayPresenter extends BasePresenter<PayView> implements WalletPresenter.WalletView, PayChannelView<PayView> {
    private WalletPresenter model;
    private String amount;

    public PayPresenter() {
        model = new WalletPresenter();
        model.attachView(this);
    }

    @Override
    public void setAmount(String amount) {
        this.amount = amount;

        model.queryWallet();
    }

    @Override
    public void onWalletLoaded(PayInfo payInfo) {
        double limit = Double.valueOf(amount);
        ArrayList<PayTypeInfo> bankInfoList = payInfo.bankInfoList;
        payInfo.isRecharge = true;

        // When the remaining single limit cannot cover the amount, for example singleRemain 50
        // against amount "100", the view gets type 2 before any card is checked.
        if (payInfo.singleRemain < limit) {
            mView.showPayTypeChoice(
                    2,
                    payInfo
            );
        } else {
            RedPacketInfo redPacketInfo = new RedPacketInfo();
            redPacketInfo.redPacketAmount = amount;
            if (!payInfo.isBindCard) {
                //未绑定银行卡
                mView.showUnboundPay(
                        redPacketInfo,
                        payInfo
                );
            } else {
                ArrayList<PayTypeInfo> amounts = new ArrayList<>();
                payInfo.payType = 1;
                int select = -1;
                for (int i = 0; i < bankInfoList.size(); i++) {
                    PayTypeInfo infoResult = bankInfoList.get(i);
                    double singleLimit = Double.valueOf(infoResult.singleDayLimit);
                    // A card whose daily limit is below the amount is marked unusable and raises
                    // maxJdAvailable when its limit is larger; with limits "50" and "200" for
                    // amount 100, the first card is unusable and the second becomes the selection
                    // at index 1.
                    if (singleLimit < limit) {
                        if (singleLimit > payInfo.maxJdAvailable) {
                            payInfo.maxJdAvailable = singleLimit;
                        }

                        infoResult.jdAvailable = false;
                    } else {
                        //选中第一个可用的银行卡支付
                        infoResult.jdAvailable = true;
                        if (select == -1) {
                            select = i;
                        }
                    }
                    // Every card is added in order, so amounts has the same indices as
                    // bankInfoList and select points into both.
                    amounts.add(infoResult);
                }
                payInfo.bankInfoList = amounts;
                payInfo.isAliPaySupported = false;
                payInfo.isChangeSupported = false;
                if (select == -1) {
                    //银行卡选择 没有银行卡可用
                    mView.showPayTypeChoice(
                            0,
                            payInfo
                    );
                } else {
                    if (select >= 0 && select < bankInfoList.size()) {
                        //银行卡选择 银行卡可用
                        payInfo.phoneNo = amounts.get(select).phoneNo;
                        payInfo.bankName = amounts.get(select).bankName;
                        payInfo.cardSuffix = amounts.get(select).cardSuffix;
                        payInfo.bankCardId = amounts.get(select).bankCardId;
                        mView.showBankCardPay(
                                redPacketInfo,
                                payInfo
                        );
                    }
                }
            }
        }
    }

    @Override
    public void onWalletFailed(String errorCode, String errorMessage) {
        mView.showWalletError(errorCode, errorMessage);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        model.detachView();
    }
}
