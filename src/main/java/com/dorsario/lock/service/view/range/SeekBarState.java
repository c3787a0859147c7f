package com.dorsario.lock.service.view.range;

/**
 * A thumb's current value and the text its indicator shows.
 */
public class SeekBarState {
    public String indicatorText;
    public float value;
    public boolean isMin;
    public boolean isMax;
}
