/*
 * Handles the HTTP response of a payment request. A non-empty body goes to
 * Platform.handlePayResponse, the same path AlipayCallback uses; an empty body or an exception
 * makes Platform report code 1, with slightly different SDKWX1 reference text for each.
 */
package com.symetor.ccbnetpay.platform;

import android.text.TextUtils;

import pay.core.net.HttpUtil;
import com.dorsario.lock.nfclibrary.utils.Logger;

/**
 * 微信支付回调
 */
class WechatPayCallback implements HttpUtil.HttpCallback {

    final Platform platform;

    WechatPayCallback(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void onSuccess(String message) {
        Logger.d("---SDKWX1请求结果---" + message);
        if (TextUtils.isEmpty(message)) {
            Logger.i("---跳转微信支付页面失败---", message);
            platform.notifyResult(1, "支付失败\n参考码:SDKWX1.请求结果为空");
        } else {
            platform.handlePayResponse(message);
        }
    }

    @Override
    public void onFailure(Exception e) {
        Logger.d("---SDKWX1请求异常---" + e.getMessage());

        platform.notifyResult(1, "支付失败\n参考码:SDKWX1.\"\"");
    }

}
