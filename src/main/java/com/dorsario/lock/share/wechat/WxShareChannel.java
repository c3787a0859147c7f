/*
 * Shares a WeChat mini program card through the WeChat OpenSDK, and supports only the
 * WX_MINIPROGRAM share type. The api handle is created lazily by init or isAvailable and is read
 * by WxShareCallback, which in the same package performs the actual send. share checks the model
 * and WeChat support, then asks the model to build its message and pass it to a WxShareCallback.
 * For that request the channel supplies createTransaction and getScene. The channel itself does
 * not handle activity results.
 */
package com.dorsario.lock.share.wechat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsario.lock.share.ShareCallback;
import com.dorsario.lock.share.ShareChannel;
import com.dorsario.lock.share.ShareErrorCode;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.BaseShareModel;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.WxMiniShareModel;
import com.dorsario.tjjrj.R;

public class WxShareChannel implements ShareChannel {
    private final ShareManager.ShareType shareType;
    /**
     * Package-visible so that WxShareCallback can call sendReq on the same instance. It stays null
     * until init or isAvailable runs.
     */
    IWXAPI api;

    public WxShareChannel(ShareManager.ShareType shareType) {
        this.shareType = shareType;
    }

    @Override
    public int getNameResId() {
        if (shareType == ShareManager.ShareType.WX_MINIPROGRAM) {
            return R.string.wx_miniprogram_name;
        }
        return 0;
    }

    @Override
    public void init(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        if (api == null) {
            // Creating the api here lets isAvailable work even when init was never called.
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        if (shareType == ShareManager.ShareType.WX_MINIPROGRAM) {
            int supportVersion = api.getWXAppSupportAPI();
            // Both checks must pass: WeChat must be installed and report a support level of at
            // least 0x21020001. Every other share type is reported as unavailable.
            if (api.isWXAppInstalled() && supportVersion >= 0x21020001) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ShareManager.ShareType getShareType() {
        return shareType;
    }

    @Override
    public void release() {

    }

    @Override
    public int getIconResId() {
        if (shareType == ShareManager.ShareType.WX_MINIPROGRAM) {
            // The null context is passed to createWXAPI only if api has not been created yet.
            // After init or an earlier isAvailable call, it is never used.
            if (isAvailable(null)) {
                return R.drawable.wx_friend_share_icon_selector;
            }
            return R.drawable.wx_friend_share_icon_disable;
        }
        return 0;
    }

    private void shareMiniProgram(Context context, BaseShareModel shareModel, ShareCallback callback) {
        // Code 0 for a model that is not a WxMiniShareModel and code 1 when WeChat is missing or
        // its support level is too low.
        if (!(shareModel instanceof WxMiniShareModel)) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(0));
            }
            return;
        }
        if (!isAvailable(context)) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(1));
            }
            return;
        }

        WxMiniShareModel model = (WxMiniShareModel) shareModel;
        // The send happens later, inside WxShareCallback.onResult, once the model delivers its
        // message. This method returns before that.
        model.getWxMediaMessage(new WxShareCallback(this, callback, model, context));
    }

    @Override
    public void share(Context context, BaseShareModel shareModel, ShareCallback callback) {
        if (shareModel == null) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(4));
            }
            return;
        }
        shareMiniProgram(context, shareModel, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public BaseShareModel convertModel(OriginalShareModel shareModel) {
        if (shareModel == null) {
            return null;
        }

        if (shareType == ShareManager.ShareType.WX_MINIPROGRAM) {
            // Mini program shares are converted with their type set to WEB_PAGE on the caller's
            // model.
            shareModel.setType(ShareManager.Type.WEB_PAGE);
        }
        return new WxMiniShareModel(shareType, shareModel);
    }

    final int getScene() {
        // Mini program cards always go to a single chat session. No other scene is offered.
        return SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * A model transaction of "share" becomes "share" followed by the current millisecond count. An
     * empty or null value gives the millisecond count alone.
     */
    String createTransaction(WxMiniShareModel model) {
        String trans = model.getTransaction();
        if (TextUtils.isEmpty(trans)) {
            trans = String.valueOf(System.currentTimeMillis());
        } else {
            trans += System.currentTimeMillis();
        }
        return trans;
    }
}
