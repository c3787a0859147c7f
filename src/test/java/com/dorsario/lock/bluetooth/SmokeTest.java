package com.dorsario.lock.bluetooth;

import android.bluetooth.BluetoothAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.dorsario.standin.lock.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void scan() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        LockRadio.install(c, new StandInLock("8C:DE:52:A1:B2:C3", "TSL_8CDE52A1B2C3", "123456"));
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        System.out.println("enabled " + a.isEnabled() + " scanner " + a.getBluetoothLeScanner());
        com.dorsario.lock.library.scan.BluetoothScanner.getInstance(c).startScan();
        android.bluetooth.BluetoothAdapter m = ((android.bluetooth.BluetoothManager) c.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        System.out.println("same " + (m == a) + " cbs " + org.robolectric.Shadows.shadowOf(m.getBluetoothLeScanner()).getScanCallbacks().size() + " name " + a.getRemoteDevice("8C:DE:52:A1:B2:C3").getName());
        System.out.println("devices " + com.dorsario.lock.library.scan.BluetoothScanner.getInstance(c).getDevices());
    }
}
