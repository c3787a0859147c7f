/*
 * Posted from PostInboxMessageActivity.onCreate to size the fragments once views have real
 * heights. It stores the scroll view height in screenHeight, which onGlobalLayout later compares
 * against.
 */
package com.dorsario.lock.message.activities;

import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.AppPreferences;

class LayoutPagerTask implements Runnable {
    final PostInboxMessageActivity activity;

    LayoutPagerTask(PostInboxMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PostInboxMessageActivity activity = this.activity;
        int screenHeight = activity.scrollView.getHeight();
        activity.screenHeight = screenHeight;
        // The pager gets the space below the indicator. For example, height 1600, indicator parent
        // top 400 and indicator height 100 give 1100 px.
        int pagerHeight = screenHeight - ((View)activity.mIndicator.getParent()).getTop()
                - activity.mIndicator.getHeight();
        ViewGroup.LayoutParams params = activity.voiceFragment.getView().getLayoutParams();
        params.height = pagerHeight;
        activity.voiceFragment.getView().setLayoutParams(params);
        // The text fragment's minimum height also leaves room for the stored keyboard height.
        activity.textFragment.setMinHeight(activity.screenHeight - activity.mIndicator.getHeight()
                - AppPreferences.getKeyBoardHeight(activity));
    }
}
