package app.view;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Payment screen callbacks. payState is passed through as a plain int.
 */
public interface PayView {

    //显示支付结果页
    void showPayResult(int payState, PayInfo payInfo);

    /**
     * Shows a red packet that has been paid, with its payment details.
     */
    void showRedPacketPaid(RedPacketInfo redPacketInfo, PayInfo payInfo);

    //显示支付信息
    void showPayInfo(RedPacketInfo redPacketInfo, PayInfo payInfo);

    //显示错误消息
    void showPayError(String errorCode, String errorMessage);
}
