/*
 * Requests of the bank card flow: card lookup by number, recharge with a verify code, real-name
 * loading and card binding.
 */
package app.view;

import app.presenter.Presenter;
import com.easemob.redpacketsdk.bean.BankInfo;

public interface BankInfoView<V> extends Presenter<V> {

    //查询银行信息
    void queryBankInfo(String bankCardNumber);

    //充值请求
    void requestRecharge(BankInfo bankInfo, String verifyCode);

    //加载实名信息
    void loadRealNameInfo();

    //绑定银行卡请求
    void requestBindCard(BankInfo bankInfo);

}
