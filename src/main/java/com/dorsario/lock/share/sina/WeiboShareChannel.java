/*
 * Share channel that takes the user through Weibo authorization before opening the post editor.
 * share rejects a null model. startShare then keeps the activity, callback and model in fields and
 * asks a new SsoLoginHelper to authorize. When authorize returns true the editor opens at once;
 * otherwise the helper reports back later through the SsoLoginListener methods, which needs
 * onActivityResult forwarded to it. Success opens the editor, while cancel or failure hands
 * control back to ShareManager.
 */
package com.dorsario.lock.share.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.share.ShareCallback;
import com.dorsario.lock.share.ShareChannel;
import com.dorsario.lock.share.ShareErrorCode;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.BaseShareModel;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.WeiboShareModel;
import com.dorsario.tjjrj.R;

public class WeiboShareChannel implements ShareChannel, SsoLoginHelper.SsoLoginListener {

    /**
     * Fixed at construction; returned by getShareType and passed into every WeiboShareModel built
     * by convertModel.
     */
    private final ShareManager.ShareType shareType;

    private Activity activity;
    private ShareCallback mCallback;
    private SsoLoginHelper ssoHelper;
    private BaseShareModel shareModel;

    public WeiboShareChannel(ShareManager.ShareType shareType) {
        this.shareType = shareType;
    }

    private void startShare(Context context, BaseShareModel m, ShareCallback cb) {
        // Authorization and the editor launch both need an Activity, so any other context is
        // reported with error code 2.
        if (!(context instanceof Activity)) {
            if (cb != null) cb.onError(new ShareErrorCode(2));
            return;
        }
        activity = (Activity) context;
        ssoHelper = new SsoLoginHelper();
        mCallback = cb;
        shareModel = m;
        // A true result lets the editor open immediately; otherwise this waits for onAuthSuccess,
        // onAuthCancelled or onAuthFailed.
        if (ssoHelper.authorize(this, activity)) {
            openEditor(activity, m);
        }
    }

    /**
     * 微博授权取消，结束授权
     */
    @Override
    public void onAuthCancelled() {
        ssoHelper.release();
        ShareManager.finishAuthCancelled(activity);
    }

    /**
     * 微博授权成功，打开微博编辑器
     */
    @Override
    public void onAuthSuccess() {
        // Uses the activity and model stored by startShare, and releases the helper after the
        // editor has been started.
        openEditor(activity, shareModel);
        ssoHelper.release();
    }

    /**
     * 微博授权失败，结束授权
     */
    @Override
    public void onAuthFailed() {
        ssoHelper.release();
        openShareManager();
    }

    @Override
    public void share(Context context, BaseShareModel shareModel, ShareCallback cb) {
        if (shareModel == null) {
            // A null model is reported with code 4 before the context is checked.
            if (cb != null) cb.onError(new ShareErrorCode(4));
            return;
        }
        startShare(context, shareModel, cb);
    }

    public void openShareManager() {
        ShareManager.finishAuthFailed(activity);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the helper created in startShare, so it only has effect after share has
        // reached that point.
        ssoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ShareManager.ShareType getShareType() {
        return shareType;
    }

    @Override
    public int getNameResId() {
        return R.string.weibo_share_name;
    }

    @Override
    public int getIconResId() {
        return R.drawable.weibo_share_icon_selector;
    }

    @Override
    public BaseShareModel convertModel(OriginalShareModel baseShareModel) {
        // Null in gives null out; otherwise the model is wrapped with this channel's share type.
        if (null == baseShareModel) return null;
        return new WeiboShareModel(shareType, baseShareModel);
    }

    @Override
    public boolean isAvailable(Context context) {
        // Reports the channel as available for every context.
        return true;
    }

    @Override
    public void release() {
    }

    private void openEditor(Activity activity, BaseShareModel m) {
        // Does nothing when the activity is null or already finishing.
        if (null != activity && !activity.isFinishing()) {
            WeiboEditorActivity.start(activity, m);
            // The current activity is finished after the editor starts, so the editor takes its
            // place.
            activity.finish();
        }
    }

}
