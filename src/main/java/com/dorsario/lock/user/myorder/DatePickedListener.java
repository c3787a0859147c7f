/*
 * Birth-date picker callback that stores the chosen time in the fragment's birthDate and shows it,
 * formatted by DateUtils, on the birth row.
 */
package com.dorsario.lock.user.myorder;

import com.dorsario.lock.service.util.DateUtils;
import timepicker.TimePickerDialog;
import app.picker.listener.OnTimeSelectListener;

import java.util.Date;

class DatePickedListener implements OnTimeSelectListener {
    final UserBaseMaterialFragment fragment;

    DatePickedListener(UserBaseMaterialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSelect(TimePickerDialog dialog, long time) {
        fragment.birthDate = new Date(time);
        // Saving reads this row text, not birthDate.
        fragment.birthItem.setRightText(DateUtils.formatDate(time));
    }
}
