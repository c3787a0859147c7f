/*
 * Checks the Bluetooth attendance check-in that LauncherActivity.handleUri starts for the
 * attend_card link, for a company the user belongs to and for one the phone does not know. setUp
 * resets the LockDatabase singleton and seeds a city, a company and a house on the StandInServer.
 * It then registers a user, applies for the house, has the server approve it and logs in, waiting
 * until the company is stored locally. Only after that wait can a check-in at v1 find the company.
 */
package com.dorsario.lock.community.attcard;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.network.ServerHosts;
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

/**
 * Bluetooth attendance check-in from its link (terminus://app/attend_card with the company's VillageId). A company's door
 * keys come down from the server through the native key decoder (Utils.parseDeviceKey), so the check-in is taken as far
 * as a company whose houses hold no key yet.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCheckInScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Nulls the static sInstance through reflection so no database instance left by an earlier
        // test stays in place.
        java.lang.reflect.Field db = LockDatabase.class.getDeclaredField("sInstance"); // a fresh database for this app
        db.setAccessible(true);
        db.set(null, null);
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        server.addCity("c1", "City");
        server.addVillage("c1", "v1", "Works", "1 Mill Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        String token = SignedIn.register(server, "13800000151", SignedIn.PASSWORD).token;
        // Applies for the seeded house with the new account's token; the server approval that
        // follows is what makes v1 one of the user's companies.
        SignedIn.api(LockApiService.class, token).applyForVillage("v1", "b1", "f1", "h1", "", "Staff").toBlocking().single();
        server.approve("86", "13800000151", "h1");
        SignedIn.logIn("13800000151", SignedIn.PASSWORD);
        assertTrue(waitFor(() -> LockDatabase.getInstance().getVillage("v1") != null)); // the company reaches the phone
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * Puts the company id under the VillageId extra and hands the link to the launcher's handler
     * with an empty Intent and the bare host activity.
     */
    private void checkIn(String villageId) {
        Bundle extras = new Bundle();
        extras.putString("VillageId", villageId);
        LauncherActivity.handleUri(Uri.parse("terminus://app/attend_card"), extras, new Intent(), host);
    }

    @Test
    public void checkInAtACompanyWithNoKeySaysSo() {
        checkIn("v1");
        // v1 holds the user's approved house but no door key, so the check-in ends with the
        // you_no_keys toast.
        assertTrue(waitFor(() -> ShadowToast.showedToast(app.getString(R.string.you_no_keys))));
    }

    @Test
    public void checkInAtACompanyNotOnThisPhoneFails() {
        // v9 was never seeded on the server, so it is not on the phone and the check-in reports
        // attendance_fail.
        checkIn("v9");
        assertTrue(waitFor(() -> ShadowToast.showedToast(app.getString(R.string.attendance_fail))));
    }
}
