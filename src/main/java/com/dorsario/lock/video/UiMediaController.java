/*
 * Replaces the stock MediaController content with an inflated bar once an anchor is set, and keeps
 * its own copies of the player and the showing state so the bar can be refreshed. show and hide
 * keep mShowing in step with the window and tell the listener only when that state really changes.
 * updateProgress maps the player's position onto the 0–1000 seek bar and the two time labels. The
 * bar's views stay null until setAnchorView runs; the null checks in updateProgress and
 * updatePlayPauseButton cover calls made before then.
 */
package com.dorsario.lock.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsario.tjjrj.R;

import java.util.Locale;

/**
 * The video screens' playback controller: the platform MediaController window with the app's own
 * bar (play/pause, 5 s back, 15 s forward, a seek bar in per-mille of the duration and the two
 * times). Shown for a timeout, then hidden by message 1 of its handler; while shown, message 2
 * refreshes the progress each second.
 */
public class UiMediaController extends MediaController {

    /** Told each time the controller is shown or hidden. */
    public interface OnShowHideChangeListener {
        void onShowHideChanged(boolean show);
    }

    /**
     * The player given to setMediaPlayer, read by the progress and play/pause helpers. It is null
     * until that call.
     */
    MediaPlayerControl mPlayer;
    /**
     * True between a show and the next hide. It lets show and hide report only real transitions to
     * the listener.
     */
    boolean mShowing;
    /**
     * While true, updateProgress returns 0 and leaves the bar and the times unchanged.
     */
    boolean mDragging;
    final ControllerHandler mHandler = new ControllerHandler(this);
    TextView currentTimeView;
    private TextView endTimeView;
    private SeekBar progressBar;
    private ImageButton playPauseButton;
    private OnShowHideChangeListener showHideListener;

    public UiMediaController(Context context) {
        super(context);
    }

    public void setOnShowHideChangeListener(OnShowHideChangeListener listener) {
        showHideListener = listener;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        super.setMediaPlayer(player);
        mPlayer = player;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        // The superclass adds its own controller view when anchored. Removing all views leaves
        // only the inflated bar.
        removeAllViews();
        // Inflated with attachToRoot false, so the bar is added explicitly by the next call.
        View bar = LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this, false);
        addView(bar);
        playPauseButton = (ImageButton) bar.findViewById(R.id.iv_play_pause);
        playPauseButton.setOnClickListener(new ShowControllerClickListener(this));
        bar.findViewById(R.id.iv_rewind).setOnClickListener(new RewindClickListener(this));
        bar.findViewById(R.id.iv_fast_forward).setOnClickListener(new FastForwardClickListener(this));
        progressBar = (SeekBar) bar.findViewById(R.id.seek_bar);
        // Progress is kept in per-mille, so 1000 is the end of the video.
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        currentTimeView = (TextView) bar.findViewById(R.id.tv_current_time);
        endTimeView = (TextView) bar.findViewById(R.id.tv_end_time);
        bar.setOnTouchListener(new ControllerTouchListener(this));
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (!mShowing) {
            mShowing = true;
            if (showHideListener != null) {
                showHideListener.onShowHideChanged(true);
            }
        }
        updatePlayPauseButton();
        mHandler.sendEmptyMessage(2);
        // Any pending hide is cancelled before a new one is scheduled, so each show restarts the
        // timeout. A timeout of 0 or less leaves the controller up until hide is called.
        mHandler.removeMessages(1);
        if (timeout > 0) {
            mHandler.sendEmptyMessageDelayed(1, timeout);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Stops the per-second refresh. Because mShowing is checked, a second hide does not notify
        // the listener again.
        mHandler.removeMessages(2);
        if (mShowing) {
            mShowing = false;
            if (showHideListener != null) {
                showHideListener.onShowHideChanged(false);
            }
        }
    }

    /** Moves the bar and the times to the playback position; returns that position in ms. */
    int updateProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (progressBar != null) {
            // Skipped for an unknown or zero duration, which would divide by zero. The long
            // product avoids int overflow: 30 minutes is 1,800,000 ms, and that times 1000 exceeds
            // Integer.MAX_VALUE. For example, 45,000 of 180,000 ms gives 250.
            if (duration > 0) {
                progressBar.setProgress((int) (1000L * position / duration));
            }
            // The buffer percentage (0–100) is scaled by 10 to the same 0–1000 range, so 40% gives
            // 400.
            progressBar.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        }
        if (endTimeView != null) {
            endTimeView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        return position;
    }

    /**
     * Requires setMediaPlayer first, because mPlayer is used here without a null check.
     */
    void togglePlayPause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePlayPauseButton();
    }

    void updatePlayPauseButton() {
        if (playPauseButton != null && mPlayer != null) {
            // The icon follows the state after any toggle: pause while playing, play otherwise.
            playPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
        }
    }

    /** "m:ss", or "h:mm:ss" from an hour on. */
    String formatTime(int millis) {
        // Truncates to whole seconds. For example, 3,725,400 ms is 3725 s, giving 1:02:05, and
        // 65,000 ms gives 1:05. Locale.US keeps the digits ASCII.
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
