/*
 * Copies a time picked in the step-three dialog back into AddStepThreeFragment. The stored endTime
 * gets ":00" appended to the formatted text, while both end-time labels show the formatted text
 * without it.
 */
package com.dorsario.lock.community.care;

import android.support.v4.content.ContextCompat;

import app.picker.listener.OnTimeSelectListener;
import com.dorsario.lock.service.util.DateUtils;
import timepicker.TimePickerDialog;

import com.dorsario.tjjrj.R;

class AddStepThreeEndTimeListener implements OnTimeSelectListener {
    final AddStepThreeFragment fragment;

    AddStepThreeEndTimeListener(AddStepThreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSelect(final TimePickerDialog timePickerDialog, long time) {

        this.fragment.endTime = DateUtils.formatTime(time) + ":00";
        this.fragment.mTvEndTime.setText(DateUtils.formatTime(time));
        // Recolors the label with the common dark color once a time has been picked.
        this.fragment.mTvEndTime.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.common_dark));
        this.fragment.mTvEndSwitchTime.setText(DateUtils.formatTime(time));
        // Runs last so the fragment's visibility logic sees the fields and labels already updated.
        this.fragment.refreshTimeVisibility();
    }
}
