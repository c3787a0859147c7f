package com.dorsario.lock.service.view.range;

/**
 * One thumb of a RangeSeekBar: its drawable and the colour of its indicator text.
 */
public class SeekBar {
    int thumbDrawableId;
    int indicatorTextColor = 0xFF333333;

    public void setThumbDrawableId(int thumbDrawableId) {
        this.thumbDrawableId = thumbDrawableId;
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        this.indicatorTextColor = indicatorTextColor;
    }
}
