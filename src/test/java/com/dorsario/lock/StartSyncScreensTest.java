/*
 * Starts MainActivity with a user already signed in on a StandInServer and watches what its
 * start-up sync does: the stored SmoToken, the update dialog and the clock-warning toast. Each
 * test gets a fresh server with a version published on it. The start helper then polls the main
 * looper until a given condition holds.
 */
package com.dorsario.lock;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import app.dialog.CommonDialog;

import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.UserApi;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** What the main screen syncs when the app starts with a user signed in: the SmoToken, the daily update check, the clock check. */
@RunWith(RobolectricTestRunner.class)
public class StartSyncScreensTest {
    /**
     * This is the exact toast text the clock check shows, compared as is through ShadowToast.
     */
    private static final String CLOCK_WARNING = "手机时间异常，请调整正确的时间，避免开锁失败";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        // The notes text "Faster doors" is how updateOffered and the last assertion recognise the
        // update dialog.
        server.publishVersion("99.0", "http://example.com/app.apk", "Faster doors");
        // Registers and logs in through the app's own screens, so the main screen starts signed
        // in.
        SignedIn.as(server, "13800000051");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Starts the main screen and runs its clock until the start-up refresh (600 ms after the start) has gone out and done holds. */
    private static boolean start(java.util.function.BooleanSupplier done) {
        Robolectric.buildActivity(MainActivity.class).setup();
        return waitFor(() -> {
            // Each poll moves the clock 100 ms, so the 600 ms refresh goes out after about six
            // polls; waitFor gives up after 30 s of real time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    private static boolean updateOffered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a showing CommonDialog whose view tree holds the notes text.
        return dialog instanceof CommonDialog && dialog.isShowing() && SignedIn.find(dialog.getWindow().getDecorView(), "Faster doors") != null;
    }

    @Test
    public void startFetchesTheMissingSmoTokenAndOffersTheNewVersion() {
        AppPreferences.setSmoToken(app, ""); // signed in before the app kept one
        // Fetches the token the server issues for this user directly, so the check relies on the
        // server issuing the same value to the app.
        String issued = SignedIn.api(UserApi.class, AppPreferences.getAccessToken(app)).getSmoToken(null).toBlocking().single().data.SmToken;
        assertTrue(start(() -> issued.equals(AppPreferences.getSmoToken(app)) && updateOffered()));
    }

    @Test
    public void updateDeclinedForTodayIsNotOfferedAgainAndAClockTwoHoursOffIsWarned() {
        assertTrue(start(StartSyncScreensTest::updateOffered));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(SignedIn.click(offer.getWindow().getDecorView(), app.getString(R.string.version_update_cancel)));
        assertTrue(waitFor(() -> !offer.isShowing()));
        // With the server's clock in step with the device, the first start shows no clock warning.
        assertTrue(!ShadowToast.showedToast(CLOCK_WARNING));

        // The server now reports a clock two hours ahead of the device's.
        server.startServices.clockAheadMillis = TimeUnit.HOURS.toMillis(2);
        assertTrue(start(() -> ShadowToast.showedToast(CLOCK_WARNING)));
        // Across both starts only one dialog carried the notes, so the declined update was not
        // offered again the same day.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> SignedIn.find(d.getWindow().getDecorView(), "Faster doors") != null).count());
    }
}
