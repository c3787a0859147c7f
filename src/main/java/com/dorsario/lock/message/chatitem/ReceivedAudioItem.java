/*
 * Row for a received voice message: the bubble width grows with duration, a label shows the
 * seconds, and tapping toggles playback through the shared AudioPlayerManager with this row as the
 * listener. Player callbacks switch the icon between a static frame and a frame animation; bind
 * re-syncs that icon with the player so a recycled row animates only when its own file is the one
 * playing. The animation drawable is loaded lazily and reused by this row.
 */
package com.dorsario.lock.message.chatitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.doraemon.audio.OnPlayListener;
import com.bumptech.glide.load.Transformation;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.util2.AudioPlayerManager;
import com.dorsario.tjjrj.R;
import app.common.ui.toast.ToastUtil;

public class ReceivedAudioItem extends ChatItemBase implements View.OnClickListener, OnPlayListener {

    private View contentView;
    private ImageView audioAnimView;
    private AnimationDrawable animDrawable;
    private TextView audioLengthView;
    /**
     * Loads the drawable only on first use; later calls reuse the same instance, so start and stop
     * act on one animation.
     */
    private void loadAnimation(Context context) {
        if (animDrawable == null) {
            animDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_audio_recv_play);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_audio_recv;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        contentView = view.findViewById(R.id.rl_chat_content);
        audioAnimView = (ImageView) view.findViewById(R.id.iv_audio_anim);
        audioLengthView = (TextView) view.findViewById(R.id.tv_audio_length);
        contentView.setOnClickListener(this);
    }


    @Override
    public View getContentView(){
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Resets to the static frame first; the animation only starts again from a player
        // callback.
        audioAnimView.setImageResource(R.drawable.audio_play_recv_3);
        AudioPlayerManager instance = AudioPlayerManager.getInstance();
        // Tapping the file the player holds stops it, whether or not it is playing now; any other
        // file stops the current one and plays this row's.
        if(instance.getCurUrl() != null && instance.getCurUrl().equals(mMessage.getFileUrl())){
            instance.stop();
        }else {
            instance.stop();
            instance.play(mMessage.getFileUrl(), this);
        }
    }

    @Override
    public void onPlayErrorListener(String url, int what, String extra) {
        // Reuses the handling of state 2 to put back the static frame before the toast.
        onPlayStateListener(url, 2);
        ToastUtil.show(TerminusApplication.getInstance().getString(R.string.audio_play_err), TerminusApplication.getInstance());
    }

    @Override
    public void onPlayStateListener(String url, int state) {
        // States 2, 3 and 6 show the static frame and stop a running animation; 1 and 5 start the
        // animation; other states leave the icon as is.
        switch (state) {
            case 2:
            case 3:
            case 6:
                audioAnimView.setImageResource(R.drawable.audio_play_recv_3);
                if (animDrawable != null && animDrawable.isRunning()) {
                    animDrawable.stop();
                }
                break;
            case 1:
            case 5:
                loadAnimation(audioAnimView.getContext());
                audioAnimView.setImageDrawable(animDrawable);
                animDrawable.start();
                break;
        }
    }

    @Override
    public void onProgressListener(String url, int position, int duration) {

    }

    @Override
    public void onRequestFinsh(String url, int code) {

    }

    @Override
    public void onRequestStart(String url) {
        // Starts the animation as soon as the request begins, before any playback state arrives.
        loadAnimation(audioAnimView.getContext());
        audioAnimView.setImageDrawable(animDrawable);
        animDrawable.start();
    }

    @Override
    public void bind(DBMessage msg, int pos, Transformation<Bitmap> transformation) {
        super.bind(msg, pos, transformation);
        // 控制聊天泡泡大小
        int calcBubbleWidth = calcBubbleWidth(msg);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        params.width = calcBubbleWidth;
        contentView.setLayoutParams(params);

        // The duration is cut to whole seconds for the label.
        audioLengthView.setText(audioLengthView.getContext().getString(R.string.audio_duration, (int) msg.getDurationSecond()));
        AudioPlayerManager instance = AudioPlayerManager.getInstance();
        // Animates only when the player is playing and this message's file is its current URL;
        // otherwise the static frame is shown, which clears an animation left from a previous
        // message in a recycled row.
        if (instance.isPlaying() && instance.isCurrentUrl(msg.getFileUrl())) {
            loadAnimation(audioAnimView.getContext());
            audioAnimView.setImageDrawable(animDrawable);
            animDrawable.start();
        } else {
            audioAnimView.setImageResource(R.drawable.audio_play_recv_3);
            if (animDrawable != null && animDrawable.isRunning()) {
                animDrawable.stop();
            }
        }
    }
}
