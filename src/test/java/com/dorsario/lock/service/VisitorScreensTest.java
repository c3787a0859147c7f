package com.dorsario.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.lock.service.visitor.VisitorManagerFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Visitors through their screens: my visitors with detail and revoking, the invitation hub and its invitations. */
@RunWith(RobolectricTestRunner.class)
public class VisitorScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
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
        long now = System.currentTimeMillis() / 1000;
        assertTrue(ApiClient.getInstance().getRepairApi().inviteVisitor(name, "", "", "", "", "2", "1", "p1", "a1",
                "13900000000", "Co", "" + now, "" + (now + 3600), "[]").toBlocking().single().isSuccess());
    }

    @Test
    public void myVisitorsShowsTheInvitationItsDetailAndRevokesIt() {
        invited("Guest");
        Activity mine = OfficeScreensTest.open(VisitorManagerFragment::start);
        MeetingScreensTest.settle();
        ListView list = mine.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        OfficeScreensTest.settle(); // the row's binding runs on the next frame
        List<String> texts = OfficeScreensTest.texts(row, new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Guest") && texts.contains("未到达"));

        row.findViewById(R.id.layout_top).performClick();
        Activity detail = MeetingScreensTest.next(mine);
        assertTrue(OfficeScreensTest.texts(detail.getWindow().getDecorView(), new ArrayList<>()).contains("Guest"));

        row.findViewById(R.id.btn_recall).performClick();
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("plans changed");
        MeetingScreensTest.inDialog(mine.getString(R.string.ok)).performClick();
        assertTrue(SignedIn.waitFor(() -> "2".equals(server.visits().get(0).get("Status").getAsString())));
        assertEquals("plans changed", server.visits().get(0).get("RejectRemark").getAsString());
    }

    @Test
    public void theSmartOfficeInvitationAsksForItsAreaFirst() {
        server.addOfficeProject("p1", "Tower");
        VillageBean office = new VillageBean();
        office.id = "p1";
        office.name = "Tower";
        office.isSmartOffice = 1;
        Activity hub = OfficeScreensTest.open(host -> VisitorHomeFragment.launch(host, null, office, null, new ArrayList<>()));
        MeetingScreensTest.settle();
        System.out.println("HUB " + OfficeScreensTest.texts(hub.getWindow().getDecorView(), new ArrayList<>()));
        hub.findViewById(R.id.tv_visitor_preview).performClick();
        assertEquals("请选择通行区域", ShadowToast.getTextOfLatestToast());
    }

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
