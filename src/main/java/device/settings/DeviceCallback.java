/*
 * Adapts the listener callbacks to the app's own abstract names. Each of the three overrides is
 * final and only forwards its arguments to the matching abstract method, and the other listener
 * callbacks keep their empty defaults.
 */
package device.settings;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * The device callback as the app implements it: connection state, data, device information.
 */
public abstract class DeviceCallback extends DeviceStatusListener {
    public abstract void onConnectState(DeviceConnectState state, String mac);

    public abstract void onData(Object data, PacketProfile profile, String srcData);

    public abstract void onDeviceInfoRead(LsDeviceInfo device);

    @Override
    public final void onConnectStateChanged(String mac, DeviceConnectState state) {
        // The argument order flips: the listener gives the mac first, while onConnectState takes
        // the state first.
        onConnectState(state, mac);
    }

    @Override
    public final void onDataResult(Object data, PacketProfile profile, String srcData) {
        onData(data, profile, srcData);
    }

    @Override
    public final void onDeviceInfo(LsDeviceInfo device) {
        onDeviceInfoRead(device);
    }
}
