package device.settings;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * The device callback as the app implements it: connection state, data, device information.
 */
public abstract class j extends HintMessageDialog {
    public abstract void a(DeviceConnectState state, String mac);

    public abstract void a(Object data, PacketProfile profile, String srcData);

    public abstract void a(LsDeviceInfo device);

    @Override
    public final void onConnectStateChanged(String mac, DeviceConnectState state) {
        a(state, mac);
    }

    @Override
    public final void onDataResult(Object data, PacketProfile profile, String srcData) {
        a(data, profile, srcData);
    }

    @Override
    public final void onDeviceInfo(LsDeviceInfo device) {
        a(device);
    }
}
