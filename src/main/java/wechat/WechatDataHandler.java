/*
 * Handles one incoming WeChat-protocol data frame. The hex in the first argument is decoded into a
 * payload, and the payload's first byte, as two hex characters, selects a packet profile. For an
 * accepted profile a confirmation built from the second argument is written back, and the payload
 * is then passed to the listener. Frames whose profile is neither the glucose-meter profile nor a
 * band packet are logged and dropped without any response.
 */
package wechat;

import android.content.Context;

import app.device.parse.ByteUtils;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.PacketProfile;

public class WechatDataHandler extends BaseWechatDevice
{

    public WechatDataHandler(String mac, LsDeviceInfo device, Context context)
    {
        super(mac, device, context);
    }

    /**
     * 通用的新数据接收处理流程：
     * 1)、数据解析完成后，按照SDK自定义的中间格式中间格式的数据，
     * 2)、按照微信协议的通用格式，响应数据，
     * 3)、通用回调接口，回调到上层用户；
     */
    @Override
    protected void onDataReceived(String mac, String broadcastData)
    {
        // The packet code stays empty when the first argument does not parse as hex or the payload
        // is empty.
        String packetCode = "";
        String dynamicData;
        byte[] rawData = ByteUtils.parseHex(mac);
        if (rawData != null)
        {
            dynamicData = com.calrovia.ble.b.c.WechatFrame.payloadHex(rawData);
            if (dynamicData != null && !dynamicData.equals(""))
            {
                packetCode = dynamicData.substring(0, 2);
            }
        }
        else
        {
            // Unparseable input still reaches the profile lookup, and an accepted profile forwards
            // this empty payload.
            dynamicData = "";
        }
        PacketProfile packetProfile = com.calrovia.ble.b.c.WechatFrame.profileOf(packetCode);
        // Only GLUCOSE_METER_98 skips the WechatFrame.isBandPacket(packetProfile) check. It is always confirmed and
        // passed on.
        if (PacketProfile.GLUCOSE_METER_98 == packetProfile)
        {
            // The confirmation is written as RESPONSE_WECHAT_DATA_CONFIRM before the listener is
            // told, so the device is acknowledged even when no listener is set.
            byte[] commandData = com.calrovia.ble.b.c.WechatFrame.dataResponse(broadcastData, true, packetCode);
            sendResponse(commandData, com.calrovia.ble.b.a.WriteOperation.RESPONSE_WECHAT_DATA_CONFIRM);
            if (getListener() != null)
            {
                getListener().onParsedData(device, dynamicData, packetProfile);
            }
        }
        else
        {
            // Any profile other than the glucose meter must be a band packet, or the frame is
            // logged and dropped unanswered.
            boolean isBleProtocol = com.calrovia.ble.b.c.WechatFrame.isBandPacket(packetProfile);
            if (!isBleProtocol)
            {
                com.calrovia.ble.a.f.LogWriter.log(this, "Error,failed to parse wechat pedometer data..." + mac, 1);
                return;
            }
            byte[] commandData = com.calrovia.ble.b.c.WechatFrame.dataResponse(broadcastData, true, packetCode);
            sendResponse(commandData, com.calrovia.ble.b.a.WriteOperation.RESPONSE_WECHAT_DATA_CONFIRM);
            if (getListener() != null)
            {
                getListener().onParsedData(device, dynamicData, packetProfile);
            }
        }
    }

}
