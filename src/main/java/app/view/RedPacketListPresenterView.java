package app.view;

import app.presenter.Presenter;

/**
 * Presenter contract that loads one page of the red-packet records.
 */
public interface RedPacketListPresenterView<V> extends Presenter<V> {

    //显示上传进度
    void loadPage(int listType, int pageIndex, int pageSize);

}
