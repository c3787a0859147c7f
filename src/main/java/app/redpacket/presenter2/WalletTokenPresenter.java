/*
 * Attaches itself as the view of a new TokenSignPresenter in its constructor and forwards
 * loadToken to requestSignToken; both callbacks pass their strings through unchanged.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.TokenSignPresenter;
import app.view.SignTokenPresenterView;
import app.view.SignTokenView;

import com.easemob.redpacketsdk.bean.TokenData;

/**
 * Requests a signed token through TokenSignPresenter and relays its errors and messages to the
 * SignTokenView.
 */
public class WalletTokenPresenter extends BasePresenter<SignTokenView> implements TokenSignPresenter.TokenSignView, SignTokenPresenterView<SignTokenView> {
    private TokenSignPresenter model;

    public WalletTokenPresenter() {
        model = new TokenSignPresenter();
        model.attachView(this);
    }

    @Override
    public void loadToken(TokenData tokenData) {
        // The result comes back through onSignFailed or onSignSucceeded, not as a return value.
        model.requestSignToken(tokenData);
    }

    @Override
    public void onSignFailed(String errorCode, String errorMessage) {
        mView.showTokenError(errorCode, errorMessage);
    }

    @Override
    public void onSignSucceeded(String errorMessage) {
        mView.showTokenMessage(errorMessage);
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The model is detached too, since it holds this presenter as its view.
        super.detachView(retainInstance);
        model.detachView();
    }
}
