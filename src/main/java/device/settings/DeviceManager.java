package device.settings;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.ManagerStatus;

/**
 * The device manager under the names part of the app calls it by; see {@link LsDeviceManager}.
 */
public abstract class DeviceManager extends DeviceSettings {

    public static LsDeviceManager getInstance() {
        return LsDeviceManager.getInstance();
    }

    public abstract void initManager();

    public abstract DeviceConnectState getDeviceConnectState(String mac);

    public abstract ManagerStatus getManagerStatus();
}
