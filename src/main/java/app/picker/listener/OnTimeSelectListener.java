/*
 * Callback receiving the picker dialog and the chosen time in milliseconds.
 */
package app.picker.listener;

import timepicker.TimePickerDialog;

public interface OnTimeSelectListener {
    void onTimeSelect(TimePickerDialog picker, long dateMillis);
}
