/*
 * Handles the HTTP response of the SDK version check. A non-empty body goes to
 * Platform.handleVersionCheckResult; an empty body and a request exception both make Platform
 * report code 1 with the same SJSF01 message.
 */
package com.symetor.ccbnetpay.platform;

import android.text.TextUtils;

import pay.core.net.HttpUtil;
import com.dorsario.lock.nfclibrary.utils.Logger;

/**
 * 校验版本号回调
 */
class Sjsf01ResultCallback implements HttpUtil.HttpCallback {

    final Platform platform;

    Sjsf01ResultCallback(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void onSuccess(String res) {
        Logger.d("---SJSF01请求结果---" + res);
        if (TextUtils.isEmpty(res)) {
            platform.notifyResult(1, "校验SDK版本有误\n参考码:SJSF01.\"\"");
        } else {
            platform.handleVersionCheckResult(res);
        }
    }

    @Override
    public void onFailure(Exception e) {
        Logger.d("---SJSF01请求异常---" + e.getMessage());

        platform.notifyResult(1, "校验SDK版本有误\n参考码:SJSF01.\"\"");
    }

}
