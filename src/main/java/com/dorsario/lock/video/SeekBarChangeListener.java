/*
 * Links the seek bar to the player. While the user drags, the controller stays shown (3600000 ms)
 * and pending message-2 refreshes are removed, so the bar isn't redrawn under the finger. Each
 * user change seeks at once, and on release the display refreshes and the periodic loop starts
 * again.
 */
package com.dorsario.lock.video;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final UiMediaController controller;

    SeekBarChangeListener(UiMediaController c) {
        controller = c;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        // Changes not made by the user are ignored, so setting progress from code never triggers a
        // seek.
        if (!fromuser) return;

        // Progress is on a 0 to 1000 scale: a duration of 120000 ms and progress 250 give 30000
        // ms. The long cast keeps the product from overflowing an int.
        long newposition = ((long) controller.mPlayer.getDuration() * progress) / 1000L;
        controller.mPlayer.seekTo((int) newposition);
        if (controller.currentTimeView != null) {
            controller.currentTimeView.setText(controller.formatTime((int) newposition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        controller.show(3600000);
        controller.mDragging = true;
        controller.mHandler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        controller.mDragging = false;
        controller.updateProgress();
        controller.updatePlayPauseButton();
        controller.show(3000);

        // Restart the periodic progress updates
        controller.mHandler.sendEmptyMessage(2);
    }
}
