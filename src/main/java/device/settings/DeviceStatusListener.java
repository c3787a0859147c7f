package device.settings;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DataSyncingState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

/**
 * What the app hears about its devices: connection, data, sync progress. Every method does
 * nothing by default.
 */
public abstract class DeviceStatusListener {
    public void onConnectStateChanged(String mac, DeviceConnectState state) {
    }

    /** Device information read after connecting (model, versions). */
    public void onDeviceInfo(LsDeviceInfo device) {
    }

    /** A parsed packet, its profile and the packet as hex. */
    public void onDataResult(Object data, PacketProfile profile, String srcData) {
    }

    public void onDeviceDisconnected(LsDeviceInfo device) {
    }

    public void onUserInfoUpdated(String mac, String deviceId, ProductUserInfoType type) {
    }

    public void onServiceStateChanged(String serviceName, CallerServiceState state) {
    }

    public void onWeightUserInfo(WeightUserInfo info) {
    }

    public void onSyncStateChanged(String mac, DataSyncingState state, int progress) {
    }
}
