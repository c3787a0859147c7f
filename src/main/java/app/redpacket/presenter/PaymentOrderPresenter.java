/*
 * Creates payment orders for a top-up amount through either the WeChat or the Alipay order
 * endpoint and passes the returned key-value map to the view. The two methods differ only in
 * helper, endpoint and callback, so each provider's result lands on its own view method. Both
 * callbacks drop results once detachView has run.
 */
package app.redpacket.presenter;

import redpacket.api.Callback;
import app.mvp.BasePresenter;
import app.redpacket.api.AliPayInfoHelper;
import app.redpacket.api.WxPayInfoHelper;
import redpacket.request.base.BaseJsonObjectHelper;

import java.util.HashMap;
import java.util.Map;

public class PaymentOrderPresenter extends BasePresenter<PaymentOrderPresenter.PaymentOrderView> {

    /**
     * The amount is sent as the caller's string in the Amount field, with no parsing or range
     * check. The order data map goes to onWechatOrderCreated untouched.
     */
    public void createWechatOrder(String amount) {
        BaseJsonObjectHelper<Map<String, String>> helper = new WxPayInfoHelper();
        helper.setCallback(new WechatOrderCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", amount);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/wechat/order", params);
    }

    /**
     * Same form as createWechatOrder; the result goes to onAlipayOrderCreated.
     */
    public void createAlipayOrder(String amount) {
        BaseJsonObjectHelper<Map<String, String>> helper = new AliPayInfoHelper();
        helper.setCallback(new AlipayOrderCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", amount);
        helper.post("https://rpv2.easemob.com/api/hongbao/payment/alipay/order", params);
    }

    /**
     * Inner class, so it reads the presenter's view at the moment the response arrives.
     */
    public class WechatOrderCallback implements Callback<Map<String, String>> {

        public void dispatchWechatOrder(Map<String, String> data) {
            if (isDetached()) {
                return;
            }

            view.onWechatOrderCreated(data);
        }

        @Override
        public void onSuccess(Map<String, String> status) {
            dispatchWechatOrder(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }

            view.onWechatOrderError(errorCode, error);
        }
    }

    /**
     * Counterpart of WechatOrderCallback for the Alipay order.
     */
    public class AlipayOrderCallback implements Callback<Map<String, String>> {

        public void dispatchAlipayOrder(Map<String, String> data) {
            if (isDetached()) {
                return;
            }
            view.onAlipayOrderCreated(data);
        }

        @Override
        public void onSuccess(Map<String, String> status) {
            dispatchAlipayOrder(status);
        }

        @Override
        public void onError(String errorCode, String error) {
            if (isDetached()) {
                return;
            }
            view.onAlipayOrderError(errorCode, error);
        }
    }

    public interface PaymentOrderView {
        void onAlipayOrderCreated(Map<String, String> data);

        void onAlipayOrderError(String errorCode, String error);

        void onWechatOrderCreated(Map<String, String> data);

        void onWechatOrderError(String errorCode, String error);
    }
}
