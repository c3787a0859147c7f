/*
 * Copies a time picked in the editor's dialog back into CareEditorFragment. The stored startTime
 * gets ":00" appended to the formatted text, while both start-time labels show the formatted text
 * without it.
 */
package com.dorsario.lock.community.care;

import android.support.v4.content.ContextCompat;

import app.picker.listener.OnTimeSelectListener;
import com.dorsario.lock.service.util.DateUtils;
import timepicker.TimePickerDialog;

import com.dorsario.tjjrj.R;

class CareEditorStartTimeSetListener implements OnTimeSelectListener {
    final CareEditorFragment fragment;

    CareEditorStartTimeSetListener(CareEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSelect(TimePickerDialog timePickerDialog, long time) {

        this.fragment.mEndTime = time;
        this.fragment.startTime = DateUtils.formatTime(time) + ":00";
        this.fragment.mTvStartTime.setText(DateUtils.formatTime(time));
        // Recolors the label with the common dark color once a time has been picked.
        this.fragment.mTvStartTime.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.common_dark));
        this.fragment.mTvStartSwitchTime.setText(DateUtils.formatTime(time));
        // Runs last so updateTimeVisibility sees the fields and labels already updated.
        this.fragment.updateTimeVisibility();
    }
}
