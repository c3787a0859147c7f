package com.dorsario.lock.community.attcard.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clock-in reminder. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int notificationCount() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    private void ring() {
        new AlarmReceiver().onReceive(app, new Intent("com.dorsario.ACTION_ELITOR_CLOCK"));
    }

    @Test
    public void remindsAndSchedulesTheNextReminder() {
        AppPreferences.setUserTime(app, true);
        ring();
        assertEquals(1, notificationCount());
        assertEquals("com.dorsario.ACTION_UPDATE_ALARM", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aRecordedClockInSkipsOneReminder() {
        AppPreferences.setUserTime(app, true);
        AppPreferences.setSignTime(app, 1000L);
        ring();
        assertEquals(0, notificationCount());
        assertEquals(0L, AppPreferences.getSignTime(app));
        ring();
        assertEquals(1, notificationCount());
    }

    @Test
    public void noReminderWhenRemindersAreOff() {
        AppPreferences.setUserTime(app, false);
        ring();
        assertEquals(0, notificationCount());
    }
}
