package device.settings.api.uuid.channel.wechat;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;

import wechat.WechatConnection;

/**
 * A pedometer that speaks only the WeChat protocol (no A5 service): the same frames, and no
 * history to sync again after a disconnect.
 */
public class WechatSession extends WechatConnection {
    public WechatSession(Context context, LsDeviceInfo device) {
        super(context, device);
    }
}
