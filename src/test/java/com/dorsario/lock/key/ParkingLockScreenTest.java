package com.dorsario.lock.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.pass.OpenDoorActivity;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.tjjrj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A paired parking lock on the open screen: its state is read first, the state button then works it. */
@RunWith(RobolectricTestRunner.class)
public class ParkingLockScreenTest {

    @Test
    public void theParkingLockStateIsShownThenTheButtonWorksIt() {
        Context context = RuntimeEnvironment.getApplication();
        StandInLock lock = new StandInLock(DoorScreensTest.MAC, "TSL_8CDE52A1B2C3", "123456");
        lock.parkingOpen = true;
        // Category 10 matches the key type set below, so the screen treats this as a parking lock.
        lock.keyCategory = 10; // a parking lock
        LockRadio.install(context, lock);
        LockRadio.Outcome paired = new LockRadio.Outcome();
        LockManager.getInstance(context).addRemoteKeyFull(lock.name, lock.mac, "", "", "", "123456", "", true, paired);
        // Waits for pairing to finish before the screen is started.
        paired.await();
        KeyBean key = new KeyBean();
        // The key is built by hand rather than read from storage, with the lock's address as both
        // its id and its MAC.
        key.id = lock.mac;
        key.mac = lock.mac;
        key.name = "Parking";
        key.type = 10;
        key.isTerminusKey = true;

        Intent open = new Intent(context, OpenDoorActivity.class).putExtra("wraperKey", new WraperKey(key)).putExtra("isUseNetwork", false);
        org.robolectric.android.controller.ActivityController<OpenDoorActivity> first =
                Robolectric.buildActivity(OpenDoorActivity.class, open).setup();
        OpenDoorActivity screen = first.get();
        TextView state = screen.findViewById(R.id.tsl_pass_main_state);
        String opened = context.getString(R.string.auto_state_closed); // what the view shows for an open lock
        DoorScreensTest.await(() -> opened.equals(state.getText().toString()));
        assertEquals(opened, state.getText().toString());
        // Reading the state logs no operation on the lock.
        assertTrue(lock.openLog.isEmpty());

        screen.findViewById(R.id.dialog_btn_open_ds).performClick();
        DoorScreensTest.await(() -> !lock.openLog.isEmpty());
        // A single click logs exactly one operation.
        assertEquals(1, lock.openLog.size());

        // the arm went down: the state read back on the screen's next start says so
        first.pause().stop().destroy();
        // A fresh screen from the same intent, so the state shown comes from a new read of the
        // lock.
        OpenDoorActivity again = Robolectric.buildActivity(OpenDoorActivity.class, open).setup().get();
        TextView stateAgain = again.findViewById(R.id.tsl_pass_main_state);
        String closed = context.getString(R.string.auto_state_opened); // what the view shows for a closed lock
        DoorScreensTest.await(() -> closed.equals(stateAgain.getText().toString()));
        assertEquals(closed, stateAgain.getText().toString());
    }
}
