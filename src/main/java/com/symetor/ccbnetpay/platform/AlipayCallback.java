/*
 * Handles the HTTP response of the request that opens a payment page. A non-empty body goes to
 * Platform.handlePayResponse; an empty body or a failed request makes Platform report code 1 with
 * an SDK4AL reference message.
 */
package com.symetor.ccbnetpay.platform;

import android.text.TextUtils;

import pay.core.net.HttpUtil;
import com.dorsario.lock.nfclibrary.utils.Logger;

/**
 * 跳转支付宝页面回调
 */
class AlipayCallback implements HttpUtil.HttpCallback {

    final Platform platform;

    AlipayCallback(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void onSuccess(String res) {
        Logger.d("---SDK4AL请求结果---" + res);
        if (TextUtils.isEmpty(res)) {
            Logger.i("---跳转支付宝支付页面失败---", res);
            platform.notifyResult(1, "跳转支付宝支付页面失败\n参考码:SDK4AL.请求结果为空");
        } else {
            platform.handlePayResponse(res);
        }
    }

    @Override
    public void onFailure(Exception e) {
        Logger.d("---SDK4AL请求异常---" + e.getMessage());
        platform.notifyResult(1, "跳转支付宝支付页面失败\n参考码:SDK4AL");
    }

}
