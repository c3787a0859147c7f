package com.dorsario.lock.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.tjjrj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Pass tab's door opening: OpenDoorActivity runs DoorOpener for the key it is given. */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorTest {
    static final String MAC = "8C:DE:52:A1:B2:C4";
    Context context;
    StandInLock lock;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        lock = new StandInLock(MAC, "TSL_8CDE52A1B2C4", "123456");
        LockRadio.install(context, lock);
    }

    private OpenDoorActivity open(KeyBean key) {
        // The key goes in under the extra name wraperKey, and isUseNetwork is false for every test
        // here.
        Intent intent = new Intent(context, OpenDoorActivity.class).putExtra("wraperKey", new WraperKey(key))
                .putExtra("isUseNetwork", false);
        return Robolectric.buildActivity(OpenDoorActivity.class, intent).setup().get();
    }

    private static String state(OpenDoorActivity activity) {
        return ((TextView) activity.findViewById(R.id.tsl_pass_main_state)).getText().toString();
    }

    @Test
    public void pairedKeyOpensTheLock() {
        LockRadio.Outcome paired = new LockRadio.Outcome();
        // Pairs with the lock's password 123456 and waits on the outcome; a non-null error fails
        // the test with that error in the message.
        LockManager.getInstance(context).addRemoteKeyFull(lock.name, MAC, "", "", "", "123456", "654321", true, paired);
        assertNull("pair error " + paired.await().error, paired.error);
        KeyBean key = new KeyBean();
        key.id = MAC;
        key.mac = MAC;
        key.name = "Front door";
        key.type = 0;
        key.isTerminusKey = true;

        OpenDoorActivity screen = open(key);
        // Waits until the state label shows the success text; by then the lock should have logged
        // exactly one open.
        new LockRadio.Outcome().awaitUntil(() -> "成功".equals(state(screen)));
        assertEquals("成功", state(screen));
        assertEquals(1, lock.openLog.size());
    }

    @Test
    public void expiredKeyIsRefusedWithoutReachingTheLock() {
        KeyBean key = new KeyBean();
        key.id = "k1";
        key.cipher = "c1";
        key.mac = MAC;
        key.name = "Garden gate";
        key.type = 13;
        key.authType = 2;
        // Times are in seconds: the key's window began 7200 seconds (two hours) ago and ended 3600
        // seconds (an hour) ago, so it is already overdue.
        long now = System.currentTimeMillis() / 1000;
        key.startTime = now - 7200;
        key.endTime = now - 3600;

        OpenDoorActivity screen = open(key);
        // Waits until the label leaves its in-progress text, whatever outcome follows.
        new LockRadio.Outcome().awaitUntil(() -> !state(screen).equals("正在开锁"));
        assertEquals(context.getString(R.string.key_error_overdue, "Garden gate"), state(screen));
        assertTrue(lock.openLog.isEmpty());
    }

    @Test
    public void aCheckedKeyWithNoOneSignedInEndsInAFailure() {
        KeyBean key = new KeyBean();
        key.id = "k2";
        key.cipher = "c2";
        key.mac = MAC;
        key.name = "Side door";
        key.type = 0;
        key.authType = 0;

        // Nobody signs in anywhere in this class, so this key ends in lock_failure and never
        // reaches the lock.
        OpenDoorActivity screen = open(key);
        new LockRadio.Outcome().awaitUntil(() -> !state(screen).equals("正在开锁"));
        assertEquals(context.getString(R.string.lock_failure), state(screen));
        assertTrue(lock.openLog.isEmpty());
    }
}
