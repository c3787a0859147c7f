/*
 * Opens the owner's mUrl in the web view screen and finishes the hosting activity; an empty or
 * null URL does nothing.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.text.TextUtils;

import com.dorsario.lock.webkit.WebViewFragment;

class OpenRedbagUrlRunnable implements Runnable {
    final HongBaoView owner;

    OpenRedbagUrlRunnable(HongBaoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(TextUtils.isEmpty(owner.mUrl)){
            return;
        }
        WebViewFragment.start(owner.mUrl,owner.mActivity);
        owner.mActivity.finish();
    }
}
