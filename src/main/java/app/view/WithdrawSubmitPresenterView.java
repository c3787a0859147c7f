package app.view;

import app.presenter.Presenter;

/**
 * Presenter contract that withdraws money to a bound card with the pay password.
 */
public interface WithdrawSubmitPresenterView<V> extends Presenter<V> {

    //提现
    void submitWithdraw(String cardId, String password, String money);
}
