package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Presenter contract of the password-pay dialog: pay a packet or a transfer, recharge by bank card
 * with its SMS verification, and reload the cards.
 */
public interface RedPacketPayView<V> extends Presenter<V> {

    //加载支付信息
    void loadCards();

    //展示支付信息
    void sendPayment(PayInfo payInfo, String amount);

    //展示银行支付
    void sendBankTransfer(BankInfo bankInfo, String amount);

    //展示红包详细信息
    void sendRedPacket(RedPacketInfo redPacketInfo);

    //展示红包已支付
    void resendRedPacket(RedPacketInfo redPacketInfo);
}
