/*
 * Robolectric tests for adding and editing family care against a StandInServer, signed in as ME.
 * setUp starts the three-step add screen, enters MUM and sends it, so every test begins on the
 * pager's second page (index 1). The tests check several paths. Entering the code the server
 * issued moves to step three and saves the care. The care list's editor changes a relation and
 * nickname, keeps a stored time window, or asks for a relation the stored tag does not give. A
 * wrong code stays on step two, and a care can be deleted. editorOf and the direct API calls
 * create a care without going through the steps.
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorsario.component.tab.AppViewPager;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.community.care.AddCareStepFragment;
import com.dorsario.lock.community.care.bean.CareListBean;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Family care added in its three steps: the number, the code sent to it, the relation and nickname. */
@RunWith(RobolectricTestRunner.class)
public class FamilyCareScreensTest {
    /**
     * ME is the signed-in user and MUM the number being cared for. Both are used as the key to the
     * code the server issues.
     */
    static final String ME = "13800000091", MUM = "13900000091";
    private StandInServer server;
    /**
     * The add screen shared by setUp and the tests. Its pager's current item tells which step is
     * showing, counting from 0.
     */
    private Activity steps;
    private AppViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, ME);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddCareStepFragment.start(host);
        steps = next(host);
        pager = steps.findViewById(R.id.vp_care_list);
        ((EditText) steps.findViewById(R.id.cl_enter_number)).setText(MUM);
        steps.findViewById(R.id.btn_send).performClick();
        // If step one's send did not reach the server, the pager would stay on page 0 and every
        // test would fail here.
        assertTrue("step two", SignedIn.waitFor(() -> pager.getCurrentItem() == 1));
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    static List<CareListBean> cared() {
        // Reads the signed-in user's cares straight through the message API, blocking.
        return ApiClient.getInstance().getMessageApi().getCustodianList(0).toBlocking().single().data;
    }

    @Test
    public void theCodeSentToTheNumberConfirmsItAndTheCareIsSaved() {
        ((EditText) steps.findViewById(R.id.cl_enter_code_two)).setText(server.careCode("86", ME, MUM));
        steps.findViewById(R.id.btn_send_two).performClick();
        assertTrue("step three", SignedIn.waitFor(() -> pager.getCurrentItem() == 2));
        assertTrue(steps.findViewById(R.id.tv_start_time).isShown() && !steps.findViewById(R.id.tv_start_switch_time).isShown()); // the switch is off: only the time choosers show
        ((EditText) steps.findViewById(R.id.cl_enter_code_three)).setText("Mum");
        steps.findViewById(R.id.btn_send_three).performClick();

        // Saving step three finishes the add screen. The care is read only after that, so the save
        // has reached the server.
        assertTrue(SignedIn.waitFor(steps::isFinishing));
        CareListBean care = cared().get(0);
        assertEquals(MUM, care.cPhone);
        assertEquals("Mum", care.nickName);
        assertEquals("1", care.tag); // parent, chosen first

        // edit it from the family-care list: another relation and nickname
        Activity list = CommunityScreensTest.open("/custodian");
        // The list opens on the same care just saved through the screens.
        android.widget.ListView rows = list.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Both counts are checked. A row present in the adapter is not yet a laid-out child,
            // and getChildAt(0) below needs the child view.
            return rows.getAdapter() != null && rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1;
        }));
        rows.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        Activity editor = next(list);
        EditText nickname = editor.findViewById(R.id.cl_enter_edit);
        nickname.setText("Mother");
        // Picks a different relation, which is stored as tag "3".
        editor.findViewById(R.id.tv_child).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the taps' debouncer lets the next tap through
        editor.findViewById(R.id.btn_send_edit).performClick();
        assertTrue(SignedIn.waitFor(editor::isFinishing));
        assertEquals("Mother", cared().get(0).nickName);
        assertEquals("3", cared().get(0).tag);
    }

    /** The editor of a care saved through the service with the given relation tag and warning window. */
    private Activity editorOf(String tag, int status, String start, String end) {
        ApiClient.getInstance().getMessageApi().checkCustodianInvite(MUM, server.careCode("86", ME, MUM)).toBlocking().single();
        ApiClient.getInstance().getMessageApi().saveCustodian(MUM, tag, "Mum", status, start, end).toBlocking().single();
        Activity list = CommunityScreensTest.open("/custodian");
        android.widget.ListView rows = list.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return rows.getAdapter() != null && rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1;
        }));
        rows.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        return next(list);
    }

    @Test
    public void aStoredWarningWindowIsKeptWhenOnlyTheNicknameIsEdited() {
        // Status 1 with an 08:00 to 18:00 window. Only the nickname is changed below, so the
        // stored window must come back unchanged.
        Activity editor = editorOf("1", 1, "08:00:00", "18:00:00");
        ((EditText) editor.findViewById(R.id.cl_enter_edit)).setText("Mother");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the taps' debouncer lets the next tap through
        editor.findViewById(R.id.btn_send_edit).performClick();
        assertTrue(SignedIn.waitFor(editor::isFinishing));
        CareListBean care = cared().get(0);
        assertEquals("Mother", care.nickName);
        assertEquals("08:00:00", care.startTime);
        assertEquals("18:00:00", care.endTime);
        // The status comes back from the service as the string "1".
        assertEquals("1", care.status);
    }

    @Test
    public void aStoredUnknownRelationAsksForOneOnSave() {
        // Tag "9" is stored as the relation, and the editor has no relation to show for it.
        Activity editor = editorOf("9", 0, "00:00:00", "00:00:00");
        // Idling first lets the editor's loading and the tap debouncer settle before the save tap.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.btn_send_edit).performClick();
        // Saving is refused with a toast asking for a relation choice.
        assertTrue(ShadowToast.showedToast("请选择关系"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the taps' debouncer lets the next tap through
        // The editor stays open, and the stored tag below is still "9", so nothing was saved.
        assertTrue(!editor.isFinishing());
        assertEquals("9", cared().get(0).tag);
    }

    @Test
    public void aWrongCodeKeepsTheSecondStep() {
        String code = server.careCode("86", ME, MUM);
        ((EditText) steps.findViewById(R.id.cl_enter_code_two)).setText(code.equals("000000") ? "111111" : "000000");
        // Counts toasts beforehand, so any new toast shows the server's answer arrived.
        int toasts = ShadowToast.shownToastCount();
        steps.findViewById(R.id.btn_send_two).performClick();
        assertTrue(SignedIn.waitFor(() -> ShadowToast.shownToastCount() > toasts)); // the wrong code is answered
        // The pager stays on page 1 and no care is saved.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(cared().isEmpty());
    }

    @Test
    public void aCaredForPersonIsDeletedFromTheList() {
        // the code step-one sent is confirmed and the care saved through the service
        ApiClient.getInstance().getMessageApi().checkCustodianInvite(MUM, server.careCode("86", ME, MUM)).toBlocking().single();
        // Saved with empty start and end times, so the list has one care to delete.
        ApiClient.getInstance().getMessageApi().saveCustodian(MUM, "1", "Mum", 1, "", "").toBlocking().single();
        Activity list = CommunityScreensTest.open("/custodian");
        android.widget.ListView rows = list.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return rows.getAdapter() != null && rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1;
        }));
        // The row's swipe_back view opens a confirm dialog. Its delete button is found by its text
        // in that dialog's window.
        rows.getChildAt(0).findViewById(R.id.swipe_back).performClick();
        java.util.ArrayList<android.view.View> delete = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(delete, list.getString(R.string.delete), android.view.View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        // Waits for the success toast before checking the server list, so the delete request has
        // finished.
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast("删除成功")));
        assertTrue(cared().isEmpty());
    }
}
