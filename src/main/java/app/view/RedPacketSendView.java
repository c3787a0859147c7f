package app.view;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Callbacks for the send flow. Error methods take their arguments in different orders: some take
 * the code first, showSendError takes only a message, and showCodeError and showStatusError take
 * an int first.
 */
public interface RedPacketSendView {

    //显示发送结果
    void showSendResult(RedPacketInfo redPacketInfo, PayInfo payInfo, int payStatus);

    //显示支付结果
    void showPayStatus(int payStatus, PayInfo payInfo);

    //显示转账错误
    void showTransferError(String errorCode, String errorMessage);

    //显示验证码
    void showCodeMessage(int codeType, String location);

    //显示验证码错误
    void showCodeError(int codeType, String errorMessage);

    //显示转账信息
    void showTransferInfo(String billRef);

    //显示支付红包
    void showPaidRedPacket(RedPacketInfo redPacketInfo, PayInfo payInfo);

    //显示支付成功结果
    void showPaidSuccess(RedPacketInfo redPacketInfo, PayInfo payInfo);

    //显示支付状态错误
    void showStatusError(int payStatus, String errorMessage);

    //显示发送错误
    void showSendFailure(String errorCode, String errorMessage);

    //显示发送错误
    void showSendError(String errorMessage);
}
