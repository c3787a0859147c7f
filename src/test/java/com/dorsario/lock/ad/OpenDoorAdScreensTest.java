/*
 * Runs the app from its splash to the main screen with a signed-in user, a local StandInServer as
 * the backend and a StandInLock on the radio. It then opens that lock from the door screen and
 * checks what the main screen does afterwards. setUp points ServerHosts at the server and installs
 * the lock before each test; tearDown clears the override and stops the server. startApp must run
 * before openDoor, which pairs the lock and needs the main controller that startApp returns. Ad
 * reports are read back from the server and filtered by location, ad id and type.
 */
package com.dorsario.lock.ad;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.RedPacketActivity;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.pass.OpenDoorActivity;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.lock.ui.login.WelcomeActivity;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import core.toolkit.base.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The ad a door shows after it opened: fetched for the lock, shown on the main screen, its view and tap reported. */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorAdScreensTest {
    private static final String MAC = "8C:DE:52:A1:B2:C5";
    /**
     * The Robolectric application, to which the lock radio and LockManager are bound.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private StandInLock lock;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        // Its last argument matches the password that openDoor passes first when pairing.
        lock = new StandInLock(MAC, "TSL_8CDE52A1B2C5", "123456");
        LockRadio.install(app, lock);
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * Signed in, the app starts at its splash on its way to the main screen. The ad list is fetched
     * at the login, or by the splash when none was fetched today (the day outlives a test).
     */
    private ActivityController<MainActivity> startApp() {
        File list = new File(StoragePaths.adDir, "ad_list.txt"); // written once the fetched list is in hand
        // Deleted first, so that its existence checked below proves the list was fetched during
        // this run.
        list.delete();
        SignedIn.as(server, "13800000041");
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Up to 100 steps of 100 ms, which gives the splash ten seconds of looper time to finish.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the splash's countdown, on the looper's clock
        }
        assertTrue(splash.isFinishing());
        assertTrue(waitFor(() -> AppPreferences.getLastCheckStartAdIndexTime(app) > 0 && list.exists())); // the list fetched for this login
        // The splash's start of the main screen; its intent is replayed to build the MainActivity
        // under test.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** Opens the paired door from the main screen and closes the door screen once it opened, as the user does. */
    private void openDoor(ActivityController<MainActivity> main) {
        LockRadio.Outcome paired = new LockRadio.Outcome();
        // Pairs the phone with the lock. await blocks until the outcome is set, and the assertion
        // message carries any error.
        LockManager.getInstance(app).addRemoteKeyFull(lock.name, MAC, "", "", "", "123456", "654321", true, paired);
        assertNull("pair error " + paired.await().error, paired.error);
        // The key the door screen opens is wrapped in WraperKey, with the lock's MAC as both its
        // id and its mac.
        KeyBean key = new KeyBean();
        key.id = MAC;
        key.mac = MAC;
        key.name = "Front door";
        key.isTerminusKey = true;

        // The main screen is paused before the door screen starts, in the order Android pauses one
        // activity and starts the next.
        main.pause();
        ActivityController<OpenDoorActivity> door = Robolectric.buildActivity(OpenDoorActivity.class,
                new Intent(app, OpenDoorActivity.class).putExtra("wraperKey", new WraperKey(key)).putExtra("isUseNetwork", false)).setup();
        TextView state = door.get().findViewById(R.id.tsl_pass_main_state);
        // Waits until the state text equals the string the door screen shows once the open has
        // finished.
        assertTrue(waitFor(() -> "成功".equals(state.getText().toString())));
        door.get().findViewById(R.id.open_door_close).performClick();
        assertTrue(door.get().isFinishing());
        // Returning works as on Android: the door screen pauses, the main screen resumes, and only
        // then is the door screen stopped and destroyed.
        door.pause();
        main.resume();
        door.stop().destroy();
    }

    private static Bitmap png() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    private String putImage() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png().compress(Bitmap.CompressFormat.PNG, 100, out);
        // Returns the reference the server gives the PNG bytes, which addDoorAd takes as the ad
        // image.
        return server.putFile(out.toByteArray());
    }

    private boolean reported(String adId, String type) {
        List<Map<String, String>> reports = server.adReports();
        // Only reports with location 2 count. The tests wait for Type 0 after the ad appears and
        // for Type 1 after its tap.
        return reports.stream().anyMatch(r -> "2".equals(r.get("ADLocationInApp")) && adId.equals(r.get("ADId")) && type.equals(r.get("Type")));
    }

    @Test
    public void adOfTheOpenedDoorIsShownOnTheMainScreenAndItsViewAndTapReported() {
        // The ad is registered for this lock's MAC before the app starts, so it is in place when
        // the door opens.
        server.startServices.addDoorAd(MAC, 1, "ad9", putImage(), "https://shop.example/sale", 8, 8);
        ActivityController<MainActivity> main = startApp();
        openDoor(main);

        // The dialog appears only after the ad for the opened door has been fetched, so its tag is
        // polled.
        assertTrue(waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("OpenDoorAdDialogFragment") != null));
        DialogFragment ad = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("OpenDoorAdDialogFragment");
        assertTrue(ad instanceof OpenDoorAdDialogFragment);
        assertTrue(waitFor(() -> reported("ad9", "0")));

        // Tapping the content area opens the ad link in the WebViewFragment host and files the tap
        // report.
        ad.getDialog().findViewById(R.id.rl_content).performClick();
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewFragment.class, page.getSerializableExtra("extra.fragcls"));
        assertEquals("https://shop.example/sale", page.getStringExtra("extra.url"));
        assertTrue(waitFor(() -> reported("ad9", "1")));

        // The close button dismisses the dialog; the fragment leaves the fragment manager only
        // after a wait.
        ad.getDialog().findViewById(R.id.iv_close).performClick();
        assertTrue(waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("OpenDoorAdDialogFragment") == null));
    }

    @Test
    public void doorWithoutAnAdShowsNothingAndARedPacketOpensItsPage() {
        ActivityController<MainActivity> main = startApp();
        openDoor(main);
        // There is exactly one ask for this door's ad. The server holds none, so no dialog appears
        // and nothing is reported.
        assertTrue(waitFor(() -> server.startServices.doorAdAsks().size() == 1));
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("OpenDoorAdDialogFragment"));
        assertTrue(server.adReports().isEmpty());

        // A red packet for the same lock, served on the next open.
        server.startServices.addDoorRedPacket(MAC, "rp3", "https://hb.service.example/packet/3", "1.50");
        // Clears earlier starts, so only the second open's start is considered.
        shadowOf(main.get()).clearNextStartedActivities();
        openDoor(main);
        assertTrue(waitFor(() -> {
            // The red packet page is started for a result, so it is peeked at, without being
            // consumed, until it appears.
            Intent next = shadowOf(main.get()).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(main.get()).peekNextStartedActivityForResult().intent;
            return next != null && RedPacketActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        Intent packet = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals("https://hb.service.example/packet/3", packet.getStringExtra("red_package_url"));
        // The red packet's view is reported under its own id, with the same location filter.
        assertTrue(waitFor(() -> reported("rp3", "0")));
        // The main screen stays open beneath the red packet page.
        assertFalse(main.get().isFinishing());
    }
}
