/*
 * Payment order results: the created Alipay order string or WeChat order map, each with its bill
 * reference, or an error.
 */
package app.view;

import java.util.Map;

public interface OrderView {

    //显示微信支付错误提示
    void showWechatOrderError(String errorMessage, String errorCode);

    //显示支付宝订单创建结果
    void showAlipayOrder(String order, String billRef);

    //显示微信支付提示结果
    void showWechatOrder(Map<String, String> map, String billRef);

    //显示支付宝支付错误提示
    void showAlipayOrderError(String errorMessage, String errorCode);
}
