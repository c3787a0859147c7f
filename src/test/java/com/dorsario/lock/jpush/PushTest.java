package com.dorsario.lock.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.message.NotifiMessageListFragment;
import com.google.gson.JsonObject;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Push messages reaching TerminusKeyReceiver through the push SDK's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000003");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void repairPushBecomesANotificationThatOpensItsScreen() {
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"BusinessType\":100501}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getAllNotifications().stream()
                .filter(x -> "Repair".equals(String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TITLE))))
                .findFirst().orElseThrow(AssertionError::new);
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, that is,
        // what a tap would start.
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.getData().toString().startsWith("terminus://"));
    }

    @Test
    public void parkingRecordPushOpensTheRecordListThroughItsLink() {
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"BusinessType\":500501}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Skips notifications without a content intent or without a data URI; the first one
        // carrying a link is the one followed.
        Intent target = shadowOf(manager).getAllNotifications().stream().filter(x -> x.contentIntent != null)
                .map(x -> shadowOf(x.contentIntent).getSavedIntent()).filter(i -> i != null && i.getData() != null)
                .findFirst().orElseThrow(AssertionError::new);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears activities started so far, such as those from MainActivity's setup, so
        // getNextStartedActivity returns the one handleUri starts.
        shadowOf(app).clearNextStartedActivities();
        LauncherActivity.handleUri(target.getData(), new Bundle(), target, host);
        // extra.fragcls names the fragment class that the started host activity shows.
        assertEquals(NotifiMessageListFragment.class, shadowOf(app).getNextStartedActivity().getSerializableExtra("extra.fragcls"));
    }

    @Test
    public void parkingMessageNotificationOpensTheMessageListThroughItsLink() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"BusinessType\":800101}");
        // Opening the notification starts an activity at once; that intent carries the link handed
        // to handleUri below.
        Intent target = shadowOf(app).getNextStartedActivity();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        LauncherActivity.handleUri(target.getData(), new Bundle(), target, host);
        assertEquals(NotifiMessageListFragment.class, shadowOf(app).getNextStartedActivity().getSerializableExtra("extra.fragcls"));
    }

    @Test
    public void openingAKeyApplyNotificationOnlyMarksTheApplication() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"BusinessType\":200301}");
        // Only the stored preference flag is asserted; no screen is checked.
        assertTrue(AppPreferences.isHasApplyKey(app));
    }

    @Test
    public void kickOutPushLogsTheUserOut() {
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"BusinessType\":400101}");
        // No wait is needed, since push idles the main looper right after the broadcast.
        assertFalse(SessionHelper.isLoggedIn(app));
    }

    @Test
    public void missedKickOutPushIsSyncedWhenTheMainScreenStarts() {
        JsonObject kick = new JsonObject();
        kick.addProperty("Type", 400101);
        // The kick-out is queued at the server rather than broadcast, so only a sync when the main
        // screen starts can deliver it.
        server.queuePush("86", "13800000003", kick);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waited for, because the logout follows a server exchange rather than the activity setup
        // itself.
        assertTrue(SignedIn.waitFor(() -> !SessionHelper.isLoggedIn(app)));
    }

    private void push(String action, String extras) {
        // Every broadcast carries the title "Repair" and the same message; only the action and the
        // extras JSON differ between tests. setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.TITLE", "Repair").putExtra("cn.jpush.android.MESSAGE", "Your repair is done")
                .putExtra("cn.jpush.android.EXTRA", extras));
        // Runs the work the receivers posted to the main looper, so the caller's checks see its
        // results.
        ShadowLooper.idleMainLooper();
    }
}
