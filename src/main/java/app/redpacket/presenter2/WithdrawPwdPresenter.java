/*
 * Adapts the callbacks of an inner WithdrawSubmitPresenter to the WithdrawResultView this
 * presenter is bound to. The inner presenter is created in the constructor and linked back to this
 * object, so its results arrive here, and it is detached together with this presenter.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.WithdrawSubmitPresenter;
import app.redpacket.presenter.WithdrawSubmitPresenter.WithdrawView;
import app.view.WithdrawSubmitPresenterView;
import app.view.WithdrawResultView;

/**
 * Passes the id, random number and pay password to WithdrawSubmitPresenter.withdraw and forwards the
 * outcome.
 */
public class WithdrawPwdPresenter extends BasePresenter<WithdrawResultView> implements WithdrawView, WithdrawSubmitPresenterView<WithdrawResultView> {

    private WithdrawSubmitPresenter openManager;

    public WithdrawPwdPresenter() {
        openManager = new WithdrawSubmitPresenter();
        // Registers this object as the inner presenter's view, so withdraw results come back
        // through showWithdrawError and showWithdrawSuccess.
        openManager.attachView(this);
    }

    @Override
    public void submitWithdraw(String redPacketId, String randomNumber, String payPassword) {
        openManager.withdraw(redPacketId, randomNumber, payPassword);
    }

    @Override
    public void showWithdrawError(String code, String error) {
        mView.onWithdrawFailed(code, error);
    }


    @Override
    public void showWithdrawSuccess(String info) {
        // The info string is not passed to the view.
        mView.onWithdrawSucceeded();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // The inner presenter was attached to this object in the constructor, so it is detached
        // here as well.
        openManager.detachView();
    }
}
