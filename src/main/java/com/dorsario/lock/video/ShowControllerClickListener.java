/*
 * Toggles playback through the controller, then keeps the controller shown for 3000 ms.
 */
package com.dorsario.lock.video;

import android.view.View;

class ShowControllerClickListener implements View.OnClickListener {
    final UiMediaController controller;

    ShowControllerClickListener(UiMediaController c) {
        controller = c;
    }

    @Override
    public void onClick(View view) {
        controller.togglePlayPause();
        controller.show(3000);
    }
}
