/*
 * Time-picker callback for the QR share screen that stores and shows the picked start date, then
 * keeps the end date from falling before it. endDate must already be set, since it is read with no
 * null check.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.service.util.DateUtils;
import timepicker.TimePickerDialog;
import app.picker.listener.OnTimeSelectListener;

import java.util.Date;

class QrStartDateListener implements OnTimeSelectListener {

    final KeyShareQrFragment owner;

    QrStartDateListener(KeyShareQrFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSelect(TimePickerDialog timePickerDialog, long millseconds) {
        owner.startDate = new Date(millseconds);
        owner.startTimeItem.setRightText(DateUtils.formatDate(owner.startDate.getTime()));
        // The end date must not be before the start date: move it one day after the start.
        if (owner.endDate.getTime() < owner.startDate.getTime()) {
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, so a start of 09:00 on some day, with an end
            // before it, moves the end to 09:00 on the next day.
            owner.endDate = new Date(owner.startDate.getTime() + 24 * 60 * 60 * 1000);
            owner.endTimeItem.setRightText(DateUtils.formatDate(owner.endDate.getTime()));
        }
    }
}
