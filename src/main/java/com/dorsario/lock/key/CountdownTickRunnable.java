/*
 * Writes one countdown value into a row's time view. It first resets the text color from the
 * record-time color resource, then writes hours, minutes and seconds as zero-padded fields.
 */
package com.dorsario.lock.key;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.dorsario.tjjrj.R;

import java.util.Locale;

class CountdownTickRunnable implements Runnable {
    final KeyApplyRecordFragment.RecordListAdapter adapter;
    final TextView timeView;
    final int hours;
    final int minutes;
    final int seconds;

    CountdownTickRunnable(KeyApplyRecordFragment.RecordListAdapter adapter, TextView timeView, int hours, int minutes, int seconds) {
        this.adapter = adapter;
        this.timeView = timeView;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }


    @Override
    public void run() {
        timeView.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.key_apply_record_time));
        // Each field is padded to at least two digits, so 1, 5, 9 shows as 01:05:09; a value above
        // 99 widens the field, so 100 hours prints as 100.
        timeView.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds));
    }
}
