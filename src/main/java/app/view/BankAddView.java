package app.view;

import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Add card callbacks. Error methods vary: some pair a code with a message, some take only a
 * message, and some take an int codeType first.
 */
public interface BankAddView {

    void showSendError(int errorType, String message);

    void showTransferError(int errorType, String message);

    void showVerifyTip(int errorType, String message);

    void showSendSucceeded(String redPacketId);

    void showRechargeRequested(BankInfo bankInfo);

    void showRechargeError(String code, String message);

    void showVerifyError(String code, String message);

    void showTransferSucceeded(String orderNo);

    void showDeviceChanged(String billRef, String phone);

    void showVerifySucceeded(String tradeNo);
}
