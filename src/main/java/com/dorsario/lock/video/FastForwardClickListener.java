/*
 * Click handler that seeks the player 15 seconds ahead, refreshes the progress display at once,
 * and keeps the controller shown for 3000 ms.
 */
package com.dorsario.lock.video;

import android.view.View;

class FastForwardClickListener implements View.OnClickListener {
    final UiMediaController controller;

    FastForwardClickListener(UiMediaController c) {
        controller = c;
    }

    @Override
    public void onClick(View view) {
        int pos = controller.mPlayer.getCurrentPosition();
        pos += 15000; // milliseconds
        controller.mPlayer.seekTo(pos);
        controller.updateProgress();
        controller.show(3000);
    }
}
