package app.view;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Payment screen callbacks. payState is passed through as a plain int.
 */
public interface PayView {

    void showPayTypeChoice(int tipType, PayInfo payInfo);

    void showUnboundPay(RedPacketInfo redPacketInfo, PayInfo payInfo);

    void showBankCardPay(RedPacketInfo redPacketInfo, PayInfo payInfo);

    void showWalletError(String code, String message);
}
