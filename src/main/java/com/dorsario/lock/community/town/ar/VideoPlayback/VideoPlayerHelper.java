package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.app.Activity;
import android.content.Intent;

/**
 * One movie of the AR screen. It plays full screen in FullscreenPlayback, which answers request
 * 1 with the movie name; on-texture playback needs the tracker's video surface, which this build
 * has not, so isPlayableOnTexture is false.
 */
public class VideoPlayerHelper {
    public enum MEDIA_STATE {
        REACHED_END, PAUSED, STOPPED, PLAYING, READY, NOT_READY, ERROR
    }

    private final Activity activity;
    private MEDIA_STATE status = MEDIA_STATE.READY;

    public VideoPlayerHelper(Activity activity) {
        this.activity = activity;
    }

    public MEDIA_STATE getStatus() {
        return status;
    }

    public boolean isPlayableOnTexture() {
        return false;
    }

    public boolean isPlayableFullscreen() {
        return true;
    }

    /** position: where to start in ms, -1 from the start. */
    public boolean play(boolean fullScreen, int position, String movieName) {
        Intent intent = new Intent(activity, FullscreenPlayback.class);
        intent.putExtra("movieName", movieName);
        intent.putExtra("currentSeekPosition", Math.max(position, 0));
        activity.startActivityForResult(intent, 1);
        status = MEDIA_STATE.PLAYING;
        return true;
    }

    public boolean pause() {
        if (status != MEDIA_STATE.PLAYING) return false;
        status = MEDIA_STATE.PAUSED;
        return true;
    }
}
