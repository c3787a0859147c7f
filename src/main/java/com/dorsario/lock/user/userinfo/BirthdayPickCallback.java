/*
 * Receives the date picked in the birthday dialog and writes it into the fragment three ways: as a
 * Date, as display text in the birthday field, and as the formatted string that send later submits
 * to the server.
 */
package com.dorsario.lock.user.userinfo;

import com.dorsario.lock.service.util.DateUtils;
import timepicker.TimePickerDialog;
import app.picker.listener.OnTimeSelectListener;

import java.util.Date;

class BirthdayPickCallback implements OnTimeSelectListener {
    final GuideBirthdayUserinfoFragment fragment;

    BirthdayPickCallback(GuideBirthdayUserinfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSelect(TimePickerDialog dialog, long millseconds) {
        fragment.birthDate = new Date(millseconds);
        fragment.birthdayText.setText(DateUtils.formatDisplayDate(millseconds));
        fragment.birthDateText = DateUtils.formatDate(millseconds);
    }
}
