/*
 * Presenter contract that adds nothing to attaching and detaching a view.
 */
package app.view;

import app.presenter.Presenter;

public interface RedPacketInfoPresenterView<V> extends Presenter<V> {

}
