package com.dorsario.lock.message.fragments;

import android.view.View;

import c.m.a.a_2;
import c.m.a.b_2;

class WaveVisibilityListener extends b_2 {

    final PostVoiceInboxMsgFragment owner;

    WaveVisibilityListener(PostVoiceInboxMsgFragment fragment) {
        this.owner = fragment;
    }

    /**
     * d sets the wave view INVISIBLE, which keeps its layout space. c makes it VISIBLE again.
     */
    @Override
    public void d(a_2 animation) {
        owner.mWaveView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void c(a_2 animation) {
        owner.mWaveView.setVisibility(View.VISIBLE);
    }
}
