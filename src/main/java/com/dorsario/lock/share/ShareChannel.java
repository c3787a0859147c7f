/*
 * Contract each share destination implements: ShareActivity calls init, then convertModel, then
 * share with itself as callback, forwards onActivityResult, and calls release in onDestroy; the
 * panel rows use getNameResId and getIconResId.
 */
package com.dorsario.lock.share;

import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.share.model.BaseShareModel;
import com.dorsario.lock.share.model.OriginalShareModel;

/**
 * One way of sharing (WeChat chat, timeline, mini-program, QQ, Qzone, Weibo, SMS).
 */
public interface ShareChannel {
    int getNameResId();

    int getIconResId();

    void init(Context context);

    boolean isAvailable(Context context);

    ShareManager.ShareType getShareType();

    void release();

    void share(Context context, BaseShareModel shareModel, ShareCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    BaseShareModel convertModel(OriginalShareModel shareModel);
}
