/*
 * Time-picker callback for a visit's start time, the counterpart of EndTimeCallback. It writes the
 * chosen instant to the fragment's startDate, stores it as a formatted string on the fragment's
 * visitor bean, and shows the same string in the given view.
 */
package com.dorsario.lock.service.visitor;

import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import timepicker.TimePickerDialog;
import app.picker.listener.OnTimeSelectListener;

import java.util.Date;

class StartTimeCallback implements OnTimeSelectListener {
    final VisitorOAFragment fragment;
    final TextView timeView;

    StartTimeCallback(VisitorOAFragment fragment, TextView view) {
        this.fragment = fragment;
        timeView = view;
    }

    @Override
    public void onTimeSelect(TimePickerDialog picker, long time) {
        // startDate is stored first, and both texts are formatted from it, so the bean field and
        // the view always agree.
        fragment.startDate = new Date(time);
        fragment.visitorBean.StartTime = DateUtils.formatDateTime(fragment.startDate.getTime());
        timeView.setText(DateUtils.formatDateTime(fragment.startDate.getTime()));
    }
}
