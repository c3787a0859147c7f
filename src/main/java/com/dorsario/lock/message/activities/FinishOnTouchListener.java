/*
 * Touch handler that closes the activity only while its audioModeActive flag is set. It returns
 * true to consume that touch; otherwise it returns false, so the view handles the touch normally.
 */
package com.dorsario.lock.message.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击结束当前页面
 */
class FinishOnTouchListener implements View.OnTouchListener {

    final PostInboxMessageActivity1 activity;

    FinishOnTouchListener(PostInboxMessageActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.audioModeActive) {
            activity.finish();
            return true;
        }
        return false;
    }

}
