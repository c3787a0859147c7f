/*
 * Updates PostInboxMessageActivity1 from audio playback callbacks. Progress callbacks change its
 * remaining-time label, state callbacks change its play/pause button and animation, and error
 * callbacks show a toast. The listener keeps only the activity and reads its recordMillis to work
 * out the seconds it shows.
 */
package com.dorsario.lock.message.activities;

import android.util.Log;

import app.common.ui.toast.ToastUtil;

import com.alibaba.doraemon.audio.OnPlayListener;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.tjjrj.R;

class AudioPlayListener implements OnPlayListener {
    final PostInboxMessageActivity1 activity;

    AudioPlayListener(PostInboxMessageActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestStart(String id) {}

    @Override
    public void onRequestFinsh(String id, int what) {}

    @Override
    public void onProgressListener(String id, int current, int total) {
        Log.i("PostInboxMessage", "onProgressListener: " + current + ", " + total);
        // Remaining seconds are rounded to the nearest second by adding 500 before the integer
        // division. For example, recordMillis 3200 and current 1000 give (3200 + 500 - 1000) /
        // 1000 = 2. current is subtracted straight from recordMillis, so both are taken in the
        // same unit.
        long time = (activity.recordMillis + 500L - current) / 1000L;
        // When the rounded remainder is 0 or less, the label keeps its previous value instead of
        // showing 0s.
        if (time > 0) {
            //设置剩余时长
            activity.mDurationView.setText(time + "s");
        }
    }

    @Override
    public void onPlayStateListener(String id, int state) {
        switch (state) {
            
            // States 1 and 5 select the play/pause view and start the animation. A state not
            // listed in this switch leaves the UI as it is.
            case 1:
            case 5:
                activity.mPlayPauseView.setSelected(true);
                activity.startAudioAnimation();
                break;

            case 2:
            case 3:
            case 6:
                activity.mPlayPauseView.setSelected(false);
                activity.stopAudioAnimation();
                // State 3 stops the animation but keeps the remaining-time label. States 2 and 6
                // reset the label to the full rounded length, so 3200 ms shows 3s.
                if (state != 3) {
                    activity.mDurationView.setText((activity.recordMillis + 500L) / 1000L + "s");
                }
                break;
        }
    }

    @Override
    public void onPlayErrorListener(String id, int code, String state) {
        // The toast text comes from the activity's resources, and the application instance is
        // passed as the toast's context.
        TerminusApplication app = TerminusApplication.getInstance();
        ToastUtil.show(activity.getString(R.string.play_fair), app);
    }
}
