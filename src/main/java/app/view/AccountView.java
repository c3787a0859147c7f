package app.view;

import app.presenter.Presenter;

/**
 * Presenter contract for account data. Its error method takes the message, then the code.
 */
public interface AccountView<V> extends Presenter<V> {

    //加载账号信息
    void loadAccount();

    //显示账号错误信息
    void showAccountError(String errorMessage, String errorCode);

}
