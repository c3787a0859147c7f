/*
 * Presenter contract that loads the withdraw details and the available balance.
 */
package app.view;

import app.presenter.Presenter;

public interface WithdrawBalanceView<V> extends Presenter<V> {

    //加载提现详情
    void loadWithdrawDetail();

    //获取额度
    void getBalance();
}
