package com.dorsario.lock.message.fragments;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dorsario.component.imagechooser.api.FileUtils;
import app.lib.core.handler.WeakHandler;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.alibaba.doraemon.audio.OnRecordListener;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.message.activities.PostInboxMessageActivity;
import com.dorsario.lock.message.c.VoiceRecorder;
import com.dorsario.lock.util2.AudioPlayerManager;
import com.dorsario.tjjrj.R;

import java.util.List;

/**
 * Records one voice clip of at most 60 s by press-and-hold. Once a file exists, the same button
 * plays, pauses and resumes it instead.
 */
public class PostVoiceInboxMsgFragment extends BaseFragment
        implements OnRecordListener, View.OnClickListener, WeakHandler.HandlerCallback {

    String audioPath;
    /**
     * 语音最多录制60s
     */
    private long remainingSeconds;
    private long recordedSeconds;

    private long lastTime;
    private long duration;

    private WeakHandler handler;

    ImageView recordButton;  //录音
    private ImageView leftAnimView;  //录音左边动画
    private ImageView rightAnimView; //录音右边动画
    private TextView timeText;       //录音时间
    TextView delButton;      //删除
    TextView sendButton;     //上传
    private TextView tipText;        //上方提示
    private AnimationDrawable leftAnim;
    private AnimationDrawable rightAnim;
    private AnimatorSet waveAnimator;
    ImageView mWaveView;
    private AnimatorSet delAnimator;
    RecordTouchListener recordTouchListener;
    /**
     * Static, so all instances share it. It is assigned from AudioPlayerManager.getInstance() in
     * onViewCreated.
     */
    private static AudioPlayerManager mAudioMagician;
    VoiceRecorder voiceRecorder;
    /**
     * 是否正在播放
     */
    boolean playing;
    /**
     * 是否正在录音
     */
    private boolean recording;
    /**
     * 计时器是否正在执行,默认为true
     */
    boolean handlerActive = true;


    /**
     *  倒计时
     */
    private CountDownTimer mCountDownTimer = new PostVoiceCountDownTimer(this, 60000L, 1000L);

    /**
     * 触摸事件监听
     */
    class RecordTouchListener implements View.OnTouchListener {
        //按钮所在区域
        private float left;
        private float top;
        private float right;
        private float bottom;


        private RecordTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {


            // Once a file exists the touch is not consumed, so the view's own click handling runs
            // and onClick toggles playback instead of recording again.
            if (hasAudioFile()) {// 如果有声音文件
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Bounds are kept in screen coordinates because they are compared with
                // getRawX/getRawY, which are also screen-relative.
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                left = location[0];
                top = location[1];
                right = left + v.getWidth();
                bottom = top + v.getHeight();

                beginRecording();

                // Consuming DOWN makes MOVE/UP arrive here. It also keeps the view's click
                // handling, and so onClick, out of a recording press.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (recording) {
                    float x = event.getRawX();
                    float y = event.getRawY();

                    if (x > left && x < right && y > top && y < bottom) {
                    }

                    reset();
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (recording) {
                    recordButton.setKeepScreenOn(true);

                    float x = event.getRawX();
                    float y = event.getRawY();

                    if (x > left && x < right && y > top && y < bottom) {
                    }
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture ends the recording the same way a release does.
                if (recording) {
                    reset();
                }
            }
            return false;
        }

        /**
         * Bounds go to -1 so a stale region is never compared. The next DOWN recomputes them.
         */
        public void reset() {
            cancelRecording();

            left = -1;
            top = -1;
            right = -1;
            bottom = -1;
        }

    }

    /**
     * The text turns red at 5 or less. For times = 45, remainingSeconds and recordedSeconds both
     * become 15.
     */
    final void updateTime(long times) {
        if (times > 5) {
            timeText.setTextColor(getResources().getColor(R.color.dark_blue));
        } else {
            timeText.setTextColor(getResources().getColor(R.color.common_red));
        }
        timeText.setText(getResources().getString(R.string.record_time, times) + "s");
        remainingSeconds = 60L - times;
        recordedSeconds = remainingSeconds;
    }

    /**
     * 重置录制操作
     */
    final void resetRecordState() {
        resetAnimFrames();
    }

    /**
     * The recorder stop and the audio-focus release run only while recording. The tip, pressed
     * state, timer and animations are reset either way.
     */
    private void cancelRecording() {
        if (recording) {
            recording = false;
            voiceRecorder.stopRecording();
            mAudioMagician.abandonAudioFocus();
        }
        tipText.setText(getString(R.string.record_tip));
        recordButton.setPressed(false);

		mCountDownTimer.cancel();

        resetAnimFrames();
        cancelWaveAnim();

    }

    /**
     * 是否存在声音文件
     */
    final boolean hasAudioFile() {
        // A null path counts as no file, and so does a path whose file is gone.
        return audioPath != null && FileUtils.isFileExists(audioPath);
    }


    /**
     * 播放录制内容
     */
    private void togglePlayback() {


        if (hasAudioFile()) {


            // hasStarted separates a first play from a pause or resume of the same path.
            if (mAudioMagician.hasStarted()) {
                if (mAudioMagician.isPlaying()) {
                    mAudioMagician.pause(audioPath);
                } else {
                    mAudioMagician.resume(audioPath);
                }
            } else {
                mAudioMagician.play(audioPath, new VoicePlayListener(this));
            }
        }
    }


    /**
     * 打开、关闭倒计时
     */
     final void toggleCountdown() {
         // While handlerActive is set, pending tick messages are removed. Otherwise a tick is
         // posted at once and reschedules itself every 1000 ms.
         if (handlerActive) {
             handler.removeMessages(0);
         } else {
             handler.sendEmptyMessageDelayed(0, 0);
         }
     }


    /**
     * 开始播放录音音频动画
     */
    final void startRecordAnim() {

        leftAnimView.setImageDrawable(leftAnim);
        rightAnimView.setImageDrawable(rightAnim);

        leftAnim.start();
        rightAnim.start();
    }

    /**
     * The animation frames are reset only when playing was set. A started player is stopped in
     * either case.
     */
    final void stopPlayback() {
        if (playing) {
            playing = false;
            mAudioMagician.stop();
            resetRecordState();
        } else if (mAudioMagician.hasStarted()) {
            mAudioMagician.stop();
        }
    }

    private void resetAnimFrames() {

        // Running frame animations are stopped before the views fall back to the static first
        // frame.
        if (leftAnim.isRunning()) {
            leftAnim.stop();
        }

        if (rightAnim.isRunning()) {
            rightAnim.stop();
        }

        leftAnimView.setImageResource(R.drawable.inbox_record_anim_1);
        rightAnimView.setImageResource(R.drawable.inbox_record_anim_1);

    }

    private void cancelDelAnim() {
        if (delAnimator != null) {
            delAnimator.cancel();
            delAnimator = null;
        }
    }

    /**
     * 开始录音
     */
    private void beginRecording() {

        recording = true;
        mAudioMagician.requestAudioFocus();
        voiceRecorder.startRecording();
        updateTime(60L);
        mCountDownTimer.start();

        tipText.setText(getString(R.string.cancel_record_tip));
        recordButton.setKeepScreenOn(true);
        recordButton.setPressed(true);

        startRecordAnim();
        startWaveAnim();

    }

    /**
     * 删除按钮，动画显示
     */
    private void startDelAnim() {

        // The set is built once and reused, so repeated completions replay the same 300 ms pulse.
        if (delAnimator == null) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(delButton, "scaleX", 0.9f, 1.1f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(delButton, "scaleY", 0.9f, 1.1f, 1f);

            delAnimator = new AnimatorSet();
            delAnimator.playTogether(scaleXAnimator, scaleYAnimator);
            delAnimator.setDuration(300);
        }

        delAnimator.start();

    }

    private void cancelWaveAnim() {
        if (waveAnimator != null) {
            waveAnimator.cancel();

            waveAnimator = null;
        }
    }


    private void startWaveAnim() {

        // The guard stops a second set from stacking. A repeat count of -1 loops without end until
        // cancelWaveAnim clears it. Each loop scales the view from 1 to 4 while fading it from 1
        // to 0 over 2000 ms.
        if (waveAnimator == null) {

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mWaveView, "scaleX", 1f, 4f);
            scaleXAnimator.setDuration(2000);
            scaleXAnimator.setRepeatCount(-1);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mWaveView, "scaleY", 1f, 4f);
            scaleYAnimator.setDuration(2000);
            scaleYAnimator.setRepeatCount(-1);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mWaveView, "alpha", 1f, 0);
            alphaAnimator.setDuration(2000);
            alphaAnimator.setRepeatCount(-1);

            waveAnimator = new AnimatorSet();
            waveAnimator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
            waveAnimator.addListener(new WaveVisibilityListener(this));
            waveAnimator.start();
        }
    }

    public long getRecordDuration() {
        return duration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public long getLastTime() {
        return lastTime;
    }

    @Override
    public void onRecordStart(String s) {
    }

    @Override
    public void onRecordCompleted(String filePath, List<Integer> amps, long milliSeconds) {
        Context appContext = TerminusApplication.getInstance();
        if (milliSeconds < 1000L) {
            timeText.setText(getResources().getString(R.string.record_time, 60) + "s");
            ToastUtil.show(appContext.getString(R.string.record_time_short), appContext);
        } else {
            duration = milliSeconds;
            audioPath = filePath;
            // This also makes the activity refresh its send button, which needs the host to be a
            // PostInboxMessageActivity.
            setLastTime(System.currentTimeMillis());
            timeText.setText(getResources().getString(R.string.record_time, remainingSeconds) + "s");
            timeText.setTextColor(getResources().getColor(R.color.dark_blue));
            recordButton.setImageResource(R.drawable.audio_inbox_play_normal);
            delButton.setEnabled(true);

            startDelAnim();
        }
    }

    @Override
    public void notifySampleResult(long timeMillis, List<Integer> ampList) {
    }

    @Override
    public void onRecordErrorListener(int i, String s) {
        timeText.setText(getResources().getString(R.string.record_time, 60) + "s");
        ToastUtil.show(getString(R.string.record_failed), getActivity());
    }

    public void setLastTime(long time) {
        lastTime = time;
        ((PostInboxMessageActivity) getActivity()).updateSendButton();
    }

    /**
     * Counts down once per second. At zero it shows recordedSeconds, restores remainingSeconds and
     * stops rescheduling. From 3 it shows 2s, 1s, then recordedSeconds.
     */
    @Override
    public void handleMessage(Message message) {

        remainingSeconds -= 1L;
        if(remainingSeconds == 0) {
            timeText.setText(recordedSeconds  + "s");
            remainingSeconds = recordedSeconds;
        }else{
            timeText.setText(remainingSeconds  + "s");
            handler.sendEmptyMessageDelayed(0, 1000);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Delete asks for confirmation and only when a file exists.
        if(id == R.id.btn_del) {
            if(this.hasAudioFile()) {
                CommonDialog dialog = new CommonDialog(this.getActivity());
                dialog.setTitle(this.getString(R.string.del_record_tip));
                dialog.setOkButtonDismissing(R.string.ok, new RecordDeleteClickListener(this));
                dialog.setCancelButton(R.string.cancel, null);
                dialog.show();
            }
        } else if(id == R.id.btn_record) {
            this.togglePlayback();
        } else if(id == R.id.iv_send_record) {
            ((PostInboxMessageActivity)this.getActivity()).sendMessage();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_inbox_msg, container, false);
    }

    @Override
    public void onDestroyView() {
        // The recorder is a shared instance, so the listener is detached to keep callbacks from
        // reaching this destroyed view.
        voiceRecorder.setRecordListener(null);
        cancelDelAnim();
        cancelWaveAnim();
        // The clip is removed together with the view, so it never outlives this screen.
        if(this.audioPath != null) {
            FileUtils.deleteFile(this.audioPath);
        }

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Playback is stopped whenever the fragment leaves the screen.
        this.mAudioMagician.stop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.handler = new WeakHandler(this);
        this.mWaveView = (ImageView)view.findViewById(R.id.wave_view);
        this.recordButton = (ImageView)view.findViewById(R.id.btn_record);
        this.leftAnimView = (ImageView)view.findViewById(R.id.iv_anim_view_left);
        this.rightAnimView = (ImageView)view.findViewById(R.id.iv_anim_view_right);
        this.timeText = (TextView)view.findViewById(R.id.tv_time);
        this.delButton = (TextView)view.findViewById(R.id.btn_del);
        this.sendButton = (TextView)view.findViewById(R.id.iv_send_record);
        this.tipText = (TextView)view.findViewById(R.id.tv_record_tip);
        this.timeText.setText(this.getResources().getString(R.string.record_time, 60) + "s");
        this.delButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.recordTouchListener = new RecordTouchListener();
        this.recordButton.setOnTouchListener(this.recordTouchListener);
        this.recordButton.setOnClickListener(this);
        this.leftAnim = (AnimationDrawable)this.getResources().getDrawable(R.drawable.anim_inbox_voice_record);
        this.rightAnim = (AnimationDrawable)this.getResources().getDrawable(R.drawable.anim_inbox_voice_record);
        this.mAudioMagician = AudioPlayerManager.getInstance();
        this.voiceRecorder = VoiceRecorder.getInstance();
        this.voiceRecorder.setRecordListener(this);
        // The send button follows the activity's enabled event.
        this.subscribeEvent(PostInboxMessageActivity.SendEnabledEvent.class, (event) -> {
            sendButton.setEnabled(event.enabled);
        });
    }
}
