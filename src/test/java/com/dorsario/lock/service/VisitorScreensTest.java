/*
 * Drives the visitor screens in Robolectric against a local test server. Each test signs in as a
 * fixed number, opens a screen and taps through it, then checks what the screen shows or what the
 * server recorded. The my-visitors tests first send one invitation through the app's API client
 * and open the list. They then reach the detail screen from its row and revoke from either place,
 * which the server records as Status "2". The hub tests open the invitation hub for smart-office
 * project p1 and walk its place popup, area picker, time, type, reason and face-photo screens
 * through to the submitted visit.
 */
package com.dorsario.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.binding.VisitorOaBinding;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.service.visitor.VisItorDetailsFragment;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.lock.service.visitor.VisitorManagerFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Visitors through their screens: my visitors with detail and revoking, the invitation hub and its invitations. */
@RunWith(RobolectricTestRunner.class)
public class VisitorScreensTest {
    /**
     * Started fresh for each test; tearDown clears the host override before stopping it, so no
     * later request is sent to a closed server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The override is set before signing in so the app's requests during the test go to this
        // server rather than its configured host.
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000029");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** An invitation sent through the app's visitor service (the invitation screens have their own tests). */
    private void invited(String name) {
        // Times are sent as whole Unix seconds, for example now = 1000 gives a visit from "1000"
        // to "4600", one hour.
        long now = System.currentTimeMillis() / 1000;
        // toBlocking().single() waits for the one response, so the invitation exists on the server
        // before any list is opened.
        assertTrue(ApiClient.getInstance().getRepairApi().inviteVisitor(name, "", "", "", "", "2", "1", "p1", "a1",
                "13900000000", "Co", "" + now, "" + (now + 3600), "[]").toBlocking().single().isSuccess());
    }

    /** My visitors, listing the one invitation sent to Guest. */
    private Activity myVisitors() {
        invited("Guest");
        // settle lets the opening work run; the wait then holds until the adapter is set and has
        // exactly one row, so a missing or doubled invitation fails here.
        Activity mine = OfficeScreensTest.open(VisitorManagerFragment::start);
        MeetingScreensTest.settle();
        ListView list = mine.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        return mine;
    }

    @Test
    public void myVisitorsShowsTheInvitationItsDetailAndRevokesIt() {
        Activity mine = myVisitors();
        ListView list = mine.findViewById(android.R.id.list);
        // getView with a null convertView inflates a fresh row for position 0 that is not attached
        // to the list.
        View row = list.getAdapter().getView(0, null, list);
        // The failure message is the row's texts taken before the wait starts, so it shows what
        // the row held before binding.
        assertTrue(OfficeScreensTest.texts(row, new ArrayList<>()).toString(), SignedIn.waitFor(() -> { // the row's binding runs on the next frame
            List<String> texts = OfficeScreensTest.texts(row, new ArrayList<>());
            return texts.contains("Guest") && texts.contains("未到达");
        }));

        detailOf(mine, row);

        // The row's own recall button revokes from the list, and the typed reason is then read
        // back from the first recorded visit's RejectRemark.
        revoke(row.findViewById(R.id.btn_recall), "plans changed");
        assertEquals("plans changed", server.visits().get(0).get("RejectRemark").getAsString());
    }

    @Test
    public void theInvitationsDetailRevokesItToo() {
        Activity mine = myVisitors();
        ListView list = mine.findViewById(android.R.id.list);
        // The detail screen's submit button is its revoke; revoke's wait on Status is this test's
        // check of the server.
        Activity detail = detailOf(mine, list.getAdapter().getView(0, null, list));
        revoke(detail.findViewById(R.id.btn_submit), "not needed");
    }

    @Test
    public void aDetailThatCouldNotLoadIgnoresShowMore() {
        // The id "gone" matches no invitation, so the detail opens without loaded data.
        Activity detail = OfficeScreensTest.open(host -> VisItorDetailsFragment.start(host, "gone"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the login's start of the main screen
        detail.findViewById(R.id.tv_showmore).performClick();
        // The app-wide queue was cleared just before, so only an activity started by the click
        // itself could appear here.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /** The invitation's detail screen, opened from its row once it shows the visitor. */
    private static Activity detailOf(Activity mine, View row) {
        // Tapping the row's top area starts the detail; SignedIn.next takes the activity mine
        // started, and the wait holds until the loaded detail shows the visitor's name.
        row.findViewById(R.id.layout_top).performClick();
        Activity detail = SignedIn.next(mine);
        assertTrue(SignedIn.waitFor(() -> OfficeScreensTest.texts(detail.getWindow().getDecorView(), new ArrayList<>()).contains("Guest")));
        return detail;
    }

    /** Taps a revoke button, gives the reason and confirms; the server has the invitation revoked. */
    private void revoke(View button, String reason) {
        button.performClick();
        // The reason goes into the first EditText found depth-first in the latest dialog, then the
        // dialog's button labelled with the app's ok string confirms.
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(reason);
        MeetingScreensTest.inDialog(button.getContext().getString(R.string.ok)).performClick();
        // Waits for the first recorded visit to reach Status "2"; each caller has sent exactly one
        // invitation, so index 0 is that one.
        assertTrue(SignedIn.waitFor(() -> "2".equals(server.visits().get(0).get("Status").getAsString())));
    }

    @Test
    public void theSmartOfficeInvitationAsksForItsAreaFirst() {
        // The hub opens with no pass area chosen, so preview stops at a toast instead of starting
        // a screen.
        officeHub().findViewById(R.id.tv_visitor_preview).performClick();
        assertEquals("请选择通行区域", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHubsPlaceOpensThePlacePopupWhereAnotherPlaceReplacesIt() {
        // A second project gives the popup a place other than Tower to pick.
        server.addOfficeProject("p2", "Annex");
        Activity hub = officeHub();
        TextView place = hub.findViewById(R.id.tv_visit_location);
        assertEquals("Tower", place.getText().toString());

        place.performClick();
        // The application shadow reports the most recent popup window, which must be showing right
        // after the tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        MeetingScreensTest.settle();
        // Choosing Annex in the popup's content must both rename the hub's place and dismiss the
        // popup.
        assertTrue(SignedIn.click(popup.getContentView(), "Annex"));
        MeetingScreensTest.settle();
        assertEquals("Annex", place.getText().toString());
        assertFalse(popup.isShowing());
    }

    /** The invitation hub of the smart-office project p1 ("Tower"). */
    private Activity officeHub() {
        // The project is registered on the server as well as passed to the hub, so requests the
        // hub makes for p1 find it.
        server.addOfficeProject("p1", "Tower");
        VillageBean office = new VillageBean();
        office.id = "p1";
        office.name = "Tower";
        office.isSmartOffice = 1;
        // Launched with no key, no house and an empty list, the office bean being its only place.
        Activity hub = OfficeScreensTest.open(host -> VisitorHomeFragment.launch(host, null, office, null, new ArrayList<>()));
        MeetingScreensTest.settle();
        return hub;
    }

    @Test
    public void theSmartOfficeInvitationWithAreaTimesTypesAndFaceReachesTheServer() throws Exception {
        // Pass area a1, named Lobby, under project p1; the submitted visit is later expected to
        // carry a1 as PassAreaIds.
        server.addPassArea("p1", "a1", "Lobby", "8");
        Activity hub = officeHub();
        // The binding is taken from the preview button's parent view to reach the form's text
        // fields directly.
        VisitorOaBinding form = DataBindingUtil.bind((View) hub.findViewById(R.id.tv_visitor_preview).getParent());

        hub.findViewById(R.id.tv_visitor_area).performClick(); // the parks, then the pass areas of the one checked
        Activity areas = SignedIn.next(hub);
        ListView parks = areas.findViewById(R.id.lv_location);
        assertTrue(SignedIn.waitFor(() -> parks.getAdapter() != null && parks.getAdapter().getCount() == 1));
        MeetingScreensTest.settle(); // the row's binding runs on the next frame
        // The one park row's checkbox is found depth-first and ticked before adding, after which
        // the hub's tag must read Lobby.
        checkBox(parks.getChildAt(0)).performClick();
        MeetingScreensTest.settle();
        areas.findViewById(R.id.btn_location_add).performClick();
        assertTrue(SignedIn.waitFor(() -> "Lobby".equals(form.tvTag.getText().toString())));

        hub.findViewById(R.id.visitor_start_time).performClick();
        // The start time picker is accepted as shown by tapping its submit button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        hub.findViewById(R.id.visitor_type_text).performClick();
        // The type dialog's items may not be there yet, so the wait holds until an External entry
        // exists.
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && MeetingScreensTest.inDialog("External") != null));
        MeetingScreensTest.inDialog("External").performClick();
        hub.findViewById(R.id.visitor_reason_text).performClick();
        MeetingScreensTest.inDialog("Planned visitor").performClick();
        form.visitorName.setText("Guest");
        form.visitorPhone.setText("13900000001");
        form.visitorCompany.setText("Co");
        hub.findViewById(R.id.tv_visitor_preview).performClick();
        // With name, phone, company, area and type filled but no face photo, preview is still
        // refused by a toast.
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        // the face screen: the camera stand-in hands back a jpg, which is uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        hub.findViewById(R.id.tv_face_upload).performClick();
        // The request code is peeked before SignedIn.next consumes the intent, because the face
        // result is handed to the hub by hand further on.
        int faceRequest = shadowOf(hub).peekNextStartedActivityForResult().requestCode;
        Activity face = SignedIn.next(hub);
        face.findViewById(R.id.visitor_face_select).performClick();
        Intent camera = shadowOf(face).getNextStartedActivity(); // the camera screen's place
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 64 ARGB bitmap saved as JPEG at quality 90 gives the face screen a real
            // image file in the cache directory.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the camera intent with RESULT_OK and the file's Uri as data.
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        MeetingScreensTest.settle();
        face.findViewById(R.id.tv_visitor_submit).performClick();
        // Each check settles pending work first and holds until the latest dialog has an ok
        // button.
        assertTrue(SignedIn.waitFor(() -> {
            OfficeScreensTest.settle();
            return ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null;
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming the dialog finishes the face screen, leaving its result code and intent to
        // hand on.
        assertTrue(face.isFinishing());
        // The face screen's result code and intent are delivered to the hub under the request code
        // it used.
        shadowOf(hub).callOnActivityResult(faceRequest, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        MeetingScreensTest.settle();

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the login's start of the main screen
        hub.findViewById(R.id.tv_visitor_preview).performClick();
        Activity preview = SignedIn.next(hub);
        preview.findViewById(R.id.tv_visitor_submit).performClick();
        // Exactly one visit is recorded, and only after the preview screen's submit.
        assertTrue(SignedIn.waitFor(() -> server.visits().size() == 1));
        JsonObject visit = server.visits().get(0);
        assertEquals("Guest", visit.get("Name").getAsString());
        assertEquals("a1", visit.get("PassAreaIds").getAsString());
        // The choices External and Planned visitor are expected to arrive as VisitorType "1" and
        // VisitType "3".
        assertEquals("1", visit.get("VisitorType").getAsString());
        assertEquals("3", visit.get("VisitType").getAsString());
        assertEquals("p1", visit.get("ProjectId").getAsString());
        // The photo field must hold a URL, so the jpg went through the upload.
        assertTrue(visit.get("Photo").getAsString(), visit.get("Photo").getAsString().startsWith("http"));
    }

    @Test
    public void aTappedParkListsItsPassAreas() {
        // f1 is a pass area under p1 and a1 one under f1, so the top level lists one entry and
        // opening it lists Floor 1.
        server.addPassArea("p1", "f1", "Floor 1", "2");
        server.addPassArea("f1", "a1", "Lobby", "8");
        Activity hub = officeHub();
        hub.findViewById(R.id.tv_visitor_area).performClick();
        Activity areas = SignedIn.next(hub);
        ListView parks = areas.findViewById(R.id.lv_location);
        assertTrue(SignedIn.waitFor(() -> parks.getAdapter() != null && parks.getAdapter().getCount() == 1));
        MeetingScreensTest.settle();
        // fl_expand opens the park's next level as a new area screen instead of ticking it.
        parks.getChildAt(0).findViewById(R.id.fl_expand).performClick();
        Activity floors = SignedIn.next(areas);
        ListView list = floors.findViewById(R.id.lv_location);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The item is read from the adapter as a LocationBean, not from the row's views, so the
        // check does not wait on row binding.
        assertEquals("Floor 1", ((LocationBean) list.getAdapter().getItem(0)).Name);
    }

    /**
     * Depth-first search for the first CheckBox at or under view in child order, returning null if
     * none; the loop's instanceof test makes leaf views skip the loop.
     */
    static CheckBox checkBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            CheckBox found = checkBox(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same depth-first search as checkBox, for the first EditText; revoke relies on the reason
     * dialog's first one being the reason field.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
