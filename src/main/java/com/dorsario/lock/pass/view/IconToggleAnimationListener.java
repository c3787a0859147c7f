/*
 * When an animation ends, toggles a KeyCardView's content layout between visible and hidden, swaps
 * the spare image's background icon to match, and then starts the card's flip-in on the target
 * view.
 */
package com.dorsario.lock.pass.view;

import android.view.View;
import android.view.animation.Animation;

import app.anim.listener.AnimationListenerAdapter;

import com.dorsario.tjjrj.R;

class IconToggleAnimationListener extends AnimationListenerAdapter {
    final KeyCardView cardView;
    final View targetView;

    IconToggleAnimationListener(KeyCardView cardView, View targetView) {
        this.cardView = cardView;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visible content is hidden and paired with the QR icon; any other visibility, GONE
        // included, is made visible with the list icon.
        if (cardView.contentLayout.getVisibility() == View.VISIBLE) {
            cardView.contentLayout.setVisibility(View.INVISIBLE);
            cardView.spareImageView.setBackgroundResource(R.drawable.keys_qr_icon);
        } else {
            cardView.contentLayout.setVisibility(View.VISIBLE);
            cardView.spareImageView.setBackgroundResource(R.drawable.keys_list_icon);
        }
        cardView.flipIn(targetView, 1.0F);
    }

}
