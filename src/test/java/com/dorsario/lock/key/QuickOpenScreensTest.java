package com.dorsario.lock.key;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.pass.OpenDoorActivity;
import com.dorsario.lock.shake.service.ShakeService;
import com.dorsario.lock.views.PasswordEditText;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

/** Opening the door of the one paired lock without picking it: home-screen shortcuts and shaking the phone. */
@RunWith(RobolectricTestRunner.class)
public class QuickOpenScreensTest {

    /**
     * Differs from DoorScreensTest's address, so a pairing kept from another test is not reused
     * here.
     */
    static final String MAC = "8C:DE:52:A1:B2:C4";
    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;
    StandInLock lock;

    @Before
    public void setUp() throws Exception {
        // Resets each singleton field to null, so each one is built again on this test's
        // application. The field name follows the class's package: TerminusBluetoothScanner and
        // BleScanner sit in ".key." and use "instance", ShakeManager uses "mInstance", and the
        // rest use "sInstance".
        for (Class<?> single : new Class<?>[]{com.dorsario.lock.pass.nearby.ScanDeviceManager.class,
                LockDatabase.class, TerminusBluetoothScanner.class, BleScanner.class, com.dorsario.lock.shake.ShakeManager.class}) {
            java.lang.reflect.Field field = single.getDeclaredField(single.getName().contains(".key.") ? "instance"
                    : single.getName().contains(".shake.") ? "mInstance" : "sInstance"); // the last test's, on its application
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        lock = new StandInLock(MAC, "TSL_8CDE52A1B2C4", "123456");
        LockRadio.install(app, lock);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Pairing starts from the app's pair_lock link, the same way an outside link would enter
        // it.
        LauncherActivity.handleUri(Uri.parse("terminus://pair_lock?mac=" + MAC), new Bundle(), new Intent(), host);
        Activity found = SignedIn.next(host);
        found.findViewById(R.id.tv_pair_key).performClick();
        Activity pair = SignedIn.next(found);
        ((PasswordEditText) pair.findViewById(R.id.pair_et_pair_password)).getText().append("123456");
        pair.findViewById(R.id.pair_btn_confirm).performClick();
        // Pairing is finished once a key is stored and the pair screen has started its next
        // screen.
        assertTrue(waitFor(() -> !LockDatabase.getInstance().getKeys().isEmpty() && shadowOf(pair).peekNextStartedActivity() != null));
        // Drops the pairing's started screens, so the tests below only see screens they cause.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Clears the override first so no later test keeps talking to a stopped server.
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** The shortcut intent of the last home-screen shortcut the app asked the launcher to add. */
    private Intent shortcut() {
        // Keeps the last INSTALL_SHORTCUT broadcast; if none was sent, added stays null and the
        // test fails on the return line.
        Intent added = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            added = "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? i : added;
        }
        return added.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    /** The main screen the intent starts hands the key to the door screen, which opens the lock. */
    private void opensTheDoor(Intent intent) {
        // visible() attaches the window, which the main screen needs before it hands the key on.
        Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        Intent[] open = new Intent[1];
        // Each pass idles the looper 500 ms, past the 400 ms hand-off, then drains the started
        // screens and keeps the last door screen among them.
        assertTrue(waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the main screen hands the key on after 400 ms
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                open[0] = OpenDoorActivity.class.getName().equals(i.getComponent().getClassName()) ? i : open[0];
            }
            return open[0] != null;
        }));
        SignedIn.open(open[0]);
        // Exactly one opening reaches the lock.
        assertTrue(waitFor(() -> lock.openLog.size() == 1));
    }

    @Test
    public void theOneKeyShortcutOpensTheOnlyPairedLock() {
        // One shortcut for the only paired lock, labelled "Open".
        KeyUtils.createUnlockShortcut(app, "Open");
        opensTheDoor(shortcut());
    }

    @Test
    public void aKeysShortcutOpensItsLock() {
        com.dorsario.lock.key.bean.KeyBean key = LockDatabase.getInstance().getKeys().get(0);
        KeyUtils.createDesktopShortcut(app, key);
        Intent intent = shortcut();
        // A key's shortcut carries that key's id under "key_id".
        assertEquals(key.id, intent.getStringExtra("key_id"));
        opensTheDoor(intent);
    }

    @Test
    public void shakingThePhoneOpensTheDoor() {
        SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        // A linear-acceleration sensor is added so the service has one to listen to.
        Sensor motion = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(motion);
        // Starts the service with its start action, the same way the app would.
        ShakeService service = Robolectric.buildService(ShakeService.class,
                new Intent(app, ShakeService.class).setAction("action.start")).create().startCommand(0, 1).get();
        // Waits out the 3 s in which shakes are ignored, plus 100 ms.
        assertTrue(waitFor(() -> System.currentTimeMillis() - service.getTime() > 3100)); // shakes within 3 s of the start are passed over
        // Sends up to 40 readings that alternate 10000 and 0 on the x axis, so the motion keeps
        // swinging, and stops as soon as a screen is started.
        for (int i = 0; i < 40 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(motion,
                    new float[]{i % 2 == 0 ? 10000f : 0f, 0f, 0f}).build());
        }
        Intent shake = shadowOf(app).getNextStartedActivity();
        // A shake starts the launcher screen, and creating that screen starts the main screen,
        // which then follows the same path as the shortcuts.
        assertEquals(LauncherActivity.class.getName(), shake.getComponent().getClassName());
        Robolectric.buildActivity(LauncherActivity.class, shake).create();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        opensTheDoor(main);
        // Stops the service so its listener does not stay registered into later tests.
        service.onDestroy();
    }
}
