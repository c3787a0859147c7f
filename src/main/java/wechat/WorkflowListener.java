/*
 * Drives a WorkflowConnection through its connect workflow from GATT callbacks, each step calling
 * nextWorkflow and processWorkflow on the shared connection. Service discovery, device-info read
 * completion, indicate enabling and the feature read each advance one step. Write completions
 * during the auth and init receive steps advance only if the device's reply was already stored on
 * the connection; otherwise a late-ack note is logged. A write matching the head of
 * pendingCommands schedules resendTask after 3 s. Notifications go to pushDataReceiver and
 * disconnects to onDisconnected.
 */
package wechat;

import android.os.Message;
import android.util.Log;

import app.device.ble.gatt.callback.event.ServiceDiscoveryEvent;
import app.device.parse.ByteUtils;
import app.device.parse.PacketParser;
import app.device.parse.UuidUtils;
import app.device.ble.protocol.UuidConstants;
import app.device.ble.protocol.UuidRegistry;
import app.device.ble.protocol.connection.BaseCallback;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;

import java.util.UUID;

class WorkflowListener extends BaseCallback
{

    /**
     * Connection whose workflow, flags, queues and handler every callback here reads and updates.
     */
    final WorkflowConnection connection;

    WorkflowListener(WorkflowConnection connection)
    {
        super();
        this.connection = connection;
    }

    @Override
    public void onServicesDiscovered(ServiceDiscoveryEvent event)
    {
        // The parsed protocol type is stored without a null check before the workflow advances.
        connection.protocolType = UuidRegistry.getInstance().parseProtocolType(event.getServiceUuids());
        connection.processWorkflow(connection.nextWorkflow());
    }

    @Override
    public void onCharacteristicStatusChanged(CharacteristicStatus status, boolean success, UUID serviceUuid,
                                              UUID characterUuid)
    {
        String logInfo;
        if (CharacteristicStatus.READ_DONE == status)
        {
            // READ_DONE advances the workflow only in READ_DEVICE_INFO; other read completions,
            // and statuses other than READ_DONE and ENABLE_DONE, fall through to readNext.
            if (com.calrovia.ble.b.d.WorkflowStep.READ_DEVICE_INFO == connection.workflow)
            {
                logInfo = "Read device info complete, deviceInfo=" + connection.device;
                connection.printLog(connection.buildLog(connection.device.getMacAddress(), logInfo, com.calrovia.ble.a.c.a.ReportType.Warning_Message, null,
                        true));
                connection.processWorkflow(connection.nextWorkflow());
                return;
            }
        }

        else if (CharacteristicStatus.ENABLE_DONE == status)
        {
            connection
                    .printLog(connection.buildStatusLog(connection.device.getMacAddress(), "enable character complete", com.calrovia.ble.a.c.a.ReportType.Warning_Message,
                            null, true));
            connection.enabled = true;
            // Enabling advances the workflow only in SET_INDICATE_FOR_CHARACTERISTICS; in any
            // other step it is just logged, and neither path requests the next read.
            if (connection.workflow == com.calrovia.ble.b.d.WorkflowStep.SET_INDICATE_FOR_CHARACTERISTICS)
            {
                connection.processWorkflow(connection.nextWorkflow());
            }
            else
            {
                logInfo = "currentWorkingflow err, Workingflow=" + connection.workflow;
                connection
                        .printLog(connection.buildStatusLog(connection.device.getMacAddress(), logInfo, com.calrovia.ble.a.c.a.ReportType.Warning_Message, null,
                                true));
            }
            return;
        }
        connection.readNext();
    }

    @Override
    public void onDeviceEvent(String event)
    {
        // Any device event stops scanning.
        connection.stopScan();
    }

    /**
     * 设备连接状态变化回调入口函数，收到断开连接事件后，触发后续设备事件的处理；
     */
    @Override
    public void onConnectStateChanged(String responseCode, DeviceConnectState connectionState)
    {
        // Every state change is stored; the disconnect follow-up is left entirely to
        // onDisconnected.
        connection.setConnectState(connectionState);
        if (DeviceConnectState.DISCONNECTED == connectionState)
        {
            connection.onDisconnected();
        }
    }

    @Override
    public void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] rawData)
    {
        // Reads are matched on the data service first, then on the feature and voltage
        // characteristics; reads matching none of these are dropped without requesting the next
        // read.
        if (UuidConstants.DATA_SERVICE_UUID.equals(serviceUuid))
        {
            connection.onPushData(serviceUuid, characteristicUuid, rawData);
            connection.readNext();
        }
        else if (UuidConstants.FEATURE_CHARACTERISTIC_UUID.equals(characteristicUuid))
        {
            // Feature flags are stored on the connection before the workflow advances, so later
            // steps can use them.
            connection.feature = PacketParser.parseFeatureFlags(rawData);
            String resultData = "R<<feature<< " + ByteUtils.toHexString(rawData) + ",feature=" + connection.feature;
            connection.printLog(connection.buildLog(connection.macAddress, resultData, com.calrovia.ble.a.c.a.ReportType.Read_Character,
                    UuidUtils.formatUuid(characteristicUuid), true));
            connection.processWorkflow(connection.nextWorkflow());
        }
        else if (UuidConstants.VOLTAGE_CHARACTERISTIC_UUID.equals(characteristicUuid))
        {
            String logInfo = "R<<voltage<< " + ByteUtils.toHexString(rawData);
            com.calrovia.ble.a.f.LogWriter.log(this, logInfo, Log.VERBOSE);
            com.calrovia.ble.a.f.ReportWriter.getInstance()
                    .report(connection.macAddress, com.calrovia.ble.a.c.a.ReportType.Read_Response, true, logInfo, null);
            // The next read is requested before the voltage bytes are posted with arg1 3, so the
            // read queue keeps moving while the handler processes them later.
            connection.readNext();
            Message message = connection.handler.obtainMessage();
            message.arg1 = 3;
            message.obj = rawData;
            connection.handler.sendMessage(message);
        }
    }

    /**
     * 写入完成后，若认证/初始化的应答已到达则推进流程；未确认的命令在3秒后重发。
     */
    @Override
    public void onWriteCompleted(UUID serviceUuid, final UUID characteristicUuid, byte[] value, com.calrovia.ble.b.a.WriteOperation operationCode)
    {
        String logInfo = "write complete workflow:" + connection.workflow + ",serice uuid:"
                + UuidUtils.formatUuid(serviceUuid)
                + ",characteristic uuid:" + UuidUtils.formatUuid(characteristicUuid);
        connection.printLog(
                connection.buildLog(connection.macAddress, logInfo, com.calrovia.ble.a.c.a.ReportType.Warning_Message, null, true));
        // Advances only when the auth confirmation or init response arrived before this write
        // completed.
        if ((connection.workflow == com.calrovia.ble.b.d.WorkflowStep.RECEIVE_AUTH && connection.authConfirmed)
                || (connection.workflow == com.calrovia.ble.b.d.WorkflowStep.RECEIVE_INIT && connection.initResponse != null))
        {
            // The workflow field is assigned before processWorkflow, whereas other callers pass
            // nextWorkflow straight in.
            connection.workflow = connection.nextWorkflow();
            connection.processWorkflow(connection.workflow);
        }
        else if (connection.workflow == com.calrovia.ble.b.d.WorkflowStep.RECEIVE_AUTH
                || connection.workflow == com.calrovia.ble.b.d.WorkflowStep.RECEIVE_INIT)
        {
            // In a receive step with no reply yet, the write is only logged and the workflow stays
            // put.
            connection.printLog(
                connection.buildLog(connection.macAddress, "write complete slower than ACK", com.calrovia.ble.a.c.a.ReportType.Warning_Message, null, true));
        }
        connection.readNext();

        // Writes to the untracked characteristic never schedule a resend.
        if (!characteristicUuid.equals(UuidConstants.UNTRACKED_WRITE_CHARACTERISTIC_UUID))
        {
            // The head of pendingCommands is only peeked, not removed; if its bytes match the
            // written value, resendTask is posted to run 3000 ms later.
            PendingCommand packet = connection.pendingCommands.peek();
            if (packet != null)
            {
                if (packet.matches(value))
                {
                    connection.printLog(
                            connection.buildLog(connection.macAddress, "write command completed, 3s resend", com.calrovia.ble.a.c.a.ReportType.Warning_Message, null, true));
                    connection.handler.postDelayed(connection.resendTask, 3000);
                }
            }
        }
    }

    @Override
    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] value)
    {
        // 订阅通道数据推送
        connection.pushDataReceiver.receive(characteristicUuid, value);
    }
}
