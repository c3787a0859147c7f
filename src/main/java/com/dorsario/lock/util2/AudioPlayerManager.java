/*
 * Wraps the Doraemon "AUDIO" artifact as a process-wide singleton that forwards each AudioMagician
 * call and adds playback bookkeeping. play and seekTo wrap the caller's listener in a
 * PlayListenerWrapper, whose callbacks update the shared URL, playing, started, position and
 * duration fields before passing each event on. play takes transient audio focus and stop releases
 * it. The instance is built when the class is first used, so the application context from Logger
 * must be available by then.
 */
package com.dorsario.lock.util2;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.utils.Logger;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.audio.SampleConverter;

import java.lang.ref.WeakReference;

public class AudioPlayerManager implements AudioMagician {

    private static AudioPlayerManager sInstance = new AudioPlayerManager();

    private AudioMagician mAudioMagician;
    private AudioManager mAudioManager;
    private String mCurUrl;
    /**
     * started stays true after a pause, since state 3 clears only playing, and is cleared only by
     * reset; playing follows the latest state callback.
     */
    private boolean started;
    private boolean playing;
    /**
     * Last progress reported by any wrapper; -1 after a reset means no progress has been seen yet.
     */
    private int currentPosition;
    private int mDuration;
    /**
     * Weak reference to the most recent wrapper, read by stop to notify the caller's listener; if
     * nothing else still holds the wrapper strongly, that notice is skipped.
     */
    private WeakReference<PlayListenerWrapper> listenerRef;

    private AudioPlayerManager() {
        Doraemon.init(Logger.getAppContext());

        mAudioMagician = (AudioMagician) Doraemon.
                getArtifact("AUDIO");
        mAudioManager = (AudioManager) Logger.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        reset();
    }

    public static AudioPlayerManager getInstance() {
        return sInstance;
    }

    private void reset() {
        mCurUrl = null;
        playing = false;
        started = false;
        currentPosition = -1;
        mDuration = 0;
    }

    /**
     * Empty or null URLs are ignored, so the previous mCurUrl stays in place.
     */
    private void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mCurUrl = url;
        }
    }

    /**
     * False whenever no URL is tracked, even when url is empty too.
     */
    public boolean isCurrentUrl(String url) {
        return !TextUtils.isEmpty(mCurUrl) && TextUtils.equals(mCurUrl, url);
    }

    public boolean hasStarted() {
        return started;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean clearDiskCache() {
        // Returns false without calling the underlying player.
        return false;
    }

    @Override
    public void pause(String url) {
        mAudioMagician.pause(url);
    }

    @Override
    public void play(String url, OnPlayListener listener) {
        PlayListenerWrapper listenerWrapper = new PlayListenerWrapper(listener);
        // Focus is requested before playback starts; mCurUrl changes only after play returns, so a
        // callback delivered during the play call itself still compares against the previous URL.
        requestAudioFocus();
        mAudioMagician.play(url, listenerWrapper);
        setUrl(url);
        listenerRef = new WeakReference<>(listenerWrapper);
    }

    @Override
    public void preDownloadAudio(String url) {
        mAudioMagician.preDownloadAudio(url);
    }

    public String getCurUrl() {
        return mCurUrl;
    }

    @Override
    public String record(OnRecordListener l) {
        return mAudioMagician.record(l);
    }

    @Override
    public void resume(String url) {
        mAudioMagician.resume(url);
    }

    public void requestAudioFocus() {
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);   //临时请求焦点
    }

    @Override
    public void seekTo(String url, int seekTo, OnPlayListener l) {
        PlayListenerWrapper listenerWrapper = new PlayListenerWrapper(l);
        // Unlike play, seeking does not request audio focus.
        mAudioMagician.seekTo(url, seekTo, listenerWrapper);
        setUrl(url);
        listenerRef = new WeakReference<>(listenerWrapper);
    }

    @Override
    public AudioMagician setAudioSource(int src) {
        return mAudioMagician.setAudioSource(src);
    }

    @Override
    public AudioMagician setRecordParams(int sampleRateInHz, int channelCount) {
        return mAudioMagician.setRecordParams(sampleRateInHz, channelCount);
    }

    @Override
    public AudioMagician setSampleConverter(SampleConverter sampleConverter) {
        return mAudioMagician.setSampleConverter(sampleConverter);
    }

    @Override
    public void stop(String url) {
        mAudioMagician.stop(url);
        // Focus is released on every stop, whichever URL is passed.
        abandonAudioFocus();

        // TextUtils.equals treats two nulls as equal, so stop() with nothing tracked enters this
        // block and only the null check below is hit. When the tracked URL is not playing, for
        // example after a state-3 pause, the fields are reset and the caller's listener gets state
        // 2 directly; while it is still playing, only mCurUrl is cleared and the flags wait for
        // the wrapper's own callbacks.
        if (TextUtils.equals(mCurUrl, url)) {
            if (playing || mCurUrl == null) {

            } else {
                reset();
                if (listenerRef != null) {
                    PlayListenerWrapper listenerWrapper = listenerRef.get();
                    if (listenerWrapper != null && listenerWrapper.listener != null) {
                        listenerWrapper.listener.onPlayStateListener(url, 2);
                    }
                }
            }
            mCurUrl = null;
        }
    }

    @Override
    public void stopRecord() {
        mAudioMagician.stopRecord();
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(null);
    }

    @Override
    public void update2RemoteUrl(String tempFilePath, String remoteUrl) {
        mAudioMagician.update2RemoteUrl(tempFilePath, remoteUrl);
    }

    @Override
    public void update2RemoteUrl(byte[] data, String remoteUrl) {
        mAudioMagician.update2RemoteUrl(data, remoteUrl);
    }

    /**
     * Stops whatever URL is tracked now; with none tracked, see the null case in stop(String).
     */
    public void stop() {
        stop(mCurUrl);
    }

    /**
     * Inner, non-static class, so its callbacks write straight into the singleton's fields.
     */
    class PlayListenerWrapper implements OnPlayListener {
        OnPlayListener listener;

        PlayListenerWrapper(OnPlayListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPlayErrorListener(String url, int what, String err) {
            // Errors reach the caller only for the tracked URL, but any non-zero what resets the
            // shared state even when it comes from another URL.
            if (TextUtils.equals(mCurUrl, url)) {
                if (listener != null) {
                    listener.onPlayErrorListener(url, what, err);
                }
            }
            if (what != 0) {
                reset();
            }
        }

        @Override
        public void onPlayStateListener(String url, int state) {
            // States 1 and 5 set playing and started, 3 clears only playing, 2 and 6 reset
            // everything, and any other value leaves the fields alone; the fields change before
            // forwarding, so the caller's listener already sees the new isPlaying value.
            switch (state) {
                case 1:
                    playing = true;
                    started = true;
                    break;
                case 3:
                    playing = false;
                    break;
                case 6:
                    reset();
                    break;
                case 5:
                    playing = true;
                    started = true;
                    break;
                case 2:

                    reset();
                    break;
            }
            if (listener != null) {
                listener.onPlayStateListener(url, state);
            }
        }

        @Override
        public void onProgressListener(String url, int current, int duration) {
            // Stored without checking the URL, so the last stream to report wins.
            currentPosition = current;
            mDuration = duration;

            if (listener != null) {
                listener.onProgressListener(url, current, duration);
            }
        }

        @Override
        public void onRequestFinsh(String url, int state) {
            if (listener != null) {
                listener.onRequestFinsh(url, state);
            }
        }

        @Override
        public void onRequestStart(String url) {
            if (listener != null) {
                listener.onRequestStart(url);
            }
        }
    }
}
