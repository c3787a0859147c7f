/*
 * Click handler that seeks the player 5 seconds back, refreshes the progress display at once, and
 * keeps the controller shown for 3000 ms.
 */
package com.dorsario.lock.video;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
    final UiMediaController controller;

    RewindClickListener(UiMediaController c) {
        controller = c;
    }

    @Override
    public void onClick(View view) {
        int pos = controller.mPlayer.getCurrentPosition();
        pos -= 5000; // milliseconds
        controller.mPlayer.seekTo(pos);
        controller.updateProgress();
        controller.show(3000);
    }

}
