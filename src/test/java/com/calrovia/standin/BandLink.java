/*
 * Connects a BandStandIn to Robolectric's Bluetooth shadows so phone-side code can talk to it over
 * GATT. attach installs a connection interceptor on the band's device. When the phone connects,
 * the interceptor publishes the band's services for discovery and wraps the phone's callback. The
 * wrapper passes characteristic writes and the enabling of indications to the band, then feeds the
 * band's reply frames back as onCharacteristicChanged calls. advertise delivers one scan result to
 * every LE scan callback registered on the adapter. Connections made before attach are not
 * intercepted.
 */
package com.calrovia.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts the band stand-in behind Robolectric's Bluetooth shadows: its broadcast reaches the LE
 * scan, its services are discovered, and its answers to the phone's writes arrive as indications.
 */
public final class BandLink {
    /**
     * Only static helpers; no instances.
     */
    private BandLink() {
    }

    public static void attach(final BandStandIn band) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(band.mac);
        shadowOf(device).setName(band.name);
        // Runs on each connection to this device, so the services and the callback wrapping are
        // set up anew for each GATT object.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (BluetoothGattService service : band.services()) {
                shadow.addDiscoverableService(service);
            }
            // The phone's own callback is kept, and every event is forwarded to it before the band
            // reacts, so the phone sees its write or descriptor write confirmed before any reply
            // indications arrive.
            final BluetoothGattCallback phone = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    phone.onConnectionStateChange(g, status, newState);
                }

                @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
                    phone.onServicesDiscovered(g, status);
                }

                @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    phone.onCharacteristicRead(g, c, status);
                }

                @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    phone.onDescriptorWrite(g, d, status);
                    // Only the descriptor on the indicate characteristic makes the band send its
                    // opening frames; other descriptor writes just reach the phone.
                    if (BandStandIn.WECHAT_INDICATE.equals(d.getCharacteristic().getUuid())) {
                        indicate(g, band.onIndicationsEnabled(), phone);
                    }
                }

                @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    // The value is copied before the phone's callback runs, so the band gets the
                    // bytes as written even if that callback changes the characteristic's value.
                    byte[] written = c.getValue().clone();
                    phone.onCharacteristicWrite(g, c, status);
                    indicate(g, band.onWrite(c.getUuid(), written), phone);
                }
            });
            shadow.notifyConnection(band.mac);
        });
    }

    /**
     * Sends the frames in list order on the indicate characteristic. The same characteristic
     * object is reused, so its value is set right before each callback. An empty list sends
     * nothing.
     */
    private static void indicate(BluetoothGatt gatt, List<byte[]> frames, BluetoothGattCallback phone) {
        BluetoothGattCharacteristic c = gatt.getService(BandStandIn.WECHAT_SERVICE).getCharacteristic(BandStandIn.WECHAT_INDICATE);
        for (byte[] frame : frames) {
            c.setValue(frame);
            phone.onCharacteristicChanged(gatt, c);
        }
    }

    /** The band's broadcast, as the phone's running LE scans receive it. */
    public static void advertise(BandStandIn band) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(band.mac);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            // Every scan result reports a signal strength of -60.
            callback.onLeScan(device, -60, band.scanRecord());
        }
    }
}
