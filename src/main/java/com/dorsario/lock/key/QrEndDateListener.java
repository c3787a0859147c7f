/*
 * Time-picker callback for the QR share screen. It stores the picked instant as
 * KeyShareQrFragment's end date and refreshes the end-time row with the formatted date, without
 * comparing it to the start date.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.service.util.DateUtils;
import timepicker.TimePickerDialog;
import app.picker.listener.OnTimeSelectListener;

import java.util.Date;

class QrEndDateListener implements OnTimeSelectListener {

    final KeyShareQrFragment owner;

    QrEndDateListener(KeyShareQrFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSelect(TimePickerDialog timePickerDialog, long millseconds) {
        owner.endDate = new Date(millseconds);
        owner.endTimeItem.setRightText(DateUtils.formatDate(owner.endDate.getTime()));
    }
}
