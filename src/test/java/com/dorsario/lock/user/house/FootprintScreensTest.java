/*
 * Exercises posting a footprint and commenting on footprints through UserSesameHouseFragment, the
 * release screen, the label screen and UserFootprintDetailsFragment, against a StandInServer with
 * the user signed in as ann. The first test posts from ann's own room with one label and one
 * photo, then reopens the room and the details to find them there. The second seeds a footprint
 * and a reply through LockApiService2, then replies from the details screen. Results between
 * activities are handed over with Robolectric's receiveResult, and PersonalRoomScreensTest
 * supplies the row helpers.
 */
package com.dorsario.lock.user.house;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.open;
import static com.dorsario.lock.setting.SettingScreensTest.texts;
import static com.dorsario.lock.SignedIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorsario.component.imagepicker.model.ImageEntry;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.house.fragment.UserFootprintDetailsFragment;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Posting a footprint from one's own room, with a label and a photo, and what others see of it. */
@RunWith(RobolectricTestRunner.class)
public class FootprintScreensTest {
    private StandInServer server;
    /**
     * The signed-in user's id, used to open that user's own room.
     */
    private String ann;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        ann = SignedIn.as(server, "13800000001").getUserId();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** The photo picker's answer: one JPEG file the user picked. */
    static Intent picked(Activity screen) throws Exception {
        // A real 40 by 30 JPEG is written to the cache directory, so the release screen gets a
        // file it can decode.
        File photo = new File(screen.getCacheDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageEntry> photos = new ArrayList<>();
        photos.add(new ImageEntry.Builder(photo.getPath()).build());
        // The answer carries an ArrayList of ImageEntry under the photos extra.
        return new Intent().putExtra("photos", photos);
    }

    @Test
    public void footprintWithALabelAndAPhotoShowsInTheRoom() throws Exception {
        Activity room = open(host -> UserSesameHouseFragment.start(host, ann, false));
        room.findViewById(R.id.right_title_bar).performClick();
        Activity release = next(room);
        // Saving with no text and no picture is refused with a toast.
        release.findViewById(R.id.right_title_bar).performClick();
        assertEquals(release.getString(R.string.footprints_or_pictures_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        release.findViewById(R.id.ll_addLabel_layout).performClick();
        Activity labels = next(release);
        // the user's labels are loaded first (the progress closes): their late answer would replace the one added
        assertTrue(waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        ((EditText) labels.findViewById(R.id.ed_write_tag)).setText("Sunny");
        labels.findViewById(R.id.btn_add_tag).performClick();
        // click returns true only once the new label shows among the custom labels, so this also
        // waits for it to appear.
        assertTrue(waitFor(() -> click(labels.findViewById(R.id.ll_custom_labels), "Sunny")));
        assertTrue(click(labels.getWindow().getDecorView(), labels.getString(R.string.save)));
        // The label screen's result is handed back to the release screen by hand.
        shadowOf(release).receiveResult(labels.getIntent(), Activity.RESULT_OK, shadowOf(labels).getResultIntent());

        release.findViewById(R.id.iv_add_pic).performClick();
        // The picker's intent is taken and answered with picked, standing for the user's choice.
        Intent picker = shadowOf(release).getNextStartedActivity();
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK, picked(release));
        ViewGroup pictures = release.findViewById(R.id.ll_pic_container);
        // The container holds two views once the picked photo is shown.
        assertTrue(waitFor(() -> pictures.getChildCount() == 2));
        ((EditText) release.findViewById(R.id.footprint_tv)).setText("A walk by the lake");
        release.findViewById(R.id.right_title_bar).performClick();
        // A successful post finishes the release screen and shows the success toast.
        assertTrue(waitFor(release::isFinishing));
        assertTrue(waitFor(() -> ShadowToast.showedToast(release.getString(R.string.release_success))));

        Activity again = open(host -> UserSesameHouseFragment.start(host, ann, false));
        assertTrue(waitFor(() -> PersonalRoomScreensTest.rowTexts(again).contains("A walk by the lake")));

        // The comment count of the second built row opens that footprint's details.
        PersonalRoomScreensTest.rows(again).get(1).findViewById(R.id.user_footmark_comment_num).performClick();
        Activity details = next(again);
        // The details show the label Sunny added above.
        assertTrue(waitFor(() -> texts(details.getWindow().getDecorView()).toString().contains("Sunny")));
        EditText comment = details.findViewById(R.id.ed_write_tag);
        // Enter with an empty comment is refused with a toast and sends nothing.
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(details.getString(R.string.comment_content_not_null), ShadowToast.getTextOfLatestToast());
        comment.setText("Nice view");
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The comment appears in the details list once the server has it.
        assertTrue(waitFor(() -> PersonalRoomScreensTest.rowTexts(details).contains("Nice view")));
    }

    @Test
    public void replyAsLongAsTheNicknamePlusThreeIsSent() throws Exception {
        // ann's token, read from the app's preferences after the sign-in.
        LockApiService2 annApi = SignedIn.api(LockApiService2.class, AppPreferences.getAccessToken(RuntimeEnvironment.getApplication()));
        annApi.addFootmark("", "Morning run", "", "", 0).toBlocking().single();
        // The new footprint's id is read back as the first item of ann's list.
        String footmark = annApi.getFootmarkList(ann, "", 10).toBlocking().single().data.getDataList().get(0).footmarkId;
        // A second user registers and replies Lovely with their own token.
        SignedIn.api(LockApiService2.class, SignedIn.register(server, "13800000002", "secret2").token)
                .replyFootmark(footmark, "", "Lovely", 2).toBlocking().single();

        Activity details = open(host -> UserFootprintDetailsFragment.start(host, footmark));
        assertTrue(waitFor(() -> PersonalRoomScreensTest.rowTexts(details).contains("Lovely")));
        // The reply button is taken from the row that shows Lovely.
        PersonalRoomScreensTest.rows(details).stream().filter(row -> texts(row).contains("Lovely")).findFirst().get()
                .findViewById(R.id.user_footmark_reply).performClick();
        EditText comment = details.findViewById(R.id.ed_write_tag);
        comment.setText("See you there!"); // 14 characters: as long as the nickname 13800000002 and three more
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The reply is shown as the reply label, the replied user's nickname, a colon and the
        // text.
        assertTrue(waitFor(() -> PersonalRoomScreensTest.rowTexts(details).contains(
                details.getString(R.string.reply) + "13800000002:See you there!")));
    }
}
