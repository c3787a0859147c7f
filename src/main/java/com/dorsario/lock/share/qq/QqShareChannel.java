/*
 * Shares content to QQ friends or to Qzone through the Tencent SDK, with one instance per target
 * type, fixed when it is built. Callers run init to create the SDK instance and convertModel to
 * wrap a generic model in a TencentShareModel. They then call share, which checks its inputs,
 * hands a parameter bundle to the SDK and finishes the calling Activity. The SDK's answer comes
 * back through onActivityResult to the QqShareListener saved by the last share. That listener maps
 * cancel, success and failure onto the caller's ShareCallback.
 */
package com.dorsario.lock.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorsario.lock.nfclibrary.utils.Logger;

import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorsario.lock.share.ShareCallback;
import com.dorsario.lock.share.ShareChannel;
import com.dorsario.lock.share.ShareErrorCode;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.BaseShareModel;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.TencentShareModel;
import com.dorsario.tjjrj.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShareChannel implements ShareChannel {
    private final ShareManager.ShareType shareType;
    private Tencent tencent;
    /**
     * Replaced on every share that passes the checks in shareQq. onActivityResult always reports
     * to the most recent one, so a share must have run before a result arrives.
     */
    private QqShareListener listener;

    public QqShareChannel(ShareManager.ShareType shareType) {
        this.shareType = shareType;
    }

    @Override
    public int getNameResId() {
        if (shareType == ShareManager.ShareType.QQ_FRIEND) {
            return R.string.qq_friend_share_name;
        } else if (shareType == ShareManager.ShareType.QQ_QZONE) {
            return R.string.qq_qzone_share_name;
        }
        // Any share type other than the two QQ types has no name resource and gets 0.
        return 0;
    }

    @Override
    public void init(Context context) {
        // Uses the application context, so the SDK instance is tied to the application and not to
        // whatever Activity or other context was passed in.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    @Override
    public boolean isAvailable(Context context) {
        // If QQ is installed, both types count as available, Qzone included. Only a QQ_QZONE
        // channel without QQ falls through to check for the Qzone app.
        if (ShareManager.isAppInstalled(context, ShareManager.ShareType.QQ_FRIEND)) {
            return true;
        }
        if (shareType == ShareManager.ShareType.QQ_QZONE) {
            return ShareManager.isAppInstalled(context, ShareManager.ShareType.QQ_QZONE);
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
        if (shareType == ShareManager.ShareType.QQ_FRIEND) {
            // No context is passed in here, so availability is checked against Logger's context.
            if (isAvailable(Logger.getContext())) {
                return R.drawable.qq_share_icon_selector;
            }
            return R.drawable.qq_share_icon_disable;
        } else if (shareType == ShareManager.ShareType.QQ_QZONE) {
            if (isAvailable(Logger.getContext())) {
                return R.drawable.qzone_share_icon_selector;
            }
            return R.drawable.qzone_share_icon_disable;
        }
        // Types other than the two QQ types get 0.
        return 0;
    }

    /**
     * The checks run in a fixed order, and the first one that fails ends the call with one error:
     * code 0 for a model that is not a TencentShareModel, 1 when no QQ or Qzone app is available,
     * 2 when the context is not an Activity, and 0 again when init has not run.
     */
    private void shareQq(Context context, BaseShareModel shareModel, ShareCallback callback) {
        if (!(shareModel instanceof TencentShareModel)) {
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
        if (!(context instanceof Activity)) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(2));
            }
            return;
        }
        if (tencent == null) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(0));
            }
            return;
        }
        listener = new QqShareListener(callback);
        Activity activity = (Activity) context;
        TencentShareModel model = (TencentShareModel) shareModel;
        if (shareType == ShareManager.ShareType.QQ_FRIEND) {
            // A null friend bundle returns before the SDK call and before the activity is
            // finished.
            Bundle params = model.getQQFriendShareBundle(context);
            if (params == null) {
                if (callback != null) {
                    callback.onError(new ShareErrorCode(0));
                }
                return;
            }
            tencent.shareToQQ(activity, params, listener);

        } else if (shareType == ShareManager.ShareType.QQ_QZONE) {
            Bundle params = model.getQQZoneShareBundle(activity);
            tencent.shareToQzone(activity, params, listener);
        } else {
            if (callback != null) {
                callback.onError(new ShareErrorCode(0));
            }
        }
        // Reached after either SDK call and also after the unknown-type error, so the calling
        // Activity is finished in those cases as well.
        activity.finish();
    }

    @Override
    public void share(Context context, BaseShareModel shareModel, ShareCallback callback) {
        // A null model is reported as code 4, which is separate from the code 0 that shareQq uses
        // for a model of the wrong class.
        if (shareModel == null) {
            if (callback != null) {
                callback.onError(new ShareErrorCode(4));
            }
            return;
        }
        shareQq(context, shareModel, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other channels and are ignored.
        if (requestCode != Constants.REQUEST_QQ_SHARE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The SDK parses the returned intent and calls back into the saved listener, which
            // ends in onComplete, onCancel or onError.
            Tencent.handleResultData(data, listener);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            // Any other result code is treated as an SDK failure, which the listener turns into
            // error code 0.
            listener.onError(null);
        }
    }

    @Override
    public BaseShareModel convertModel(OriginalShareModel shareModel) {
        if (shareModel == null) {
            return null;
        }
        // Qzone shares are always sent as web pages. The type is set on the caller's model before
        // it is wrapped.
        if (shareType == ShareManager.ShareType.QQ_QZONE) {
            shareModel.setType(ShareManager.Type.WEB_PAGE);
        }
        return new TencentShareModel(shareType, shareModel);
    }

    /**
     * Adapts the Tencent IUiListener callbacks to the app's ShareCallback. Every outcome other
     * than a completed share with ret 0 becomes cancel or error code 0.
     */
    public static class QqShareListener implements IUiListener {
        private final ShareCallback mCallback;

        public QqShareListener(ShareCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onCancel() {
            if (mCallback != null) {
                mCallback.onCancel();
            }
        }

        @Override
        public void onComplete(Object o) {
            try {
                if (o != null) {
                    // The SDK result is read as JSON text. For example, {"ret":0} reports success,
                    // while {"ret":100}, a missing "ret" (defaulting to -1), a null result or
                    // unparsable text all fall through to error code 0.
                    JSONObject object = new JSONObject(o.toString());
                    int ret = object.optInt("ret", -1);
                    if (ret == 0) {
                        if (mCallback != null) {
                            mCallback.onComplete(null);
                        }
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mCallback != null) {
                mCallback.onError(new ShareErrorCode(0));
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (mCallback != null) {
                mCallback.onError(new ShareErrorCode(0));
            }
        }
    }
}
