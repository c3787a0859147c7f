package app.view;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Recharge screen: how the amount is to be paid (pay-type choice, bind a card, pay with a card)
 * or the wallet error.
 */
public interface PayView {

    void showPayTypeChoice(int tipType, PayInfo payInfo);

    void showUnboundPay(RedPacketInfo redPacketInfo, PayInfo payInfo);

    void showBankCardPay(RedPacketInfo redPacketInfo, PayInfo payInfo);

    void showWalletError(String code, String message);
}
