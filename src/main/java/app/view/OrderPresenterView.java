/*
 * Presenter contract that creates an Alipay or WeChat order for a bill reference.
 */
package app.view;

import app.presenter.Presenter;

public interface OrderPresenterView<V> extends Presenter<V> {

    //创建支付宝订单
    void createAlipayOrder(String billRef);

    //创建微信订单
    void createWechatOrder(String billRef);
}
