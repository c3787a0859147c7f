package app.view;

import app.presenter.Presenter;

/**
 * Presenter contract of the recharge screen: takes the amount and then chooses how it is paid.
 */
public interface PayChannelView<V> extends Presenter<V> {

    void setAmount(String amount);
}
