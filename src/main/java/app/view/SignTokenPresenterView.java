package app.view;

import app.presenter.Presenter;

import com.easemob.redpacketsdk.bean.TokenData;

/**
 * Presenter contract that requests the red-packet token for the given TokenData.
 */
public interface SignTokenPresenterView<V> extends Presenter<V> {

    void loadToken(TokenData tokenData);
}
