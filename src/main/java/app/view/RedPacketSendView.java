package app.view;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Send and transfer screens: which pay dialog to show, pay limits, the SMS device check, the
 * result, and the errors (int error types, or the server's code and message).
 */
public interface RedPacketSendView {

    void showPwdPay(RedPacketInfo redPacketInfo, PayInfo payInfo);

    void showDirectPay(RedPacketInfo redPacketInfo, PayInfo payInfo);

    void showNoPayAvailable(RedPacketInfo redPacketInfo, PayInfo payInfo, int bindFromTag);

    void showPayLimit(int tipType, PayInfo payInfo);

    void showToast(String code, String message);

    void showServiceError(String billRef, String phone);

    void showRedPacketResult(String redPacketId);

    void showTransferResult(String transferTime);

    void showAuthError(int errorType, String message);

    void showSendError(int errorType, String message);

    void showTransferError(int errorType, String message);
}
