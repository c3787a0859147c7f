/*
 * Holds SignSeekBar configuration and interaction values: track and thumb sizes, tick texts and
 * colors, min, max and progress, touch handling, label layout and animation settings. It has no
 * logic of its own. Its fields are package-private, so code in this package reads and writes them
 * directly. The constructor only records the owning bar, and every other field keeps its Java
 * default until assigned.
 */
package com.dorsario.lock.service.view;

import java.text.NumberFormat;

public class SeekBarState {

    String unit;
    int thumbIndex;
    int trackIndex;
    int trackHeight;
    int trackWidth;
    int thumbHeight;
    int thumbWidth;

    boolean showSectionMark;
    int sectionCount;
    int maxIndex;
    int animDuration;
    boolean scrollable;
    boolean floatProgress;
    float progress;

    boolean touchEnabled;
    int touchSlop;
    long lastTouchTime;

    /**
     * Number formatter from java.text, null until assigned.
     */
    NumberFormat format;
    boolean dragging;
    boolean hasTickText;
    String[] tickTexts;
    boolean showTickText;
    int tickCount;
    int tickColor;
    boolean reverse;

    int tickPadding;
    float trackOffset;
    int gravity;
    int barColor;
    int highlightColor;

    float min;
    float max;
    int markPadding;
    int paddingStart;
    int paddingEnd;

    int textColor;
    boolean drawTrack;
    boolean drawThumb;

    int textSize;
    float thumbOffset;

    boolean autoAdjustTextPosition;
    int labelOffset;
    int labelSpacing;
    boolean animateEnabled;
    int fontSize;
    boolean hintVisible;
    /**
     * Back-reference to the owning bar, set once in the constructor.
     */
    SignSeekBar seekBar;

    SeekBarState(SignSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
