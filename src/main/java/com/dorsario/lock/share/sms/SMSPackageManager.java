/*
 * Shares content by SMS, opening the platform's message composer through an ACTION_VIEW intent on
 * an "sms:" URI, with the summary followed by the H5 link as the message body. convertModel has to
 * run first. It marks the original model as text and wraps it in the inner SMSShareModel, and that
 * is the only model type doShare accepts. share rejects a null model. doShare then checks the
 * model type, availability and that the context is an Activity, and reports each failure through
 * the optional callback before it returns. The hosting Activity is finished as soon as the
 * composer has been started.
 */
package com.dorsario.lock.share.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorsario.lock.share.ShareChannel;
import com.dorsario.lock.share.ShareCallback;
import com.dorsario.lock.share.ShareErrorCode;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.BaseShareModel;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.tjjrj.R;

public class SMSPackageManager implements ShareChannel {

    private final ShareManager.ShareType shareType;

    public SMSPackageManager(ShareManager.ShareType shareType) {
        this.shareType = shareType;
    }

    /**
     * Each guard reports its own error code and returns, so a caller that passes a null callback
     * gets no signal at all when a check fails.
     */
    private void doShare(Context context, BaseShareModel shareModel, ShareCallback callback) {
        if (!(shareModel instanceof SMSShareModel)) {
            if (callback != null)
                callback.onError(new ShareErrorCode(0));
            return;
        }

        if (!isAvailable(context)) {
            if (callback != null)
                callback.onError(new ShareErrorCode(1));
            return;
        }

        if (!(context instanceof Activity)) {
            if (callback != null)
                callback.onError(new ShareErrorCode(2));
            return;
        }

        Activity activity = (Activity) context;

        // No recipient is set, so the user picks one in the composer.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);

        //未配置电话号码
        sendIntent.setData(Uri.parse("sms:"));

        //内容的配置
        sendIntent.putExtra("sms_body", shareModel.model.getSummary() + shareModel.model.getH5Link());
        // The body is a plain concatenation with no separator, so a summary "See this" and a link
        // "h5" give "See thish5".
        activity.startActivity(sendIntent);
        // The hosting screen closes once the composer opens, and nothing comes back through
        // onActivityResult, which is empty.
        activity.finish();
    }

    @Override
    public void share(Context context, BaseShareModel shareModel, ShareCallback callback) {
        if (shareModel == null) {
            if (callback != null)
                callback.onError(new ShareErrorCode(4));
            return;
        }
        doShare(context, shareModel, callback);
    }

    @Override
    public ShareManager.ShareType getShareType() {
        return shareType;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isAvailable(Context context) {
        //SMS共享不一定要安装了什么什么
        return true;
    }

    @Override
    public BaseShareModel convertModel(OriginalShareModel originalShareModel) {
        // This changes the caller's model in place, forcing its type to TEXT before wrapping it.
        originalShareModel.setType(ShareManager.Type.TEXT);
        return new SMSShareModel(shareType, originalShareModel);
    }

    @Override
    public int getNameResId() {
        return R.string.sms_share_name;
    }

    @Override
    public int getIconResId() {
        return R.drawable.sms_share_icon_selector;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {

    }

    /**
     * This is a non-static inner class, so each instance holds a reference to the enclosing
     * manager. It only serves to mark a model as passing doShare's type check.
     */
    public class SMSShareModel extends BaseShareModel {
        public SMSShareModel(ShareManager.ShareType shareType, OriginalShareModel model) {
            super(shareType);
            this.model = model;
        }
    }
}
