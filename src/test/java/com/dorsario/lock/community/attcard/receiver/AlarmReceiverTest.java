/*
 * Covers the clock-in reminder. AlarmReceiver is run either directly through onReceive or by
 * sending its broadcast and idling the main looper, and each test counts the notifications posted
 * to the NotificationManager. One test toggles the reminder switch in the settings screen: with it
 * off the alarm posts nothing, and with it on the alarm posts one notification. That notification
 * opens MainActivity on tab 1, and an update broadcast schedules the next reminder. The other test
 * checks that a recorded clock-in swallows exactly one alarm.
 */
package com.dorsario.lock.community.attcard.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.user.fragment.SettingFragment;
import com.dorsario.tjjrj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The clock-in reminder: its switch in the settings, the alarm, the notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A bare activity from which the settings screen is started.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private int notificationCount() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    /**
     * Calls the receiver in-process with the clock action, with no broadcast delivery and no
     * looper idling needed.
     */
    private void ring() {
        new AlarmReceiver().onReceive(app, new Intent("com.dorsario.ACTION_ELITOR_CLOCK"));
    }

    /** The alarm going off: the broadcast AlarmReceiver's schedule sets, delivered to the receiver the manifest declares. */
    private void alarm() {
        app.sendBroadcast(new Intent("com.dorsario.ACTION_ELITOR_CLOCK").setClass(app, AlarmReceiver.class));
        // Robolectric only queues the broadcast; idling the main looper delivers it before the
        // test counts notifications.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSettingsSwitchTurnsTheClockInReminderOffAndOn() {
        SettingFragment.start(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        // Builds the started settings activity from its intent and makes it visible so its switch
        // can be clicked.
        Activity settings = Robolectric.buildActivity(TitleBarFragmentActivity.class, next).setup().visible().get();
        CommonListItemView reminders = settings.findViewById(R.id.ll_setting_record);
        assertTrue(reminders.getSwitch().isChecked()); // on unless turned off
        reminders.getSwitch().performClick();
        alarm();
        // The switch was clicked off, so the alarm posts no notification.
        assertEquals(0, notificationCount());

        reminders.getSwitch().performClick();
        alarm();
        // Clicked back on, the next alarm posts exactly one notification.
        assertEquals(1, notificationCount());
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, opens.getIntExtra("extra.change_tab", 0)); // the attendance tab
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dorsario.ACTION_UPDATE_ALARM".equals(i.getAction()))); // the next reminder is scheduled
    }

    @Test
    public void aRecordedClockInSkipsOneReminder() {
        // With the user-time flag on and a sign time recorded, the first ring posts nothing and
        // resets the sign time to 0, so the second ring posts a notification.
        AppPreferences.setUserTime(app, true);
        AppPreferences.setSignTime(app, 1000L);
        ring();
        assertEquals(0, notificationCount());
        assertEquals(0L, AppPreferences.getSignTime(app));
        ring();
        assertEquals(1, notificationCount());
    }

}
