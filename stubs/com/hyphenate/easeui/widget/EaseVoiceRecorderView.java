// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;

/** Hold-to-talk recorder: records while the button is held and hands over the file on release. */
public class EaseVoiceRecorderView extends RelativeLayout {
    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike EaseUI's recorder view, which shows a recording popup, cancels on a slide up and
     * warns when a recording is too short, this stub shows nothing and returns false for moves. It
     * also silently drops any length that truncates to 0 seconds, such as 0.8 s.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_UP:
                int seconds = stop();
                if (seconds > 0 && callback != null) {
                    callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                }
                return true;
            default:
                return false;
        }
    }

    private void start() {
        try {
            file = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = android.os.SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            recorder = null;
        }
    }

    /** Seconds recorded, or 0 when nothing was. */
    private int stop() {
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            return 0;
        } finally {
            recorder.release();
            recorder = null;
        }
        return (int) ((android.os.SystemClock.elapsedRealtime() - startTime) / 1000);
    }
}
