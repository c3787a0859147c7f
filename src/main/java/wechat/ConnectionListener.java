/*
 * Turns GATT callbacks for one WechatConnection into state changes and workflow steps on that
 * connection. Every callback reads and writes fields held directly on the shared connection
 * (protocolType, serviceUuid, workflow, state, enabled), so the order in which callbacks arrive
 * drives progress. Service discovery picks the protocol and starts the workflow, each completed
 * read advances it, and a disconnect either ends the session or schedules a timeout. Notifications
 * are routed by their first byte: random and user-info frames are handled here, and any other
 * frame is queued to the connection's handler.
 */
package wechat;

import android.os.Message;
import android.util.Log;

import app.device.ble.gatt.callback.event.ServiceDiscoveryEvent;
import app.device.parse.ByteUtils;
import app.device.parse.IntBytes;
import app.device.ble.protocol.UuidRegistry;
import app.device.ble.protocol.connection.BaseCallback;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.ScaleUser;

import java.util.UUID;

class ConnectionListener extends BaseCallback
{

    /**
     * Connection whose fields every callback here reads and writes; its inner device object is the
     * descriptor passed to listener callbacks.
     */
    final WechatConnection device;

    ConnectionListener(WechatConnection connection)
    {
        super();
        device = connection;
    }

    /**
     * 发现服务后，判断 协议类型；
     */
    @Override
    public void onServicesDiscovered(ServiceDiscoveryEvent event)
    {
        // Only the first discovered service UUID is recorded, while protocol matching below
        // considers the whole list.
        device.serviceUuid = (UUID) event.getServiceUuids().get(0);
        device.protocolType = UuidRegistry.getInstance().matchProtocolType(event.getServiceUuids());
        // With no matching protocol the connection is closed with CANCEL status and is never
        // marked connected.
        if (device.protocolType != null)
        {
            device.device.setProtocolType(device.protocolType.toString());
            device.setConnectState(DeviceConnectState.CONNECTED_SUCCESS);
            com.calrovia.ble.a.f.LogWriter.log(this,
                    "current discovered service-" + device.serviceUuid + " ;protocol type-" + device.protocolType,
                    Log.DEBUG);
            // CONNECTED_SUCCESS is set only after a protocol match, and only then is the next
            // workflow step started.
            device.processWorkflow(device.nextWorkflow());
        }
        else
        {
            com.calrovia.ble.a.f.LogWriter.log(this, "Error,failed to get device protocol..." + event.getServiceUuids().toString(), 1);
            device.closeWithStatus(DisconnectStatus.CANCEL);
        }
    }


    @Override
    public void onCharacteristicStatusChanged(CharacteristicStatus status, boolean success, UUID serviceUuid, UUID characterUuid)
    {
        if (CharacteristicStatus.READ_DONE == status)
        {
            // The read-completed callback fires only while the connection is SYNCING, but the
            // workflow advances after every READ_DONE.
            if (com.calrovia.ble.a.BusyState.SYNCING == device.state && device.getListener() != null)
            {
                device.getListener().onReadCompleted(device.device);
            }
            device.processWorkflow(device.nextWorkflow());
        }
        else if (CharacteristicStatus.ENABLE_DONE == status)
        {
            // Enable completion sets the flag and hands off to onCharacteristicEnabled without
            // advancing the workflow here; any other status is ignored.
            device.enabled = true;
            device.onCharacteristicEnabled(status);
            return;
        }
    }

    @Override
    public void onDeviceEvent(String event)
    {
        device.stopScan();
    }

    @Override
    public void onConnectStateChanged(String mac, DeviceConnectState connectionState)
    {
        // Every state change is stored, but only DISCONNECTED gets further handling.
        device.setConnectState(connectionState);
        if (DeviceConnectState.DISCONNECTED == connectionState)
        {
            // A disconnect the connection asked for closes with REQUEST status and returns before
            // any abnormal-disconnect report.
            if (device.isRequestingDisconnect())
            {
                device.closeWithStatus(DisconnectStatus.REQUEST);
                device.disconnect();
                return;
            }
            // A live connectionHandle makes the loss unexpected, so it is reported as
            // Abnormal_Disconnect; without one the callback stops here.
            if (device.connectionHandle != null)
            {
                com.calrovia.ble.a.f.ReportWriter.getInstance().report(device.macAddress,
                        com.calrovia.ble.a.c.a.ReportType.Abnormal_Disconnect, true,
                        device.getSessionId(), null);
                device.onAbnormalDisconnect();
                if (ProtocolType.A3_3 == device.protocolType)
                {
                    // For A3_3, losing the link while the start-measure command is the current
                    // step posts a message with arg1 1 and obj true to the handler.
                    if (device.workflow == com.calrovia.ble.b.d.WorkflowStep.WRITE_START_MEASURE_COMMAND_TO_DEVICE)
                    {
                        Message message = device.handler.obtainMessage();
                        message.arg1 = 1;
                        message.obj = true;
                        device.handler.sendMessage(message);
                    }
                }
            }
            else
            {
                return;
            }
            // Losing the link while uploaded results are processed ends the session as a request;
            // otherwise the connection is marked FREE and timeoutTask runs 5000 ms later.
            if (com.calrovia.ble.b.d.WorkflowStep.PROCESSING_UPLOADED_RESULTS == device.workflow)
            {
                device.closeWithStatus(DisconnectStatus.REQUEST);
                device.disconnect();
                device.getListener().onConnectStateChanged(device.device, device);
            }
            else
            {
                device.state = com.calrovia.ble.a.BusyState.FREE;
                device.handler.postDelayed(device.timeoutTask, 5 * 1000);
            }
        }
    }

    @Override
    public void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data)
    {
        // Each read value is pushed to the connection, then the next queued read is requested.
        device.onPushData(serviceUuid, characteristicUuid, data);
        device.readNext();
    }

    @Override
    public void onWriteCompleted(UUID serviceUuid, UUID characteristicUuid, byte[] data,
                                 com.calrovia.ble.b.a.WriteOperation operationCode)
    {
        device.handleWriteComplete();
    }

    @Override
    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] rawData)
    {
        // The first byte selects the route: 0xA1 goes to handlePushData, 0xC0 is parsed as a scale
        // user record, and any other value is forwarded below.
        if (rawData[0] == (byte) 0xA1)
        {
            com.calrovia.ble.a.f.LogWriter.log(this, "receive push data(0xa1) random—" + ByteUtils.toHexString(rawData), Log.DEBUG);
            device.handlePushData(rawData);
            return;
        }
        if (rawData[0] == (byte) 0xC0)
        {
            com.calrovia.ble.a.f.LogWriter.log(this, "receive push data(0xc0) user info—" + ByteUtils.toHexString(rawData), Log.DEBUG);
            ScaleUser userInfo = IntBytes.parseWeightUser(rawData);
            if (device.getListener() != null)
            {
                device.getListener().onParsedData(device.device, userInfo, PacketProfile.A3_PRODUCT_USER_INFO);
            }
            return;
        }
        else
            com.calrovia.ble.a.f.LogWriter.log(this, "measurement data is being uploaded.", Log.DEBUG);
        // Other frames are wrapped with their characteristic UUID and posted to the handler with
        // arg1 2, so they are processed later by the handler rather than inside this callback.
        com.calrovia.ble.bean.FrameMessage handlerMessage = new com.calrovia.ble.bean.FrameMessage();
        handlerMessage.setCharacteristic(characteristicUuid);
        handlerMessage.setData(rawData);
        Message message = device.handler.obtainMessage();
        message.arg1 = 2;
        message.obj = handlerMessage;
        device.handler.sendMessage(message);
    }
}
