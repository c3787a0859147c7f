/*
 * Implements the WeChat ShareChannel for chat and timeline, one instance per ShareType. share
 * checks that a model exists. doShare then checks the model's type and whether WeChat is installed
 * and supports a high enough API level. It then asks the WxShareModel to build its message,
 * passing a WxShareCallback that sends it. The IWXAPI handle is created lazily by init or
 * isAvailable and reused afterwards. Error code 4 marks a missing model, 0 a model of the wrong
 * type, and 1 an unavailable app.
 */
package com.dorsario.lock.share.wx;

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
import com.dorsario.lock.share.model.WxShareModel;
import com.dorsario.tjjrj.R;

public class WxShareTarget implements ShareChannel {

    /**
     * Package-private so that WxShareCallback can send through it. It stays null until init or
     * isAvailable runs.
     */
    IWXAPI wxApi;

    private final ShareManager.ShareType shareType;

    public WxShareTarget(ShareManager.ShareType shareType) {
        this.shareType = shareType;
    }

    final int getScene() {
        // Every share type other than WX_TIMELINE goes to the chat session.
        if (shareType == ShareManager.ShareType.WX) {
            return SendMessageToWX.Req.WXSceneSession;
        } else if (shareType == ShareManager.ShareType.WX_TIMELINE) {
            return SendMessageToWX.Req.WXSceneTimeline;
        }
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public int getNameResId() {
        if (shareType == ShareManager.ShareType.WX) {
            return R.string.wx_time_line_share_name;
        } else if (shareType == ShareManager.ShareType.WX_TIMELINE) {
            return R.string.wx_friend_share_name;
        }
        // Share types other than the two WeChat ones get 0.
        return 0;
    }

    @Override
    public int getIconResId() {
        if (shareType == ShareManager.ShareType.WX_TIMELINE) {
            // Passes a null context. If init has not created wxApi first, createWXAPI receives
            // that null.
            if (isAvailable(null)) {
                return R.drawable.wxtime_line_share_icon_selector;
            } else {
                return R.drawable.wxtime_line_share_icon_disable;
            }
        } else if (shareType == ShareManager.ShareType.WX) {
            if (isAvailable(null)) {
                return R.drawable.wx_friend_share_icon_selector;
            } else {
                return R.drawable.wx_friend_share_icon_disable;
            }
        }
        return 0;
    }

    @Override
    public ShareManager.ShareType getShareType() {
        return shareType;
    }

    @Override
    public void init(Context context) {
        if (wxApi == null) {
            // Created once and kept; later calls reuse it even when the context differs.
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }

        if (shareType == ShareManager.ShareType.WX_TIMELINE) {
            // Requires WeChat to be installed and its supported API level to reach a fixed
            // threshold. The chat branch uses a lower threshold.
            return wxApi.isWXAppInstalled()
                    && wxApi.getWXAppSupportAPI() >= 570425345;

        } else if (shareType == ShareManager.ShareType.WX) {
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            return wxApi.isWXAppInstalled() && wxSdkVersion >= 553779201;
        }
        // Other share types are never reported as available.
        return false;
    }

    private void doShare(final Context context, BaseShareModel shareModel, final ShareCallback callback) {
        // The type check comes first, so a model of the wrong type gets code 0 even when WeChat is
        // missing.
        if (!(shareModel instanceof WxShareModel)) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(0));
            }
            return;
        }

        //应用未安装
        if (!isAvailable(context)) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(1));
            }
            return;
        }

        WxShareModel wxShareModel = (WxShareModel) shareModel;
        // The send happens inside WxShareCallback, possibly after this method has returned.
        wxShareModel.getWxMediaMessage(new WxShareCallback(this, callback, wxShareModel, context));
    }

    @Override
    public void share(Context context, BaseShareModel shareModel, ShareCallback callback) {
        // A null model reports code 4 and stops before any WeChat check.
        if (shareModel == null) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(4));
            }
            return;
        }
        doShare(context, shareModel, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

    @Override
    public BaseShareModel convertModel(OriginalShareModel shareModel) {
        if (shareModel == null) {
            return null;
        }
        if (shareType == ShareManager.ShareType.WX_TIMELINE) {
            // Timeline shares are forced to WEB_PAGE by changing the passed model itself, so every
            // other holder of that model sees the change.
            shareModel.setType(ShareManager.Type.WEB_PAGE);
        }
        return new WxShareModel(shareType, shareModel);
    }

    String buildTransaction(WxShareModel shareModel) {
        String transaction = shareModel.getTransaction();
        // Appends the current time in milliseconds to the model's transaction, so "webpage"
        // becomes "webpage" followed by the time. An empty or null transaction uses the time
        // alone.
        return (transaction == null || TextUtils.isEmpty(transaction))
                ? String.valueOf(System.currentTimeMillis()) : transaction + System.currentTimeMillis();
    }
}
