/*
 * Receives a built message from a share model and sends it through the target's WeChat API as a
 * SendMessageToWX request. The callback gets error code 0 in three cases: the result is not a
 * WXMediaMessage, sendReq returns false, or onFinished is called.
 */
package com.dorsario.lock.share.wx;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.dorsario.lock.share.ShareCallback;
import com.dorsario.lock.share.ShareErrorCode;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.WxShareModel;

class WxShareCallback implements ShareManager.ShareListener {

    final WxShareTarget target;
    final ShareCallback callback;
    final WxShareModel shareModel;
    final Context context;

    WxShareCallback(WxShareTarget target, ShareCallback callback, WxShareModel shareModel, Context context) {
        this.target = target;
        this.callback = callback;
        this.shareModel = shareModel;
        this.context = context;
    }

    @Override
    public void onResult(Object obj) {
        if (obj == null || !(obj instanceof WXMediaMessage)) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(0));
            }
            return;
        }
        WXMediaMessage message = (WXMediaMessage) obj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction and the scene come from the target, so the request goes to chat or
        // timeline according to the target's share type.
        req.transaction = target.buildTransaction(shareModel);
        req.message = message;
        req.scene = target.getScene();

        // A false return from sendReq is the only send failure reported here; a successful send
        // produces no callback from this class.
        if (!target.wxApi.sendReq(req) && callback != null) {
            callback.onError(new ShareErrorCode(0));
        }

        // The hosting activity is closed after every send attempt, whether it succeeded or not,
        // unless it is already finishing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onFinished() {
        if (callback != null) {
            callback.onError(new ShareErrorCode(0));
        }
    }
}
