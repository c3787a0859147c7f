/*
 * Declares playback of audio by url, driven through pause, resume, seekTo and stop with an
 * OnPlayListener for events, plus recording that reports to an OnRecordListener. The three setters
 * return an AudioMagician, so configuration calls can be chained before record.
 */
package com.alibaba.doraemon.audio;

/**
 * Plays local or remote audio and records voice messages.
 */
public interface AudioMagician {
    boolean clearDiskCache();

    void pause(String url);

    void play(String url, OnPlayListener playListener);

    void preDownloadAudio(String url);

    String record(OnRecordListener recordListener);

    void resume(String url);

    void seekTo(String url, int position, OnPlayListener playListener);

    AudioMagician setAudioSource(int source);

    AudioMagician setRecordParams(int bitRate, int outputFormat);

    AudioMagician setSampleConverter(SampleConverter converter);

    void stop(String url);

    void stopRecord();

    void update2RemoteUrl(String src, String url);

    /**
     * Same name as the String overload above, taking the source as a byte array.
     */
    void update2RemoteUrl(byte[] data, String url);
}
