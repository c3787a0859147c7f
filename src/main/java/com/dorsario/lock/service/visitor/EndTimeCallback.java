/*
 * Time-picker callback for a visit's end time. It writes the chosen instant to the fragment's
 * endDate, stores it as a formatted string on the fragment's visitor bean, and shows the same
 * string in the given view.
 */
package com.dorsario.lock.service.visitor;

import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import timepicker.TimePickerDialog;
import app.picker.listener.OnTimeSelectListener;

import java.util.Date;

class EndTimeCallback implements OnTimeSelectListener {
    final VisitorOAFragment fragment;
    final TextView timeView;

    EndTimeCallback(VisitorOAFragment fragment, TextView view) {
        this.fragment = fragment;
        timeView = view;
    }

    @Override
    public void onTimeSelect(TimePickerDialog picker, long time) {
        // endDate is stored first, and both texts are formatted from it, so the bean field and the
        // view always carry the same string.
        fragment.endDate = new Date(time);
        fragment.visitorBean.EndTime = DateUtils.formatDateTime(fragment.endDate.getTime());
        timeView.setText(DateUtils.formatDateTime(fragment.endDate.getTime()));
    }
}
