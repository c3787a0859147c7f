/*
 * Drives card binding by sending bind and verify requests to a RealNamePresenter and handing each
 * success or error string to the attached view; the model is created and attached in the
 * constructor and detached along with this presenter.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.RealNamePresenter;
import app.util.PrefStore;
import app.view.BindCardCaptchaPresenterView;
import app.view.BindCardCaptchaView;

import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Presenter for card binding. It is its own RealNamePresenter's view and forwards each result to
 * the BindCardCaptchaView.
 */
public class BindCardCaptchaPresenter extends BasePresenter<BindCardCaptchaView> implements RealNamePresenter.RealNameView, BindCardCaptchaPresenterView<BindCardCaptchaView> {
    private RealNamePresenter model;

    public BindCardCaptchaPresenter() {
        model = new RealNamePresenter();
        model.attachView(this);
    }

    @Override
    public void loadCards() {
        // Turns on the Sha256 setting of the store from PrefStore.getInstance before the settings
        // update, so the setting is already on when updateSettings runs.
        PrefStore store = PrefStore.getInstance();
        store.setSha256(true);
        model.updateSettings();
    }

    @Override
    public void onBindCardVerified(String data) {
        mView.showBindCardVerified(data);
    }

    @Override
    public void bindCard(BankInfo bankInfo) {
        model.requestBindCard(bankInfo);
    }

    @Override
    public void unbindCard(BankInfo bankInfo) {
        // Unbinding goes to verifyBindCard, so its outcome comes back through onBindCardVerified
        // or onBindCardVerifyError.
        model.verifyBindCard(bankInfo);
    }

    @Override
    public void onBindCardRequested(String data) {
        mView.showBindCardRequested(data);
    }

    @Override
    public void onBindCardVerifyError(String errorCode, String errorMessage) {
        mView.showBindCardVerifyError(errorCode, errorMessage);
    }

    @Override
    public void onBindCardRequestError(String errorCode, String errorMessage) {
        mView.showBindCardRequestError(errorCode, errorMessage);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // The model is detached too, since it holds this presenter as its view.
        model.detachView();
    }
}
