/*
 * Receives the WeChat media message that a WxMiniShareModel builds and sends it through the owning
 * channel's api, using the transaction id and scene that the channel supplies. Any failure reaches
 * the ShareCallback as error code 0. A successful send makes no callback call in this class.
 */
package com.dorsario.lock.share.wechat;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.dorsario.lock.share.ShareCallback;
import com.dorsario.lock.share.ShareErrorCode;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.WxMiniShareModel;

class WxShareCallback implements ShareManager.ShareListener {
    final WxShareChannel channel;
    final ShareCallback callback;
    final WxMiniShareModel model;
    final Context context;

    WxShareCallback(WxShareChannel channel, ShareCallback callback, WxMiniShareModel model, Context context) {
        this.channel = channel;
        this.callback = callback;
        this.model = model;
        this.context = context;
    }

    @Override
    public void onFinished() {
        // The model signals here that it finished without producing a message, and this counts as
        // a failure.
        if (callback != null) {
            callback.onError(new ShareErrorCode(0));
        }
    }

    @Override
    public void onResult(Object object) {
        if (object != null && object instanceof WXMediaMessage) {
            WXMediaMessage message = (WXMediaMessage) object;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Each request gets a fresh transaction string: the model's own value with the current
            // milliseconds appended, or the milliseconds alone.
            req.transaction = channel.createTransaction(model);
            req.message = message;
            req.scene = channel.getScene();

            // A false return from sendReq only reports an error. The Activity is still closed
            // below.
            if (!channel.api.sendReq(req)) {
                if (callback != null) {
                    callback.onError(new ShareErrorCode(0));
                }
            }
            // The Activity is finished only when the context is an Activity that is not already
            // finishing, so a second call does not finish it again.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        } else {
            if (callback != null) {
                callback.onError(new ShareErrorCode(0));
            }
        }
    }
}
