package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Presenter contract for sending a red packet or a transfer: pay-type lookup, then the send.
 */
public interface RedPacketSendPresenterView<V> extends Presenter<V> {
    //刷新支付状态
    void refreshPayState();
    //查询支付方式后发红包
    void startPay(RedPacketInfo redPacketInfo);
    //发红包
    void sendRedPacket(RedPacketInfo redPacketInfo);
    //查询支付方式后转账
    void startTransfer(RedPacketInfo redPacketInfo);
    //转账
    void submitRedPacket(RedPacketInfo redPacketInfo);
}
