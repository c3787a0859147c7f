/*
 * Opens RedPacketActivity the way a caller would: for a result, with the packet URL in the
 * "red_package_url" extra. The tests check the WebView load and the close button. They also check
 * the reminder notification left when the page is stopped early, and how the page reacts to a
 * DeleteEvent posted on the app's EventBus before and after it is destroyed.
 */
package com.dorsario.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.message.events.DeleteEvent;
import com.dorsario.tjjrj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.event.EventBus;

/** The red-packet page an ad opens (AdDisplayTask): it loads the packet's page and is closed by its close button. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketActivityTest {
    private static final String URL = "https://hb.service.example/packet/7";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the page for a result (request code 101) from a host so the page has a caller to
     * return a result to; it returns the controller so tests can drive pause, stop and destroy.
     */
    private ActivityController<RedPacketActivity> open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivityForResult(new Intent(host, RedPacketActivity.class).putExtra("red_package_url", URL), 101);
        return Robolectric.buildActivity(RedPacketActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Test
    public void pageLoadsAndCloseReturnsOk() {
        RedPacketActivity screen = open().get();
        // The page's WebView has been given the URL from the extra.
        assertEquals(URL, shadowOf((WebView) screen.findViewById(R.id.wv_view)).getLastLoadedUrl());
        screen.findViewById(R.id.iv_close_web).performClick();
        assertTrue(screen.isFinishing());
        // Closing the page finishes it with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void pageLeftBeforeItLoadedLeavesAReminder() {
        // The page is paused and stopped without the looper being run, so it never finished
        // loading.
        open().pause().stop();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted.
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        // The reminder's pending intent reopens MainActivity carrying the same packet URL.
        Intent reopen = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(URL, reopen.getStringExtra("red_package_url"));
    }

    @Test
    public void deleteEventClosesThePage() {
        RedPacketActivity screen = open().get();
        EventBus.getDefault().post(new DeleteEvent());
        // Runs the main looper so the event's delivery and the finish take place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClosedPageNoLongerReactsToDeleteEvents() {
        ActivityController<RedPacketActivity> page = open();
        page.pause().stop().destroy();
        EventBus.getDefault().post(new DeleteEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // A destroyed page ignores the event, since nothing calls finish on it.
        assertFalse(page.get().isFinishing());
    }
}
