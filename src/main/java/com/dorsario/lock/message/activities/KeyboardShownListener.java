/*
 * A layout listener on PostInboxMessageActivity1. When mKeyContactView grows more than 200 px past
 * the reference height, it shrinks mMessageTextView to 20 dp and hides it. It then shows
 * mAudioActionView and sets audioModeActive on the activity.
 */
package com.dorsario.lock.message.activities;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.ui.helper.DensityUtil;

class KeyboardShownListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PostInboxMessageActivity1 activity;
    final int height;

    KeyboardShownListener(PostInboxMessageActivity1 activity, int height) {
        this.activity = activity;
        this.height = height;
    }

    @Override
    public void onGlobalLayout() {
        // A negative diff means the view grew. For example, 1000 captured and 1300 now gives -300,
        // which is below -200, so the switch runs.
        int diff = height - activity.mKeyContactView.getHeight();
        if (diff < -200) {
            // hide message edit view
            ViewGroup.LayoutParams params = activity.mMessageTextView.getLayoutParams();
            // dip2px turns 20 dp into pixels for the current screen density.
            params.height = DensityUtil.dip2px(activity, 20.0F);
            activity.mMessageTextView.requestLayout();
            activity.mMessageTextView.setVisibility(View.GONE);
            activity.mAudioActionView.setVisibility(View.VISIBLE);
            activity.audioModeActive= true;
        }
    }
}
