/*
 * Wraps a PayPwdPresenter that it creates, with itself attached as that presenter's view, so the
 * reset and bank callbacks land here. When a bank is accepted, the SHA-256 flag is stored in
 * PrefStore and a settings update is requested. detachView releases both views.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.PayPwdPresenter;
import app.redpacket.presenter.PayPwdPresenter.PayPwdView;
import app.util.PrefStore;
import app.view.SetPayPasswordPresenterView;
import app.view.SetPayPasswordView;

import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Passes bank info to PayPwdPresenter to reset the pay password and forwards the results to the
 * SetPayPasswordView.
 */
public class SetPayPasswordPresenter extends BasePresenter<SetPayPasswordView> implements PayPwdView, SetPayPasswordPresenterView<SetPayPasswordView> {

    private PayPwdPresenter bankCardManager;

    public SetPayPasswordPresenter() {
        bankCardManager = new PayPwdPresenter();
        bankCardManager.attachView(this);
    }

    @Override
    public void submitBankInfo(BankInfo bean) {
        bankCardManager.resetPayPassword(bean);
    }

    @Override
    public void onPasswordReset(String token) {
        mView.showNoBankCard();
    }

    @Override
    public void onPasswordResetFailed(String code, String error) {
        mView.showBankMessage(code, error);
    }

    /**
     * The flag is written before updateSettings is called, so it is already stored when the
     * settings request starts.
     */
    @Override
    public void onBankAccepted() {
        PrefStore.getInstance().setSha256(true);
        bankCardManager.updateSettings();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        bankCardManager.detachView();
    }
}
