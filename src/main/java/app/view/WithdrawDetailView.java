/*
 * Withdraw screen callbacks: the balance, the withdraw info and readiness, card and balance
 * errors, and an int check status, which WithdrawBalancePresenter sets to 9, 2 or 8.
 */
package app.view;

import com.easemob.redpacketsdk.bean.WithdrawInfo;

public interface WithdrawDetailView {

    //显示可用额度
    void showBalance(String balance);

    //显示银行卡错误信息
    void showCardError(String errorMessage, String errorCode);

    //显示检查状态
    void showCheckStatus(int status);

    //显示提现信息
    void showWithdrawInfo(WithdrawInfo withdrawInfo);

    //显示提现准备信息
    void showWithdrawReady(WithdrawInfo withdrawInfo);

    //显示额度错误信息
    void showMoneyError(String errorMessage, String errorCode);
}
