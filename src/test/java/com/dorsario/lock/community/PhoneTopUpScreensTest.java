/*
 * Robolectric tests for phone top-up against a StandInServer, signed in as PHONE, with the top-up
 * screen open. setUp waits until the amount buttons are filled. The main test waits for the
 * carrier lookup and taps the 30-yuan amount, then pays from PayDetailDialog. It delivers the
 * result set by PaymentActivity back to the screen, and checks that the history that opens lists
 * the order as still paying. Two more tests check how the formatted number field reacts to a paste
 * into a full field and to an incomplete number. find walks a view tree for the first view of a
 * given type.
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.community.CommunityScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.community.pay.PayDetailDialog;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Phone top-up: the amounts, the pay sheet, Ping++ (stand-in: cancelled) and the top-up history. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTopUpScreensTest {
    static final String PHONE = "13800000051";
    private StandInServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, PHONE);
        screen = open("/phone_recharge");
        // The first child of ll_three shows "30" plus the yuan sign once the amounts have loaded,
        // so the taps below hit filled buttons.
        assertTrue("amounts shown", SignedIn.waitFor(() -> ("30" + screen.getString(R.string.yuan))
                .equals(((TextView) ((android.view.ViewGroup) screen.findViewById(R.id.ll_three)).getChildAt(0)).getText().toString())));
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void topUpIsOrderedThePaymentIsCancelledAndTheHistoryShowsItUnpaid() {
        // The carrier name appears after the number lookup, and the top-up is ordered only after
        // that.
        assertTrue(SignedIn.waitFor(() -> "(China Mobile)".equals(((TextView) screen.findViewById(R.id.tv_phone_area)).getText().toString())));
        // Starts for result are also kept in the plain start list, so each one is popped from both
        // lists. The result check below then sees only the payment start.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            shadowOf(screen).getNextStartedActivity(); // what login and the link started before
        }
        screen.findViewById(R.id.ll_three).performClick();
        Dialog[] sheet = new Dialog[1];
        assertTrue("the pay sheet opens", SignedIn.waitFor(() -> (sheet[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof PayDetailDialog && d.isShowing()).findFirst().orElse(null)) != null));
        sheet[0].findViewById(R.id.btn_pay).performClick();

        // The payment start comes only after the server has answered the order, hence the wait.
        assertTrue(SignedIn.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult charge = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), charge.intent.getComponent().getClassName());
        shadowOf(screen).getNextStartedActivity(); // the same start, in the plain list
        // Runs PaymentActivity with the same intent and passes the result code and intent it set
        // back to the screen, as the system would on return.
        Activity ping = Robolectric.buildActivity(PaymentActivity.class, charge.intent).setup().get();
        shadowOf(screen).receiveResult(charge.intent, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());

        Activity history = next(screen); // a cancelled payment leads to the top-up history
        // The history screen's list is found by type by walking its view tree.
        ExpandableListView list = find(history.getWindow().getDecorView(), ExpandableListView.class);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1;
        }));
        // Builds group 0's first child row straight from the adapter, with no need for it to be
        // laid out.
        android.view.View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // The row names the amount with two decimals and the phone number, and its state is still
        // paying_status because no payment went through.
        assertEquals("充值30.00元-" + PHONE, ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
        assertEquals(history.getString(R.string.paying_status), ((TextView) row.findViewById(R.id.pay_state)).getText().toString());
    }

    /** The first view of this type under view. */
    static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        // Checks the view itself first and then its children in order, depth-first, so the first
        // match in layout order is returned. A view that is not a ViewGroup ends the loop at once,
        // and no match anywhere gives null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aNumberWithDashesPastedIntoAFullFieldKeepsTheNumber() {
        EditText number = screen.findViewById(R.id.tv_phone_number);
        // The field starts with the signed-in number, grouped 3-4-4 with spaces.
        assertEquals("138 0000 0051", number.getText().toString());
        // Appending to a field that already holds a full number leaves it unchanged, even for a
        // number written with dashes.
        number.append("139-0000-0051");
        assertEquals("138 0000 0051", number.getText().toString());
    }

    @Test
    public void anIncompleteNumberCannotBeToppedUp() {
        EditText number = screen.findViewById(R.id.tv_phone_number);
        // Three digits make an incomplete number, so the amount button is disabled and no carrier
        // is shown.
        number.setText("");
        number.append("138");
        assertFalse(screen.findViewById(R.id.ll_three).isEnabled());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_phone_area)).getText().toString());
    }
}
