package app.view;

import app.presenter.Presenter;

/**
 * Presenter contract that reports upload progress as progress out of totalLength.
 */
public interface ProgressView<V> extends Presenter<V> {

    //显示上传进度
    void showProgress(int resultCode, int progress, int totalLength);

}
