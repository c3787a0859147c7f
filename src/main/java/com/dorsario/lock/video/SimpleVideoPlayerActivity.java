/*
 * Callers launch the player through start, which stores the URL and the controller flag as intent
 * extras that onCreate reads back under the same keys. onCreate then attaches an optional
 * UiMediaController and a prepared listener, hands the parsed URI to the VideoView and starts
 * playback.
 */
package com.dorsario.lock.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.dorsario.tjjrj.R;

/**
 * Plays one video from its URL, looping, with a loading indicator until the player is prepared
 * and, when asked for, the playback controller.
 */
public class SimpleVideoPlayerActivity extends AppCompatActivity {

    public static void start(Context context, String url, boolean showController) {
        Intent intent = new Intent(context, SimpleVideoPlayerActivity.class);
        // The extra keys must match the ones read in onCreate. A null url is stored as given, and
        // onCreate then skips playback and shows only the layout.
        intent.putExtra("extra.url", url);
        intent.putExtra("extra.show_controller", showController);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_video_player);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        // Defaults to false, so an intent without this extra gets no controller.
        if (getIntent().getBooleanExtra("extra.show_controller", false)) {
            videoView.setMediaController(new UiMediaController(this));
        }
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        String url = getIntent().getStringExtra("extra.url");
        // Without a URL the VideoView is left idle and start is never called.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
