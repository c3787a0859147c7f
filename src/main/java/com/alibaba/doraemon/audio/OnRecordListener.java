/*
 * Receives the events of one recording: its start with a path, repeated sample lists, then
 * completion or an error code with its message.
 */
package com.alibaba.doraemon.audio;

import java.util.List;

/**
 * Recording callbacks, all on the main thread.
 */
public interface OnRecordListener {
    void notifySampleResult(long duration, List<Integer> samples);

    void onRecordCompleted(String path, List<Integer> samples, long duration);

    void onRecordErrorListener(int what, String err);

    void onRecordStart(String path);
}
