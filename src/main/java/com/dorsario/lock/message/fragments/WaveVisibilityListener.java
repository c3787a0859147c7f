package com.dorsario.lock.message.fragments;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class WaveVisibilityListener extends AnimatorListenerAdapter {

    final PostVoiceInboxMsgFragment owner;

    WaveVisibilityListener(PostVoiceInboxMsgFragment fragment) {
        this.owner = fragment;
    }

    /**
     * The end sets the wave view INVISIBLE, which keeps its layout space. A start makes it VISIBLE again.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        owner.mWaveView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.mWaveView.setVisibility(View.VISIBLE);
    }
}
