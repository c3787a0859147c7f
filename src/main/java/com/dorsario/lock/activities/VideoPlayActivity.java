/*
 * Plays a looping video full-screen and reports where playback stood when the user leaves. The
 * source comes from the starting intent or from a new one. Back returns the current position under
 * cur_position, so a caller can pass it back in to resume.
 */
package com.dorsario.lock.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.video.UiMediaController;
import com.dorsario.tjjrj.R;

public class VideoPlayActivity extends AppCompatActivity {

    private VideoView videoView;

    /**
     * Picks the first usable source: the video_uri Parcelable, then the video_url string, then a
     * raw resource id turned into an android.resource URI. If that id is 0 or less, a toast is
     * shown and nothing plays.
     */
    private void playFromIntent(Intent intent) {
        Uri videoUri = (Uri) intent.getParcelableExtra("video_uri");
        int current = intent.getIntExtra("cur_position", 0);
        if (videoUri == null) {
            String videoString = intent.getStringExtra("video_url");
            if (TextUtils.isEmpty(videoString)) {
                int videoRes = intent.getIntExtra("video_raw", 0);
                if (videoRes <= 0) {
                    ToastUtil.show("nothing to play", this);
                    return;
                }
                videoString = "android.resource://" + getPackageName() + "/" + videoRes;
            }
            videoUri = Uri.parse(videoString);
        }
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        // The seek runs once the player is prepared, e.g. cur_position 5000 starts at 5000 ms;
        // looping then restarts from 0 rather than from that point.
        videoView.setOnPreparedListener(mp -> {
            mp.seekTo(current);
            mp.setLooping(true);
        });
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        Intent i = getIntent();
        i.putExtra("cur_position", videoView.getCurrentPosition());
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoView = (VideoView) findViewById(R.id.video_view);

        View gradientView = findViewById(R.id.rl_top_gradient);
        ImageButton backButton = (ImageButton) findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> onBackPressed());
        // Hidden until the controller first shows; the listener below keeps it in step with the
        // top gradient.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setColorFilter(Color.WHITE);
        UiMediaController controller = new UiMediaController(this);

        controller.setOnShowHideChangeListener(show -> {
            gradientView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            backButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        });
        videoView.setMediaController(controller);
        playFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        playFromIntent(intent);
    }
}
