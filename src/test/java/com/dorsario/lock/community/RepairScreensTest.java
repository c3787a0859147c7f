/*
 * Robolectric tests for the repair-report form, run against a local StandInServer. setUp signs in
 * and opens RepairFragment for a fixed village and house from a bare host, then empties the plain
 * start queue. The form's helper screens, the contact entry and the photo picker, are not run:
 * answer() feeds each request a result instead. filed() asks the server for the repairs it now
 * holds, so a test can check that a valid form is uploaded and filed and an incomplete one is not.
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorsario.component.imagepicker.model.ImageEntry;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.community.repair.RepairFragment;
import com.dorsario.lock.community.repair.RepairOkFragment;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Report a repair with a photo: the form's rules, the photo upload, the filed request. */
@RunWith(RobolectricTestRunner.class)
public class RepairScreensTest {
    private StandInServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000061");
        VillageBean village = new VillageBean();
        village.id = "v1";
        village.name = "Lake Park";
        HouseBean house = new HouseBean();
        house.id = "h1";
        house.name = "101";
        house.buildingName = "Block 1";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RepairFragment.start(host, village, house);
        screen = next(host);
        // Each call removes one queued start, so later getNextStartedActivity calls return only
        // starts made after the form opened.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what login started before
        }
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Answers the screen's last request for a result with data. */
    private void answer(Intent data) {
        // Robolectric keeps starts for a result and plain starts in separate queues. receiveResult
        // finds the request code by this intent, so the form's onActivityResult gets the code it
        // used.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Drops the same start from the plain queue, so a later getNextStartedActivity returns the
        // success screen and not this request.
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    private List<RepairRecordBean> filed() {
        return ApiClient.getInstance().getHomeApi().getRepairList(0, 20, 0).toBlocking().single().data.dataList;
    }

    @Test
    public void repairWithAPhotoIsUploadedAndFiled() throws Exception {
        screen.findViewById(R.id.rb_repair_water).performClick();
        ((EditText) screen.findViewById(R.id.et_repair_add_explain)).setText("Tap leaks");
        screen.findViewById(R.id.rl_repair_contacts).performClick();
        // The contact comes back under "extra.content". The submit button turns on only once the
        // category, the description and a contact are all set.
        answer(new Intent().putExtra("extra.content", "Ann"));
        assertTrue(screen.findViewById(R.id.btn_repair_ok).isEnabled());

        // A real 40×30 PNG is written into the app's cache directory, so the upload has a readable
        // image file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tap.png");
        javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        screen.findViewById(R.id.iv_add_pic).performClick();
        ArrayList<ImageEntry> photos = new ArrayList<>();
        photos.add(new ImageEntry(photo.getAbsolutePath()));
        // The picker's result carries the chosen images as ImageEntry objects under "photos".
        answer(new Intent().putExtra("photos", photos));
        ViewGroup pictures = screen.findViewById(R.id.ll_pic_container);
        // The thumbnail is added after the result is handled, so the test waits for one child.
        assertTrue("the photo is shown", SignedIn.waitFor(() -> pictures.getChildCount() == 1));

        screen.findViewById(R.id.btn_repair_ok).performClick();
        // Submitting uploads the photo and files the request, and the form finishes only once that
        // succeeds.
        assertTrue(SignedIn.waitFor(screen::isFinishing));
        // The success screen is opened as a fragment host, with the fragment class under
        // "extra.fragcls".
        assertEquals(RepairOkFragment.class, shadowOf(screen).getNextStartedActivity().getSerializableExtra("extra.fragcls"));
        RepairRecordBean repair = filed().get(0);
        assertEquals("Tap leaks", repair.describe);
        // The filed picture is a URL under the server's files path, so the upload finished before
        // the request was filed.
        assertTrue(repair.pictures, repair.pictures.startsWith(server.baseUrl() + "/files/"));
    }

    /** The success screen closed during its countdown (the title bar's up button) counts down no more. */
    @Test
    public void theSuccessScreenClosedDuringItsCountdownStopsIt() throws Exception {
        // launch starts the success screen, and the next line builds it from that intent.
        RepairOkFragment.launch(screen);
        // The screen is taken through pause, stop and destroy while its countdown is still
        // running.
        Robolectric.buildActivity(TitleBarFragmentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().pause().stop().destroy();
        // A real sleep, so that the countdown's wall-clock time passes before the looper runs its
        // posted ticks.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(); // a tick of the countdown would reach the detached screen
    }

    @Test
    public void aRepairNeedsADescriptionAndAContact() {
        screen.findViewById(R.id.rl_repair_contacts).performClick();
        answer(new Intent().putExtra("extra.content", "Ann"));
        // A contact alone does not enable the button.
        assertFalse("no description", screen.findViewById(R.id.btn_repair_ok).isEnabled());
        ((EditText) screen.findViewById(R.id.et_repair_add_explain)).setText("Door jams");
        screen.findViewById(R.id.rl_repair_contacts).performClick();
        // A contact of only a space counts as none, even with a description.
        answer(new Intent().putExtra("extra.content", " "));
        assertFalse("no contact", screen.findViewById(R.id.btn_repair_ok).isEnabled());
        // Neither attempt reached the server.
        assertTrue(filed().isEmpty());
    }
}
