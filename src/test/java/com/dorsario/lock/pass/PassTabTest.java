package com.dorsario.lock.pass;

import static com.dorsario.lock.SignedIn.open;
import static com.dorsario.lock.SignedIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.pass.homefeed.HomeFeedManager;
import com.dorsario.lock.pass.homefeed.NewNeighbourFragment;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Pass tab of the main screen as a signed-in user: home feed cards, new neighbours, the QR pass, nearby keys. */
@RunWith(RobolectricTestRunner.class)
public class PassTabTest {
    private StandInServer server;
    private String userId;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The feed manager is a static singleton; clearing it keeps a manager built in an earlier
        // test from being reused with this test's server.
        java.lang.reflect.Field feeds = HomeFeedManager.class.getDeclaredField("sInstance");
        feeds.setAccessible(true);
        feeds.set(null, null);
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        userId = SignedIn.as(server, "13800000151").getUserId();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    private static Activity passTab() {
        // Tab 0 is the Pass tab this class tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 0);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /** Where the phone is: the location stand-in reports this fix with its city. */
    public static void locateAt(String city, double latitude, double longitude) {
        // The city rides in the fix's extras bundle, and the fix becomes the GPS provider's last
        // known location.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Bundle place = new Bundle();
        place.putString("city", city);
        fix.setExtras(place);
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    /** The screen started so far that shows the given fragment, or null. */
    public static Intent started(Class<?> fragment) {
        // Drains the whole queue of started activities and keeps the first whose extra.fragcls is
        // the given class, so later calls see only screens started after this one.
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found = found == null && fragment.equals(i.getSerializableExtra("extra.fragcls")) ? i : found;
        }
        return found;
    }

    @Test
    public void feedCardOpensTheNewNeighboursAndIsDismissed() {
        server.addCity("c1", "Shenzhen");
        server.addVillage("c1", "v1", "Garden Court", "1 Park Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        // A second user registers, applies for a house in the village and is approved, so the
        // village has a new neighbour to list.
        String token = SignedIn.register(server, "13800000152", SignedIn.PASSWORD).token;
        SignedIn.api(LockApiService.class, token).applyForVillage("v1", "b1", "f1", "h1", "", "Li").toBlocking().single();
        server.approve("86", "13800000152", "h1");
        // The card's link names the latest_user page for village v1.
        server.pass.addFeed(userId, "Neighbours", "A new neighbour", "Say hello", "terminus://latest_user?VillageId=v1");

        Activity main = passTab();
        ViewPager cards = main.findViewById(R.id.id_stickynavlayout_viewpager);
        SignedIn.waitFor(() -> cards.getAdapter().getCount() == 1 && cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals("A new neighbour", ((TextView) card.findViewById(R.id.pass_message_item_title)).getText().toString());
        card.performClick();
        // The click dismisses the card on the server and removes it from the pager.
        assertTrue(SignedIn.waitFor(() -> server.pass.feedTitles(userId).isEmpty() && cards.getAdapter().getCount() == 0));

        Intent next = started(NewNeighbourFragment.class);
        Activity neighbours = open(next);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // its 200 ms auto refresh
        ListView list = neighbours.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        // Rows start after the list's header views, so the first data row sits at the header
        // count.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Garden Court", ((TextView) row.findViewById(R.id.sesame_item_tv_position)).getText().toString());
    }

    /**
     * A village's door keys come with ciphers whose lock address only the native library decodes
     * (getBlueRemoteKey), so the check-in is followed here up to the village's keys: none, and it says so.
     */
    @Test
    public void attendanceCardChecksInAtItsVillageWhichHasNoKeys() {
        server.addCity("c1", "Shenzhen");
        server.addVillage("c1", "v1", "Garden Court", "1 Park Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        assertTrue(com.dorsario.lock.network.service.ApiClient.getInstance().getNoticeApi()
                .applyForVillage("v1", "b1", "f1", "h1", "", "Li").toBlocking().single().isSuccess());
        server.approve("86", "13800000151", "h1");
        // The new login is what loads the user's villages into the local database, where the test
        // then waits for v1.
        SignedIn.logIn("13800000151", SignedIn.PASSWORD); // the login loads the user's villages
        assertTrue(SignedIn.waitFor(() -> com.dorsario.lock.database.LockDatabase.getInstance().getVillage("v1") != null));
        server.pass.addFeed(userId, "Attendance", "Check in", "At work", "terminus://app/attend_card?VillageId=v1");

        Activity main = passTab();
        ViewPager cards = main.findViewById(R.id.id_stickynavlayout_viewpager);
        assertTrue(SignedIn.waitFor(() -> cards.getAdapter().getCount() == 1 && cards.getChildCount() == 1));
        cards.getChildAt(0).performClick();
        // The village has no door keys, so the check-in ends with the no-keys toast, and the card
        // is dismissed.
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.you_no_keys))));
        assertTrue(SignedIn.waitFor(() -> server.pass.feedTitles(userId).isEmpty()));
    }

    @Test
    public void headerShowsTheWeatherOfTheCityTheLocationGives() throws Exception {
        // The location client keeps the context of the test that made it: this test's app has the fix.
        java.lang.reflect.Field client = com.dorsario.baselib.location.BaiduLocationManager.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, null);
        server.addWeather("Shenzhen", "26", "Sunny");
        // Weather for two cities, so the shown text proves the city came from the location fix.
        server.addWeather("Beijing", "3", "Snow");
        locateAt("Shenzhen", 22.54, 114.06);
        Activity main = passTab();
        TextView weather = main.findViewById(R.id.tsl_pass_main_weather);
        // The header reads the city, the temperature with a degree sign, then the condition.
        assertTrue(SignedIn.waitFor(() -> "Shenzhen 26\u00b0 Sunny".equals(weather.getText().toString())));
    }

    @Test
    public void aWeatherPushAfterTheMainScreenClosedNoLongerUpdatesIt() throws Exception {
        java.lang.reflect.Field client = com.dorsario.baselib.location.BaiduLocationManager.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, null);
        server.addWeather("Shenzhen", "26", "Sunny");
        locateAt("Shenzhen", 22.54, 114.06);
        Intent intent = new Intent(app, MainActivity.class).putExtra("extra.change_tab", 0);
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        TextView weather = main.get().findViewById(R.id.tsl_pass_main_weather);
        assertTrue(SignedIn.waitFor(() -> "Shenzhen 26\u00b0 Sunny".equals(weather.getText().toString())));
        // The main screen is paused, stopped and destroyed before the server's weather changes and
        // the push arrives.
        main.pause().stop().destroy();
        server.addWeather("Shenzhen", "27", "Cloudy");
        // The same push the next test sends to have the weather fetched again; after the screen is
        // destroyed, the text must stay at 26.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"BusinessType\":400301}"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The sleep between two idles gives the push's background work time to finish before the
        // text is read.
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("Shenzhen 26\u00b0 Sunny", weather.getText().toString());
    }

    @Test
    public void aWeatherPushAfterAFailedFixLocatesAgain() throws Exception {
        java.lang.reflect.Field client = com.dorsario.baselib.location.BaiduLocationManager.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, null);
        server.addWeather("Shenzhen", "26", "Sunny");
        Activity main = passTab(); // no fix yet: the first location fails
        com.dorsario.baselib.location.LocationProvider locations = com.dorsario.baselib.location.LocationProvider.getInstance();
        // Waits for the location provider to record a failed fix, so that the push comes after the
        // failure.
        assertTrue(SignedIn.waitFor(() -> locations.getLastLocation() != null && locations.getLastLocation().getStatus()
                == com.dorsario.baselib.location.TerminusLocation.LocationStatus.STATUS_FAILED));
        // With a fix now set, the push is expected to locate again and fill in the weather.
        locateAt("Shenzhen", 22.54, 114.06);
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"BusinessType\":400301}"));
        TextView weather = main.findViewById(R.id.tsl_pass_main_weather);
        assertTrue(SignedIn.waitFor(() -> "Shenzhen 26\u00b0 Sunny".equals(weather.getText().toString())));
    }

    @Test
    public void qrPassOpensFromTheTabAndStopsAtTheNativeSecret() {
        Activity main = passTab();
        main.findViewById(R.id.tsl_pass_main_qr_layout).performClick();
        Intent next = started(QrPassFragment.class);
        Activity qr = open(next);
        // Idles the main looper for one refresh interval of the QR screen, then runs whatever that
        // posted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(QrPassFragment.refreshInterval, java.util.concurrent.TimeUnit.MILLISECONDS);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The pass is the TOTP of the native seed (getTotpSeed): without the native library no code is drawn.
        assertTrue(((android.widget.ImageView) qr.findViewById(R.id.qrcode_img)).getDrawable() == null);
    }

    @Test
    public void aPairedLockIsListedByItsSignalAndATapOpensItsDoor() throws Exception {
        for (Class<?> single : new Class<?>[]{com.dorsario.lock.pass.nearby.ScanDeviceManager.class,
                com.dorsario.lock.database.LockDatabase.class, com.dorsario.lock.key.TerminusBluetoothScanner.class, com.dorsario.lock.key.BleScanner.class}) {
            // Classes in the key package name their singleton field instance, the others
            // sInstance: TerminusBluetoothScanner and BleScanner take instance, ScanDeviceManager
            // and LockDatabase take sInstance.
            java.lang.reflect.Field field = single.getDeclaredField(single.getName().contains(".key.") ? "instance" : "sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        StandInLock lock = new StandInLock(OpenDoorTest.MAC, "TSL_8CDE52A1B2C4", "123456");
        LockRadio.install(app, lock);
        // Pair the lock on the pairing screen its link opens; the key lands in the local store.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the started activities before and after pairing lets next and
        // getNextStartedActivity see only what the following steps start.
        shadowOf(app).clearNextStartedActivities();
        // The pair_lock link carries the lock's address and opens a screen for that lock, whose
        // pair button leads to the password screen.
        LauncherActivity.handleUri(Uri.parse("terminus://pair_lock?mac=" + lock.mac), new Bundle(), new Intent(), host);
        Activity found = next(host);
        found.findViewById(R.id.tv_pair_key).performClick();
        Activity pair = next(found);
        ((com.dorsario.lock.views.PasswordEditText) pair.findViewById(R.id.pair_et_pair_password)).getText().append("123456");
        pair.findViewById(R.id.pair_btn_confirm).performClick();
        // Waits until pairing has stored a key in the local database.
        new LockRadio.Outcome().awaitUntil(() -> !com.dorsario.lock.database.LockDatabase.getInstance().getKeys().isEmpty());
        shadowOf(app).clearNextStartedActivities();

        Activity main = passTab();
        RecyclerView keys = main.findViewById(R.id.tsl_pass_main_bottomview);
        assertTrue(SignedIn.waitFor(() -> keys.getAdapter().getItemCount() == 1));
        // A RecyclerView creates its child views only on layout, so it is measured and laid out by
        // hand before its first child is clicked.
        keys.measure(0, 0);
        keys.layout(0, 0, 1000, 1000);
        keys.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenDoorActivity.class.getName(), open.getComponent().getClassName());
        open(open);
        new LockRadio.Outcome().awaitUntil(() -> lock.openLog.size() == 1);
        assertEquals(1, lock.openLog.size());

        // Bluetooth off: the search goes by location, which offers only remote-opening village keys.
        for (android.bluetooth.BluetoothAdapter a : new android.bluetooth.BluetoothAdapter[]{android.bluetooth.BluetoothAdapter.getDefaultAdapter(),
                ((android.bluetooth.BluetoothManager) app.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter()}) {
            // Both the default adapter and the one from BluetoothManager are switched off before
            // the state change broadcast; the key list is then expected to empty.
            shadowOf(a).setEnabled(false);
        }
        app.sendBroadcast(new Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, android.bluetooth.BluetoothAdapter.STATE_OFF));
        assertTrue(SignedIn.waitFor(() -> keys.getAdapter().getItemCount() == 0));
    }
}
