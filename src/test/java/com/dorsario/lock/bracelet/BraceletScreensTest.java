/*
 * Drives the wristband screens under Robolectric against a local server and an in-process band
 * object, moving the main looper's clock by hand. setUp clears the static BraceletCache, points
 * ServerHosts at the server, signs in, grants the Bluetooth permissions and loads the band with a
 * day of steps, heart rates, a run and a walk; tearDown restores the time zone and host. Each test
 * clicks through the screens, and follow builds whichever activity a click started, while run and
 * until pump the looper so posted work and server replies are handled. Some tests upload records
 * through BraceletApi first, so the screens read them back from the server.
 */
package com.dorsario.lock.bracelet;

import static com.dorsario.lock.SignedIn.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.standin.BandLink;
import com.calrovia.standin.BandStandIn;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.bracelet.bean.BraceletLogInfo;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import com.dorsario.lock.bracelet.event.ReportLogManager;
import com.dorsario.lock.bracelet.sync.BraceletManager;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.BraceletApi;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import device.settings.LsDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The wristband screens of the Me tab against the stand-in band and server: search and bind, the
 * day's data from the band, the settings pushed to it, the upload, a past day, unbind.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletScreensTest {
    /**
     * One address is used for the band, the cached device info and the uploads, and the day's data
     * and the connection state are checked against it.
     */
    static final String MAC = "C4:BE:84:12:34:56";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private BandStandIn band;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8")); // the app's days are China's (BraceletDataMerger)
        // Clears the static prefs handle so BraceletCache opens its store again on first use; a
        // static field otherwise keeps whatever an earlier test in the same class loader left in
        // it.
        Field prefs = BraceletCache.class.getDeclaredField("sPrefs"); // a fresh process's cache
        prefs.setAccessible(true);
        prefs.set(null, null);
        server = new StandInServer().start();
        // From here every request the app makes goes to this server; tearDown passes null to undo
        // it.
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000031");
        // frames only run when the test runs the clock: the search screen's pulses never end
        ShadowChoreographer.setPaused(true);
        // Granting the permissions and enabling the adapter lets the app's Bluetooth checks pass;
        // the Bluetooth-off test switches the adapter off again.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        band = new BandStandIn(MAC, "Mambo");
        // Band timestamps are in seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // The screen shows these values as 4321 steps, "123.50" calories and "2.90" for the 2900
        // distance.
        band.steps.add(new BandStandIn.Steps(now, 4321, 123.5f, 2900));
        long today = com.dorsario.lock.util.BraceletDataMerger.getDayStartMillis(now * 1000, null) / 1000; // the run falls on today, even just after midnight
        // Clamping to the day's start keeps the readings on today's record: if now is 00:05, then
        // now - 600 falls on the previous day, so today's start is used instead.
        band.heartRateUtc = Math.max(now - 600, today);
        band.heartRates.add(72);
        band.heartRates.add(80);
        band.sportType = 6; // a run of 600 s
        // The walk starts 20 minutes back, clamped the same way.
        band.walkUtc = Math.max(now - 1200, today);
        band.walkSteps = 1500;
        band.walkCalories = 60.5f;
        band.walkAvgHr = 95;
        // The band is attached but not yet visible; scans only find it after BandLink.advertise.
        BandLink.attach(band);
    }

    @After
    public void tearDown() {
        // Passing null restores the JVM's own default zone.
        TimeZone.setDefault(null);
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Runs the main looper's clock ms forward in frame-sized steps. */
    static void run(long ms) {
        // Steps are 50 ms long, so a duration that is not a multiple of 50 rounds up: run(120)
        // idles three steps, 150 ms in all.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the looper until done holds (true) or 30 s of wall time pass (server calls answer on other threads). */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        // The real sleep gives the server threads time to reply between polls; after 30 s it
        // returns false and the caller's assertion fails.
        for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; Thread.sleep(10)) {
            run(50);
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for the first started activity that is not MainActivity, builds it from that intent,
     * makes it visible and runs 100 ms. If none comes within the wait, started[0] stays null and
     * the next line throws.
     */
    static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // past the main screen's own starts (its permission request, the login's reopening)
        until(() -> {
            // Each getNextStartedActivity call removes an intent from the queue, so skipped
            // MainActivity starts are not seen again.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && !i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        Intent next = started[0];
        // The class named in the intent is loaded by name, so any screen can be followed.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, next).setup().visible();
        run(100);
        return screen;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> nums(List<BraceletLogInfo.LogBean> series) {
        return series.stream().map(b -> b.Num).collect(Collectors.toList());
    }

    /** Me tab → wristband → its search screen: search, bind, back; the band connects and syncs. */
    private Activity bindThroughTheScreens() throws Exception {
        // Tab extra 2 opens the Me tab, where the wristband entry view_bracelet lives.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("extra.change_tab", 2)).setup().visible().get();
        run(300);
        main.findViewById(R.id.view_bracelet).performClick();
        ActivityController<? extends Activity> infoScreen = follow(main);
        Activity info = infoScreen.get();
        // The info screen is paused as if covered by the search screen; it is resumed only after
        // the search screen's result has been delivered.
        infoScreen.pause();
        Activity search = follow(info).get();
        assertEquals("绑定手环", text(search, R.id.bind_tv));
        search.findViewById(R.id.bind_tv).performClick();
        // The search must be running before the band advertises, or the advertisement would go
        // unseen.
        run(500);
        BandLink.advertise(band);
        // The bind button stays disabled until a band has been found.
        assertTrue("the band is found", until(() -> search.findViewById(R.id.bind_tv).isEnabled()));
        search.findViewById(R.id.bind_tv).performClick();
        // Binding needs 4.5 s of looper time before the button's label changes.
        run(4500);
        assertEquals("确定", text(search, R.id.bind_tv));
        assertEquals(MAC, BraceletCache.getTodayBraceletData(app).getMacAddress()); // the day's data names the band
        search.findViewById(R.id.bind_tv).performClick();
        assertTrue(search.isFinishing());
        // Separately built activities do not pass results to each other, so the search screen's
        // code and intent are handed to the info screen by hand, matched to the request intent it
        // started.
        shadowOf(info).receiveResult(shadowOf(info).peekNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // message alerts need the notification access the screen asks for
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "请前往设置中开启通知使用权，保证您的手环可以接收手机的（微信、短信）消息提醒") != null);
        infoScreen.resume();
        run(200);
        // The band advertises again so the resumed info screen can connect; the state text is
        // polled until it reads connected.
        BandLink.advertise(band);
        assertTrue("connected", until(() -> "已连接".equals(text(info, R.id.be_state_tv))));
        run(9000); // the counters, and the settings pushed 8 s after the connection
        return info;
    }

    @Test
    public void bindShowsTheDayPushesTheSettingsUploadsThenAPastDayAndUnbind() throws Exception {
        Activity info = bindThroughTheScreens();

        // Polled rather than asserted once, so the step text has time to show the band's count.
        assertTrue(until(() -> "4321".equals(text(info, R.id.be_step_tv))));
        assertEquals("123.50", text(info, R.id.be_kal_tv));
        assertEquals("2.90", text(info, R.id.be_distance_tv));
        assertEquals("80%", text(info, R.id.be_power_tv));
        // 600 s of running shown as minutes: 600 / 60 = 10.00.
        assertEquals("10.00", text(info, R.id.be_running_tv)); // minutes of the run
        assertEquals("Mambo", text(info, R.id.device_name_tv));
        assertEquals("解除绑定", text(info, R.id.bind_btn));
        // heart-rate detection on, pages, auto recognition and message alerts reached the band
        assertEquals(4, band.settings.size());
        // The first frame must match byte for byte.
        assertArrayEquals(new byte[]{0x69, 0x04, 1, 0, 0, 23, 59}, band.settings.get(0));
        assertEquals(0x03, band.settings.get(3)[1]);
        // switching heart-rate detection off on the screen reaches the band
        ((CommonListItemView) info.findViewById(R.id.be_heart_set)).getSwitch().performClick();
        run(200);
        byte[] off = band.settings.get(band.settings.size() - 1);
        assertEquals(5, band.settings.size());
        // Only the first three bytes of that frame are compared.
        assertArrayEquals(new byte[]{0x69, 0x04, 0}, new byte[]{off[0], off[1], off[2]});

        // A client holding the app's own token reads the data the app uploaded.
        BraceletApi api = SignedIn.api(BraceletApi.class, AppPreferences.getAccessToken(app));
        assertTrue("uploaded", until(() -> {
            // Polls until the server has exactly one device record for today holding the band's
            // 4321 steps, its 600 s run and both heart rates.
            List<BraceletLogInfo> day = api.getDayData(System.currentTimeMillis() / 1000).toBlocking().single().data;
            return day.size() == 1 && nums(day.get(0).steps).contains("4321") && nums(day.get(0).times).contains("600")
                    && nums(day.get(0).hearts).containsAll(Arrays.asList("72", "80"));
        }));
        // The server's device id for this band; from here the name band means this string, not the
        // field.
        String band = api.getDayData(System.currentTimeMillis() / 1000).toBlocking().single().data.get(0).deviceId;

        // a past day: the records the server keeps for it (uploaded earlier)
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // 10:00 keeps the timestamp well inside yesterday in the GMT+8 default zone.
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        long at = yesterday.getTimeInMillis() / 1000;
        // Type 1 with Num 6000 comes back as the day's steps and Type 4 with 210 as its calories,
        // as the two assertions below check.
        assertTrue(api.uploadData("[{\"Type\":1,\"Data\":[{\"id\":\"a\",\"Timestamp\":" + at + ",\"Num\":\"6000\"}]},"
                + "{\"Type\":4,\"Data\":[{\"id\":\"b\",\"Timestamp\":" + at + ",\"Num\":\"210\"}]}]", band).toBlocking().single().isSuccess());
        // Clicks the calendar view showing yesterday's day of the month.
        find(info.findViewById(R.id.weekCalendar), String.valueOf(yesterday.get(Calendar.DATE))).performClick();
        assertTrue("yesterday's steps", until(() -> "6000".equals(text(info, R.id.be_step_tv))));
        assertEquals("210.00", text(info, R.id.be_kal_tv));

        // unbind
        info.findViewById(R.id.bind_btn).performClick();
        run(100);
        // Confirms the unbind in the dialog; afterwards the button offers binding again and no
        // device info is cached.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.ok)).performClick();
        run(100);
        assertEquals("绑定手环", text(info, R.id.bind_btn));
        assertNull(BraceletCache.getDeviceInfo(info));
    }

    @Test
    public void aPastDayShowsTheStepsOfABandListedAfterOneThatCountedNoSteps() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        long at = yesterday.getTimeInMillis() / 1000;
        BraceletApi api = SignedIn.api(BraceletApi.class, AppPreferences.getAccessToken(app));
        // an earlier band that only counted calories that day, then this band with its steps
        assertTrue(api.uploadData("[{\"Type\":4,\"Data\":[{\"id\":\"a\",\"Timestamp\":" + at + ",\"Num\":\"50\"}]}]", "C4:BE:84:00:00:01")
                .toBlocking().single().isSuccess());
        assertTrue(api.uploadData("[{\"Type\":1,\"Data\":[{\"id\":\"b\",\"Timestamp\":" + at + ",\"Num\":\"6000\"}]}]", MAC)
                .toBlocking().single().isSuccess());
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("extra.change_tab", 2)).setup().visible().get();
        run(300);
        main.findViewById(R.id.view_bracelet).performClick();
        Activity info = follow(main).get();
        find(info.findViewById(R.id.weekCalendar), String.valueOf(yesterday.get(Calendar.DATE))).performClick();
        assertTrue("yesterday's steps", until(() -> "6000".equals(text(info, R.id.be_step_tv))));
    }

    @Test
    public void aSecondSyncDuringTheHistoryFetchStoresTheServerHistoryOnce() throws Exception {
        long at = System.currentTimeMillis() / 1000 - 60;
        BraceletApi api = SignedIn.api(BraceletApi.class, AppPreferences.getAccessToken(app));
        assertTrue(api.uploadData("[{\"Type\":1,\"Data\":[{\"id\":\"a\",\"Timestamp\":" + at + ",\"Num\":\"6000\"}]}]", MAC)
                .toBlocking().single().isSuccess());
        LsDeviceInfo bound = new LsDeviceInfo();
        bound.setMacAddress(MAC);
        BraceletCache.saveDeviceInfo(app, bound);
        ReportLogManager sync = ReportLogManager.getInstance(app);
        // The second call comes while the first history fetch is still running; exactly one row
        // for the uploaded record may end up in the database.
        sync.startSync();
        sync.startSync(); // the login's sync while the first fetch is still under way
        // The update flag turns true once a fetch has finished.
        assertTrue("fetched", until(() -> AppPreferences.isBraceletUpdate(app)));
        // A further second lets any late second store finish before the rows are counted.
        run(1000);
        assertEquals(1, DatabaseManager.getInstance(app).getHandringDao().loadAll().stream()
                .filter(row -> row.utc == at && "6000".equals(row.getNums())).count());
    }

    @Test
    public void theBandConnectingAfterTheScreenClosedLeavesTheAppRunning() throws Exception {
        BraceletCache.setBindEntered(app);
        LsDeviceInfo bound = new LsDeviceInfo();
        bound.setMacAddress(MAC);
        bound.setProtocolType("A5");
        BraceletCache.saveDeviceInfo(app, bound);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("extra.change_tab", 2)).setup().visible().get();
        run(300);
        main.findViewById(R.id.view_bracelet).performClick();
        follow(main).pause().stop().destroy(); // left before the band came near
        BandLink.advertise(band);
        // Only the connection state is awaited; the following second lets the callbacks after
        // connecting run with the screen destroyed, and the test passes if nothing throws.
        assertTrue("connected", until(() -> LsDeviceManager.getInstance().getDeviceConnectState(MAC) == DeviceConnectState.CONNECTED_SUCCESS));
        run(1000);
    }

    @Test
    public void aSettingTheBandAlreadyHasLeavesTheOthersWaiting() {
        // Creates the manager before its static settingItems list is touched.
        BraceletManager.getInstance(app);
        BraceletCache.resetSettings(); // the four settings wait for the band
        BraceletManager.settingItems.remove(0); // heart-rate detection reached it
        BraceletCache.openSetting(app, "BE_HEAT_SET");
        BraceletManager.setupHeartRate(null, null, HeartRateDetectionMode.OPEN); // its turn comes round again
        // The other three settings stay queued, in their order.
        assertEquals(Arrays.asList("BE_PAGE_SET", "BE_AUTO_SET", "BE_MSG_SET"),
                BraceletManager.settingItems.stream().map(e -> e.settingKey).collect(Collectors.toList()));
        // settingItems is static, so it is reset to keep the queue out of later tests.
        BraceletCache.resetSettings();
    }

    @Test
    public void theStepRingRunsWhereTheDecimalSeparatorIsAComma() throws Exception {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator; the ring must still end on "0"
        // steps.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtra("extra.change_tab", 2)).setup().visible().get();
            run(300);
            main.findViewById(R.id.view_bracelet).performClick();
            Activity info = follow(main).get();
            run(4500); // the ring's animation
            assertEquals("0", text(info, R.id.be_step_tv));
        } finally {
            // Restored in finally so the locale does not leak into other tests even when an
            // assertion fails.
            Locale.setDefault(locale);
        }
    }

    /** A platform where the app's request to turn Bluetooth on always fails (Android 13 on). */
    @Implements(BluetoothAdapter.class)
    public static class ShadowAdapterTheAppCannotTurnOn extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean enable() {
            return false;
        }
    }

    @Test
    @Config(shadows = ShadowAdapterTheAppCannotTurnOn.class)
    public void bindStartsWithBluetoothOnWhereTheAppCannotTurnItOn() throws Exception {
        BraceletCache.setBindEntered(app);
        // The adapter reports on even though the app cannot turn it on itself.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("extra.change_tab", 2)).setup().visible().get();
        run(300);
        main.findViewById(R.id.view_bracelet).performClick();
        Activity info = follow(main).get();
        info.findViewById(R.id.bind_btn).performClick();
        Activity search = follow(info).get();
        run(500);
        BandLink.advertise(band);
        assertTrue("the band is found", until(() -> search.findViewById(R.id.bind_tv).isEnabled()));
        search.findViewById(R.id.bind_tv).performClick();
        assertEquals("正在绑定", text(search, R.id.bind_tv)); // binding, no prompt to turn Bluetooth on
    }

    @Test
    public void searchWithBluetoothOffAsksToTurnItOnAndCancelLeaves() throws Exception {
        BraceletCache.setBindEntered(app);
        // With Bluetooth off, opening the search screen raises the prompt checked below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("extra.change_tab", 2)).setup().visible().get();
        run(300);
        main.findViewById(R.id.view_bracelet).performClick();
        Activity info = follow(main).get();
        info.findViewById(R.id.bind_btn).performClick();
        Activity search = follow(info).get();

        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(prompt, "请确保蓝牙开启，手机与设备靠近，尝试重新绑定") != null);
        // Cancel on the prompt closes the search screen.
        find(prompt, search.getString(R.string.cancel)).performClick();
        assertTrue(search.isFinishing());
    }
}
