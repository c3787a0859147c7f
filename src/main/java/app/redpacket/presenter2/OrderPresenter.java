/*
 * Creates payment orders for a bill through an owned PaymentOrderPresenter and passes the results
 * to the attached OrderView. Alipay and WeChat orders are requested separately. Each success
 * callback receives a string map, and the bill reference is read from it.
 */
package app.redpacket.presenter2;

import app.presenter.BasePresenter;
import app.redpacket.presenter.PaymentOrderPresenter;
import app.view.OrderView;
import app.view.OrderPresenterView;

import java.util.Map;

public class OrderPresenter extends BasePresenter<OrderView> implements PaymentOrderPresenter.PaymentOrderView,
        OrderPresenterView<OrderView> {

    private PaymentOrderPresenter paymentOrderPresenter = new PaymentOrderPresenter();

    public OrderPresenter() {
        paymentOrderPresenter.attachView(this);
    }

    @Override
    public void createAlipayOrder(String billRef) {
        paymentOrderPresenter.createAlipayOrder(billRef);
    }

    @Override
    public void createWechatOrder(String billRef) {
        paymentOrderPresenter.createWechatOrder(billRef);
    }

    //微信支付错误
    @Override
    public void onWechatOrderError(String errorCode, String errorMessage) {
        mView.showWechatOrderError(errorCode, errorMessage);
    }

    //支付宝订单创建成功
    @Override
    public void onAlipayOrderCreated(Map<String, String> map) {
        // An absent key gives null, which is passed to the view as it is.
        String order = map.get("order");
        String billRef = map.get("billRef");
        mView.showAlipayOrder(order, billRef);
    }

    //微信订单创建成功
    @Override
    public void onWechatOrderCreated(Map<String, String> map) {
        String billRef = map.get("billRef");
        // Unlike the Alipay case, the whole map goes to the view along with the extracted bill
        // reference.
        mView.showWechatOrder(map, billRef);
    }

    //支付宝支付错误
    @Override
    public void onAlipayOrderError(String errorCode, String errorMessage) {
        mView.showAlipayOrderError(errorCode, errorMessage);
    }


    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

        // Called whatever the flag is, after the base class has handled mView.
        paymentOrderPresenter.detachView();
    }
}
