package app.view;

import app.presenter.Presenter;

/**
 * Presenter contract for the real-name check: the bind status and the ID photo upload.
 */
public interface RealNameCheckPresenterView<V> extends Presenter<V> {

    //加载账号信息
    void checkBind();

    //显示账号错误信息
    void bindAccount(String idCard, String picUrl);

}
