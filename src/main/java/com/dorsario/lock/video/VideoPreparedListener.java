/*
 * Once the player is prepared, sets it to loop and hides the activity's progress_bar view with
 * GONE, so it takes no layout space.
 */
package com.dorsario.lock.video;

import android.media.MediaPlayer;
import android.view.View;

import com.dorsario.tjjrj.R;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final SimpleVideoPlayerActivity activity;

    VideoPreparedListener(SimpleVideoPlayerActivity a) {
        activity = a;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        activity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
}
