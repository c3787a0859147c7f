package redpacket.module.ui.callback;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Told by the pay dialogs (password pay, no-password pay) what the user did: switch to another
 * pay type, a pay result tip to show, the packet paid (tradeNo set), or a recharge finished.
 */
public interface PayDialogCallback {
    void onChoosePay(RedPacketInfo redPacketInfo, PayInfo payInfo);

    void onPayCallback(int tipType, PayInfo payInfo);

    void onCardBound(RedPacketInfo redPacketInfo);

    void onRechargeSuccess();
}
