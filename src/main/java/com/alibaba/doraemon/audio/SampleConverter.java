package com.alibaba.doraemon.audio;

/**
 * Maps the recorder's raw amplitude to the value reported to listeners.
 */
public interface SampleConverter {
    int convertTo(int amplitude);
}
