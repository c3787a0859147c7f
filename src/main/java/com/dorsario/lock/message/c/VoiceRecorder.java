package com.dorsario.lock.message.c;

import com.alibaba.doraemon.audio.OnRecordListener;
import com.dorsario.lock.util2.AudioPlayerManager;

import java.util.List;

/**
 * Records voice messages through the shared audio player. One recorder serves every screen; the
 * screen that shows sets itself as the listener and clears it when its view goes away, so late
 * callbacks of a recording reach nobody.
 */
public class VoiceRecorder implements OnRecordListener {

    private static VoiceRecorder instance;

    private OnRecordListener recordListener;

    public static synchronized VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    public void setRecordListener(OnRecordListener listener) {
        this.recordListener = listener;
    }

    public void startRecording() {
        AudioPlayerManager.getInstance().record(this);
    }

    public void stopRecording() {
        AudioPlayerManager.getInstance().stopRecord();
    }

    @Override
    public void notifySampleResult(long duration, List<Integer> samples) {
        OnRecordListener listener = recordListener;
        if (listener != null) listener.notifySampleResult(duration, samples);
    }

    @Override
    public void onRecordCompleted(String path, List<Integer> samples, long duration) {
        OnRecordListener listener = recordListener;
        if (listener != null) listener.onRecordCompleted(path, samples, duration);
    }

    @Override
    public void onRecordErrorListener(int what, String err) {
        OnRecordListener listener = recordListener;
        if (listener != null) listener.onRecordErrorListener(what, err);
    }

    @Override
    public void onRecordStart(String path) {
        OnRecordListener listener = recordListener;
        if (listener != null) listener.onRecordStart(path);
    }
}
