/*
 * Receiver that, for the "att_time_change_action" broadcast sent by TimerService, writes the
 * current clock time into the fragment's cardTimeText.
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.service.util.DateUtils;

import java.util.Date;

class TimeChangeReceiver extends BroadcastReceiver {
    final AttCardFragment attCardFragment;

    TimeChangeReceiver(AttCardFragment attCardFragment) {
        this.attCardFragment=attCardFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("att_time_change_action")) {
            String currentTime = DateUtils.getClockFormat().format(new Date());
            // The null check lets ticks arrive before the fragment has set cardTimeText.
            if (attCardFragment.cardTimeText != null) {
                attCardFragment.cardTimeText.setText(currentTime);
            }
        }
    }
}
