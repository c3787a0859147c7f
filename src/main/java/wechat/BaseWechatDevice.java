package wechat;

import android.content.Context;

import app.device.ble.protocol.UuidConstants;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * A WeChat-protocol device whose data frames a subclass reads (onDataReceived) and answers
 * (sendResponse).
 */
public abstract class BaseWechatDevice extends WechatConnection {

    protected BaseWechatDevice(String mac, LsDeviceInfo device, Context context) {
        super(context, withMac(device, mac));
    }

    private static LsDeviceInfo withMac(LsDeviceInfo device, String mac) {
        if (device.getMacAddress() == null) {
            device.setMacAddress(mac);
        }
        return device;
    }

    /** A data frame from the device, as hex. */
    protected abstract void onDataReceived(String mac, String data);

    protected void sendResponse(byte[] frame, com.calrovia.ble.b.a.WriteOperation operation) {
        write(UuidConstants.WECHAT_SERVICE, UuidConstants.WECHAT_WRITE_CHARACTERISTIC, frame, operation);
    }
}
