package com.dorsario.lock.park;

import static com.dorsario.lock.SignedIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My cars: add a car on the add screen, see it listed, a second add of it refused, delete it. */
@RunWith(RobolectricTestRunner.class)
public class MyCarScreenTest {
    private StandInServer server;
    private String userId;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        // The user id keys every server.cars lookup below.
        userId = SignedIn.as(server, "13800000041").getUserId();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * Presses add, types the plate on the add screen and presses ok, then waits for one more toast
     * than before. The returned screen is still open when the car was refused, by the server or by
     * the form, and finishing when it was added.
     */
    private Activity addCar(Activity myCars, String plate) {
        myCars.findViewById(R.id.add_car).performClick();
        Activity add = next(myCars);
        ((EditText) add.findViewById(R.id.license_et)).setText(plate);
        // Counted before the click so that a toast shown earlier cannot satisfy the wait.
        int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.ok).performClick();
        assertTrue(SignedIn.waitFor(() -> ShadowToast.shownToastCount() > toasts)); // added, refused by the server or by the form
        return add;
    }

    @Test
    public void addListAndDeleteACar() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyCarFragment.startMyCarActivity(host);
        Activity myCars = next(host);

        // First add of "京A12345": the screen closes and the server holds one car. The second add
        // of the same plate keeps the screen open and the count at one.
        assertTrue(addCar(myCars, "京A12345").isFinishing());
        assertEquals(1, server.cars(userId).size());
        Activity again = addCar(myCars, "京A12345");
        assertTrue("a second add of the same plate is refused", !again.isFinishing());
        assertEquals(1, server.cars(userId).size());
        // An invalid plate never reaches the server.
        assertTrue(!addCar(myCars, "Q12").isFinishing());

        // Feeds RESULT_OK back for the first add screen that was started for a result; the list is
        // then expected to show the one car.
        shadowOf(myCars).receiveResult(shadowOf(myCars).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ListView list = myCars.findViewById(android.R.id.list);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("京A12345", ((TextView) row.findViewById(R.id.car_license)).getText().toString());

        row.findViewById(R.id.delete_img).performClick();
        // The delete asks for confirmation in a dialog; its OK button is found by its text in the
        // dialog's view tree.
        okButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        SignedIn.waitFor(() -> server.cars(userId).isEmpty());
        assertTrue(server.cars(userId).isEmpty());
    }

    /** Hands the screen started for its result back to the screen that started it. */
    private static void returnResult(Activity from, Activity started) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void editedCarTakesTheBrandAndSeriesPickedFromTheLists() {
        // The series id 71 and the name "A4L" are what the later asserts look for, on the server's
        // car and in the list row.
        server.addCarSeries(7, "Audi", "a", 71, "A4L");
        // The car is added through the API with empty brand fields, so any series it has later
        // came from the edit.
        assertTrue(ApiClient.getInstance().getLandlordApi().addUserCar("京A12345", "", "", 0, 0, 0)
                .toBlocking().single().isSuccess());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyCarFragment.startMyCarActivity(host);
        Activity myCars = next(host);
        ListView list = myCars.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        list.getAdapter().getView(0, null, list).findViewById(R.id.modify).performClick();
        Activity edit = next(myCars);
        assertEquals("京A12345", ((EditText) edit.findViewById(R.id.license_et)).getText().toString());

        edit.findViewById(R.id.car_brand).performClick();
        Activity brands = next(edit);
        ExpandableListView groups = brands.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1));
        // Picks the only brand's first series row, then presses the picker dialog's submit button
        // once the dialog is up.
        groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).performClick();
        assertTrue("the series picker", SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && SignedIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.pickerview_submit))));
        assertTrue(brands.isFinishing());
        // The brand screen's result goes back to the edit screen by hand before ok is pressed, so
        // the edit carries the picked series.
        returnResult(edit, brands);
        edit.findViewById(R.id.ok).performClick();
        assertTrue(SignedIn.waitFor(edit::isFinishing));
        assertEquals(71, server.cars(userId).get(0).get("CarBrandFactorySeriesId").getAsInt());

        // Hands the edit screen's result to the list screen; the row is then expected to read the
        // series name.
        returnResult(myCars, edit);
        assertTrue(SignedIn.waitFor(() -> "A4L".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.car_name)).getText().toString())));
    }

    @Test
    public void parkingScreenListsTheUnpaidRecordOfMyCar() {
        assertTrue(ApiClient.getInstance().getLandlordApi().addUserCar("京A12345", "", "", 0, 0, 0)
                .toBlocking().single().isSuccess());
        // Two cars enter the same parking, one on a plate the user never added, so a count of one
        // shows the list keeps to the user's cars.
        server.enterParking("p1", "North gate", "京A12345", 1_700_000_000L, 12.5);
        server.enterParking("p1", "North gate", "沪B54321", 1_700_000_000L, 8.0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ParkingFragment.open(host);
        Activity parking = next(host);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // its 200 ms auto refresh
        ListView list = parking.findViewById(android.R.id.list);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount()); // the other plate is not mine
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("京A12345", ((TextView) row.findViewById(R.id.car_license)).getText().toString());
    }

    /**
     * Depth-first search of a view tree for a Button whose text equals the platform's OK string;
     * returns null when the tree has none.
     */
    private Button okButton(View view) {
        if (view instanceof Button && app.getString(android.R.string.ok).contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = okButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
