/*
 * Drives a once-per-second countdown label in fullscreen playback: each message formats the
 * remaining time (duration minus current position), colors the time part and shows it in the
 * owner's countdownText.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * 全屏倒计时
 */
class CountdownHandler extends Handler {
    final FullscreenPlayback owner;

    CountdownHandler(FullscreenPlayback owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.mediaPlayer != null && owner.mediaPlayer.isPlaying()) {
            String time = owner.formatTime(owner.duration - owner.mediaPlayer.getCurrentPosition());
            String text = time + "后领红包";
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //设置文字的前景色
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#1ba3f3")), 0, time.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            owner.countdownText.setText(style);
        }
        // Posted again after every message, whether or not the player is playing, so the loop
        // keeps running until something removes message 0 from owner.countdownHandler.
        owner.countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
