/*
 * Presenter contract that also takes a share link message.
 */
package app.view;

import app.presenter.Presenter;

public interface ShareLinkView<V> extends Presenter<V> {

    //显示分享链接
    void showShareLink(String message);
}
