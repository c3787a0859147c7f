/*
 * Counts down a key search on the pass main screen. While it runs, each tick keeps the fragment's
 * rotating animation going and steps its memo text through a growing row of dots. When it ends, it
 * stops the animation and sets countdownReset. If no nearby keys were found, it also shows the
 * no-key message.
 */
package com.dorsario.lock.pass;

import android.os.CountDownTimer;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.dorsario.tjjrj.R;

class KeySearchTimer extends CountDownTimer {
    final PassMainFragment owner;

    KeySearchTimer(PassMainFragment owner, long ms, long interval) {
        super(ms, interval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        // Clearing pulseAnimation lets the next search's first tick load and start a fresh
        // animation.
        if (owner.animView != null) {
            owner.animView.clearAnimation();
            owner.pulseAnimation = null;
        }
        owner.countdownReset = true;
        // The no-key message appears only if the search found nothing; otherwise the memo text is
        // left as the last tick set it.
        if (owner.keyManager.getNearbyKeys().isEmpty()) {
            owner.memoText.setText(owner.getString(R.string.pass_not_have_key_near));
        }
    }

    @Override
    public void onTick(long ms) {
        // Marks the countdown as still running on every tick; onFinish sets it back to true.
        owner.countdownReset = false;

        // The animation is loaded and started only on the first tick of a search.
        if (owner.pulseAnimation == null) {
            owner.pulseAnimation = AnimationUtils.loadAnimation(owner.getContext(), R.anim.anim_rotate_center);
            LinearInterpolator lin = new LinearInterpolator();
            owner.pulseAnimation.setInterpolator(lin);
            owner.animView.setAnimation(owner.pulseAnimation);
            owner.animView.startAnimation(owner.pulseAnimation);
        }
        // Empty text is first set to the six-dot form, so the chain below turns it into the
        // one-dot form on the same tick.
        if (owner.memoText.getText() == null || owner.memoText.getText().toString().isEmpty()) {

            owner.memoText.setText("正在搜索钥匙......");

        }
        // Each known text moves to the one with one more dot, six dots wrap to one, and any other
        // text becomes six dots.
        if ("正在搜索钥匙......".equals(owner.memoText.getText())) {

            owner.memoText.setText("正在搜索钥匙.");

        } else if ("正在搜索钥匙.".equals(owner.memoText.getText())) {

            owner.memoText.setText("正在搜索钥匙..");

        } else if ("正在搜索钥匙..".equals(owner.memoText.getText())) {

            owner.memoText.setText("正在搜索钥匙...");

        } else if ("正在搜索钥匙...".equals(owner.memoText.getText())) {

            owner.memoText.setText("正在搜索钥匙....");

        } else if ("正在搜索钥匙....".equals(owner.memoText.getText())) {

            owner.memoText.setText("正在搜索钥匙.....");

        } else {

            owner.memoText.setText("正在搜索钥匙......");

        }
    }
}
