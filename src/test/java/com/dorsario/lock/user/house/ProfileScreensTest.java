/*
 * Drives the profile screen reached from the main screen under Robolectric against a
 * StandInServer, then checks both the screen and the server's stored user. Each test gets a fresh
 * server, which ServerHosts routes the app to. It also gets a session signed in for one number and
 * an API client built with that session's access token, so assertions can read back what the
 * screens sent. The shared profile() helper opens the screen and waits for the user event before
 * returning, so later edits are not reset when the fetched user is shown. RegionPickerScreensTest
 * reuses that helper.
 */
package com.dorsario.lock.user.house;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.SignedIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.event.EventBus;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.event.UserEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.setting.SettingScreensTest;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Subscription;
import org.robolectric.shadows.ShadowDialog;

/** The profile opened from the Me tab: edit the details, change the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Started fresh in setUp and stopped in tearDown; its base URL is the host the app is pointed
     * at for the test.
     */
    private StandInServer server;
    /**
     * Built after signing in, so it carries the token the app stored; tests use it to read the
     * server's copy of the user.
     */
    private LockApiService2 api;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Routes the app's requests to this server; tearDown sets it back to null so later tests
        // are not pointed at a stopped server.
        ServerHosts.setOverride(server.baseUrl());
        // Must run before the token is read on the next line, because the api client is built from
        // the stored token.
        SignedIn.as(server, "13800000001");
        api = SignedIn.api(LockApiService2.class, AppPreferences.getAccessToken(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, the reverse of the order in setUp.
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** The profile from the Me tab, once it has shown the server's copy of the user (that showing resets the fields). */
    public static Activity profile() throws Exception {
        // The extra opens MainActivity on tab 2, the one holding the view_my_base_info row clicked
        // below.
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        Activity main = Robolectric.buildActivity(MainActivity.class, me).setup().visible().get();
        main.findViewById(R.id.view_my_base_info).performClick();
        boolean[] shown = new boolean[1];
        // Subscribed before next(main) brings up the profile, so the event from its fetch is not
        // missed; a one-element array lets the lambda set a flag a local could not hold.
        Subscription fetched = EventBus.getDefault().observe(UserEvent.class).subscribe(event -> shown[0] = true);
        Activity profile = next(main);
        // Without this wait a test could type into fields that the fetched user then resets.
        assertTrue(waitFor(() -> shown[0]));
        // Dropped so the bus does not keep this subscription after the helper returns.
        fetched.unsubscribe();
        return profile;
    }

    @Test
    public void editedDetailsAreSavedAndShown() throws Exception {
        Activity profile = profile();
        profile.findViewById(R.id.iv_edit).performClick();
        assertTrue(profile.findViewById(R.id.view_nick_name_edit).isShown() && !profile.findViewById(R.id.view_nick_name).isShown()); // edit mode shows the edit rows only
        ((EditText) profile.findViewById(R.id.view_nick_name_edit).findViewById(R.id.tv_value)).setText("Ann");
        profile.findViewById(R.id.view_career_edit).findViewById(R.id.tv_value).performClick();
        // The career field opens a dialog; click looks for the option by its text in that dialog's
        // window and its boolean result is asserted.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Education"));
        profile.findViewById(R.id.view_sex_edit).findViewById(R.id.tv_value).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.user_menu_sex_man)));
        // Done saves; the wait ends only when the edit icon is back and the read-only career row
        // shows the new value.
        profile.findViewById(R.id.tv_done).performClick();
        assertTrue(waitFor(() -> profile.findViewById(R.id.iv_edit).getVisibility() == View.VISIBLE
                && "Education".equals(((TextView) profile.findViewById(R.id.view_career).findViewById(R.id.tv_value)).getText().toString())));

        // Reads the server's copy rather than the screen, to prove the save reached the server.
        UserInfoBean.BaseInfoBean saved = api.getUserInfo(0).toBlocking().single().data.getBaseInfo();
        assertEquals("Ann", saved.getNickName());
        assertEquals("Education", saved.getJob());
        // The man option is stored as sex 1 (the guide test stores girl as 0).
        assertEquals(1, saved.getSex());
        // The session's cached user is updated as well as the server's copy.
        assertEquals("Ann", SessionHelper.getCurrentUser(profile).getNickName());
    }

    @Test
    public void pickedAvatarIsUploadedAndStored() throws Exception {
        Activity profile = profile();
        profile.findViewById(R.id.iv_avatar).performClick();
        // The avatar tap starts a picker; its result is fed back with FootprintScreensTest.picked
        // as the data, as if an image had been chosen.
        Intent picker = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, FootprintScreensTest.picked(profile));
        // Polls until the session's user has a non-empty avatar, then checks that the server holds
        // the same value as its photo URL.
        assertTrue(waitFor(() -> !SessionHelper.getCurrentUser(profile).getAvatar().isEmpty()));
        String avatar = SessionHelper.getCurrentUser(profile).getAvatar();
        assertEquals(avatar, api.getUserInfo(0).toBlocking().single().data.getPhotoUrl());
    }

    @Test
    public void signatureAndChosenLabelShowOnTheProfile() throws Exception {
        // The signed-in user's id, used to open that user's own room through
        // SettingScreensTest.open.
        String ann = SessionHelper.getCurrentUserId(RuntimeEnvironment.getApplication());
        Activity room = SettingScreensTest.open(host -> UserSesameHouseFragment.start(host, ann, false));
        room.findViewById(R.id.user_info_edit).performClick();
        Activity info = next(room);
        info.findViewById(R.id.user_signature_edit_tv).performClick();
        Activity signature = next(info);
        ((EditText) signature.findViewById(R.id.et_text)).setText("Hello!");
        // The title bar's right button saves; the wait polls the server until the signature
        // arrives there.
        signature.findViewById(R.id.right_title_bar).performClick();
        assertTrue(waitFor(() -> "Hello!".equals(api.getUserInfo(0).toBlocking().single().data.getSignature())));

        info.findViewById(R.id.user_mark_edit_tv).performClick();
        Activity labels = next(info);
        ((EditText) labels.findViewById(R.id.ed_write_tag)).setText("Hiking");
        // Adding a tag puts it among the custom labels, where it is then clicked to choose it
        // before saving.
        labels.findViewById(R.id.btn_add_tag).performClick();
        assertTrue(waitFor(() -> click(labels.findViewById(R.id.ll_custom_labels), "Hiking")));
        assertTrue(click(labels.getWindow().getDecorView(), labels.getString(R.string.save)));
        // The labels screen finishing marks the save as done, so the server is read only after
        // that.
        assertTrue(waitFor(labels::isFinishing));
        // Exactly one label, the added one, is stored.
        assertEquals(java.util.Collections.singletonList("Hiking"), api.getUserInfo(0).toBlocking().single().data.getLabels());
    }
}
