package app.view;

import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Results of the password-pay dialog's payments: send and transfer results and errors (int
 * error types), the bank recharge request and its SMS verification, and the device-change SMS check.
 */
public interface PasswordPayView {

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
