/*
 * Callbacks of the bank card screen, fed by BankInfoPresenter: card lookup, real-name lookup,
 * recharge and binding, each with a success method and an error method that takes two strings.
 */
package app.view;

import com.easemob.redpacketsdk.bean.BankInfo;

public interface BankDetailView {

    //显示绑定成功提示信息
    void showBindCardSuccess(String message);

    //显示银行卡信息
    void showBankInfo(String bankName, int cardNumberLength);

    //显示银行卡信息错误提示
    void showBankInfoError(String errorMessage, String errorCode);

    //显示实名信息
    void showRealName(String realName, String IDNo);

    //显示实名信息错误提示
    void showRealNameError(String errorMessage, String errorCode);

    //显示充值成功提示信息
    void showRechargeSuccess(BankInfo bankInfo);

    //显示充值失败提示信息
    void showRechargeError(String errorMessage, String errorCode);

    //显示绑定失败提示信息
    void showBindCardError(String errorMessage, String errorCode);

}
