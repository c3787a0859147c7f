package com.dorsario.lock.share;

import android.app.Activity;
import android.content.Context;

import com.dorsario.lock.share.model.OriginalShareModel;

/**
 * Shares a model straight to one channel, without the panel: the share runs in a ShareActivity
 * started for that channel, which the channel finishes once it hands off.
 */
public class ShareDispatcherFactory {

    private final Context context;

    private ShareDispatcherFactory(Context context) {
        this.context = context;
    }

    public static ShareDispatcherFactory create(Context context) {
        return new ShareDispatcherFactory(context);
    }

    public void share(Activity activity, OriginalShareModel model, ShareManager.ShareType type) {
        ShareActivity.start(activity != null ? activity : context, model, type);
    }
}
