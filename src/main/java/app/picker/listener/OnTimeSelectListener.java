package app.picker.listener;

import app.picker.TimePicker;

public interface OnTimeSelectListener {
    /**
     * Receives the picker that fired and the selected time in milliseconds.
     */
    void onTimeSelect(TimePicker picker, long dateMillis);
}
