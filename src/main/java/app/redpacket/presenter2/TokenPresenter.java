/*
 * Requests a token through the app.redpacket.presenter.TokenPresenter model and relays its error
 * or message to the ImTokenView.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.view.ImTokenPresenterView;
import app.view.ImTokenView;

import com.easemob.redpacketsdk.bean.TokenData;

/**
 * The model has the same simple name as this class, so it is always referred to by its fully
 * qualified name.
 */
public class TokenPresenter extends BasePresenter<ImTokenView> implements app.redpacket.presenter.TokenPresenter.TokenView, ImTokenPresenterView<ImTokenView> {
    private app.redpacket.presenter.TokenPresenter model;

    public TokenPresenter() {
        model = new app.redpacket.presenter.TokenPresenter();
        model.attachView(this);
    }

    @Override
    public void loadToken(TokenData tokenData) {
        model.requestToken(tokenData);
    }

    @Override
    public void onTokenFailed(String errorCode, String errorMessage) {
        mView.showTokenError(errorCode, errorMessage);
    }

    @Override
    public void onTokenReceived(String errorMessage) {
        // The received string is passed on as the view's message; no other token data is handed on
        // here.
        mView.showTokenMessage(errorMessage);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        model.detachView();
    }
}
