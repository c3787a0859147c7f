/*
 * Plays one asset movie on a SurfaceView that fills the activity, with a text view in the
 * top-right corner for the count-down. The movie name and start position come from the intent. The
 * player is built in surfaceCreated, because it needs the surface's holder, and released in
 * surfaceDestroyed together with any pending count-down messages. At the end of the movie the
 * activity returns RESULT_OK with the movie name; when opening or preparing fails it just
 * finishes.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Plays one movie of the AR screen full screen from the app's assets, with a count-down to the
 * red packet, and answers with the movie name when it reaches the end.
 */
public class FullscreenPlayback extends Activity implements SurfaceHolder.Callback {
    final ReentrantLock gestureLock = new ReentrantLock();
    MediaController mMediaController;
    MediaPlayer mediaPlayer;
    int duration;
    TextView countdownText;
    final CountdownHandler countdownHandler = new CountdownHandler(this);
    private GestureDetector gestureDetector;
    private String movieName;
    private int seekPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        movieName = getIntent().getStringExtra("movieName");
        // A missing extra starts playback at 0 ms.
        seekPosition = getIntent().getIntExtra("currentSeekPosition", 0);
        FrameLayout root = new FrameLayout(this);
        SurfaceView surface = new SurfaceView(this);
        surface.getHolder().addCallback(this);
        root.addView(surface);
        countdownText = new TextView(this);
        root.addView(countdownText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
        mMediaController = new MediaController(this);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new FullscreenGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the gesture detector does not consume fall back to the activity's default
        // handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface gets a fresh player, which starts again from seekPosition.
        mediaPlayer = new MediaPlayer();
        // The descriptor is closed when the block ends, which MediaPlayer allows once
        // setDataSource has returned.
        try (AssetFileDescriptor fd = getAssets().openFd(movieName)) {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnCompletionListener(mp -> {
                // The caller gets the movie name back, so it can tell which movie finished.
                setResult(RESULT_OK, new Intent().putExtra("movieName", movieName));
                finish();
            });
            mediaPlayer.prepare();
            // The duration is only valid once the player is prepared, so it is read after
            // prepare().
            duration = mediaPlayer.getDuration();
            mediaPlayer.seekTo(seekPosition);
            mediaPlayer.start();
            // The count-down starts only after playback has begun.
            countdownHandler.sendEmptyMessage(0);
        } catch (IOException | IllegalStateException e) {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pending count-down messages are removed first, so none is handled after the player is
        // released and set to null.
        countdownHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Milliseconds as "m:ss". */
    String formatTime(int millis) {
        // Negative input is clamped to zero. For example, 75000 ms gives 75 s, shown as "1:15",
        // and -500 ms gives "0:00"; Locale.US keeps the digits ASCII.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
