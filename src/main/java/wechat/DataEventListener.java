/*
 * Forwards each device event to the connection's listener with its device descriptor, ignoring the
 * MAC argument; without a listener events are dropped.
 */
package wechat;

class DataEventListener extends com.calrovia.ble.b.b.DeviceEventListener
{

    final WechatConnection device;

    DataEventListener(WechatConnection connection)
    {
        super();
        device = connection;
    }

    @Override
    public void onEvent(String MACAddress, Object event)
    {
        if (device.getListener() != null)
        {
            device.getListener().onEvent(device.device, event);
        }
    }
}
