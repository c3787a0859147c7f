/*
 * Formats the date chosen in the picker dialog with DateUtils.formatDate and puts the text into
 * the fragment's birthday field.
 */
package com.dorsario.lock.user.house.fragment;

import com.dorsario.lock.service.util.DateUtils;
import timepicker.TimePickerDialog;
import app.picker.listener.OnTimeSelectListener;

class DatePickerListener implements OnTimeSelectListener {
    final UserInfoFragment fragment;

    DatePickerListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSelect(TimePickerDialog timePickerDialog, long millis) {
        // Only the millisecond value is used; the dialog argument is ignored.
        this.fragment.birthdayEdit.setValue(DateUtils.formatDate(millis));
    }
}
