/*
 * Drives a band through a handshake and relays its data. nextWorkflow and processWorkflow step
 * from enabling indications, through waiting for auth and init, to the syncing step, while
 * onHandlerMessage answers each indicated frame by its command. Every outgoing frame goes through
 * send, which queues a write callback in write order. handleWriteComplete and onWriteFailed each
 * take the oldest callback, and a disconnect fails the rest. Parsed data and battery levels reach
 * the channel's listener, and band events go to the event listener.
 */
package wechat;

import android.content.Context;
import android.os.Message;

import app.device.ble.protocol.UuidConstants;
import app.device.parse.ByteUtils;
import app.device.parse.PacketParser;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.RemoteControlCmd;
import com.calrovia.ble.bean.FrameMessage;

import device.settings.RequestCallback;
import device.settings.api.uuid.channel.ConnectionChannel;

import java.util.LinkedList;
import java.util.UUID;

/**
 * A band on the WeChat-protocol path (service FEE7, protocol A5): after indications are on, the
 * band asks for auth and init, then sends its data packets in data frames; each is parsed and
 * confirmed. Settings go to the band in push frames, one after another.
 */
public class WechatConnection extends ConnectionChannel {
    /**
     * Holds one entry per frame written, in write order; null entries keep later callbacks lined
     * up with their writes.
     */
    private final LinkedList<RequestCallback> writeCallbacks = new LinkedList<RequestCallback>();
    private final DataEventListener events = new DataEventListener(this);

    public WechatConnection(Context context, LsDeviceInfo device) {
        super(context, device);
        setGattEvents(new ConnectionListener(this));
    }

    @Override
    public com.calrovia.ble.b.d.WorkflowStep nextWorkflow() {
        // Maps the step just processed to the one after it; any step other than the three named
        // ones leads to PROCESSING_UPLOADED_RESULTS.
        switch (workflow) {
            case FREE:
                return com.calrovia.ble.b.d.WorkflowStep.SET_INDICATE_FOR_CHARACTERISTICS;
            case SET_INDICATE_FOR_CHARACTERISTICS:
                return com.calrovia.ble.b.d.WorkflowStep.RECEIVE_AUTH;
            case RECEIVE_AUTH:
                return com.calrovia.ble.b.d.WorkflowStep.RECEIVE_INIT;
            default:
                return com.calrovia.ble.b.d.WorkflowStep.PROCESSING_UPLOADED_RESULTS;
        }
    }

    @Override
    public void processWorkflow(com.calrovia.ble.b.d.WorkflowStep step) {
        // The step is recorded before acting on it, so nextWorkflow and isReady see it even if
        // enabling the indication fails.
        workflow = step;
        switch (step) {
            case SET_INDICATE_FOR_CHARACTERISTICS:
                if (!enableIndication(UuidConstants.WECHAT_SERVICE, UuidConstants.WECHAT_INDICATE_CHARACTERISTIC)) {
                    log("failed to enable indication");
                }
                break;
            case PROCESSING_UPLOADED_RESULTS:
                // Entering this step is what isReady checks, and the listener hears
                // onReadCompleted each time it is entered.
                state = com.calrovia.ble.a.BusyState.SYNCING;
                if (getListener() != null) {
                    getListener().onReadCompleted(device);
                }
                break;
            default:
                // RECEIVE_AUTH, RECEIVE_INIT: the band speaks next
                break;
        }
    }

    /** Frames the band indicated (see ConnectionListener, message 2). */
    @Override
    protected void onHandlerMessage(Message msg) {
        // Only message 2 carrying a FrameMessage is handled; anything else is dropped without a
        // log.
        if (msg.arg1 != 2 || !(msg.obj instanceof FrameMessage)) {
            return;
        }
        byte[] frame = (byte[]) ((FrameMessage) msg.obj).getData();
        int command = com.calrovia.ble.b.c.WechatFrame.command(frame);
        // A negative command marks a frame that could not be read, so its sequence is not read and
        // 0 is used.
        int sequence = command >= 0 ? com.calrovia.ble.b.c.WechatFrame.sequence(frame) : 0;
        switch (command) {
            case com.calrovia.ble.b.c.WechatFrame.AUTH_REQUEST:
                // The response echoes the request's sequence, and the handshake then waits for
                // init.
                send(com.calrovia.ble.b.c.WechatFrame.frame(com.calrovia.ble.b.c.WechatFrame.AUTH_RESPONSE, sequence, new byte[]{0}),
                        com.calrovia.ble.b.a.WriteOperation.RESPONSE_WECHAT_AUTH, null);
                processWorkflow(com.calrovia.ble.b.d.WorkflowStep.RECEIVE_INIT);
                break;
            case com.calrovia.ble.b.c.WechatFrame.INIT_REQUEST:
                send(com.calrovia.ble.b.c.WechatFrame.frame(com.calrovia.ble.b.c.WechatFrame.INIT_RESPONSE, sequence, timePayload()),
                        com.calrovia.ble.b.a.WriteOperation.RESPONSE_WECHAT_INIT, null);
                // Answering init with the phone's time completes the handshake and enters the
                // syncing step.
                processWorkflow(com.calrovia.ble.b.d.WorkflowStep.PROCESSING_UPLOADED_RESULTS);
                break;
            case com.calrovia.ble.b.c.WechatFrame.SEND_DATA_REQUEST:
                onBandPacket(com.calrovia.ble.b.c.WechatFrame.payload(frame), sequence);
                break;
            default:
                log("not a WeChat frame: " + ByteUtils.toHexString(frame));
        }
    }

    /** The phone's clock for the band: utc seconds (4 bytes). */
    private static byte[] timePayload() {
        return app.device.parse.IntBytes.toBytes((int) (System.currentTimeMillis() / 1000L));
    }

    private void onBandPacket(byte[] packet, int sequence) {
        // An empty packet has no type byte, so it is neither parsed nor confirmed.
        if (packet.length == 0) {
            return;
        }
        // The first byte, as hex, picks the profile used for parsing and is echoed in the
        // confirmation.
        String code = ByteUtils.toHexString(new byte[]{packet[0]});
        PacketProfile profile = com.calrovia.ble.b.c.WechatFrame.profileOf(code);
        FrameMessage message = new FrameMessage();
        message.setLsDevice(device);
        message.setMacAddress(macAddress);
        message.setData(ByteUtils.toHexString(packet));
        message.setPacketType(profile);
        message.setServiceName(serviceUuid);
        // Profiles that are not band packets stay unparsed, so the confirmation carries false for
        // them, as it does when the parser returns null.
        Object data = com.calrovia.ble.b.c.WechatFrame.isBandPacket(profile) ? PacketParser.parseDataByProfile(profile, message) : null;
        // The confirmation is written before the listener hears the data.
        send(com.calrovia.ble.b.c.WechatFrame.dataResponse(message.getData().toString(), data != null, code),
                com.calrovia.ble.b.a.WriteOperation.RESPONSE_WECHAT_DATA_CONFIRM, null);
        if (data != null && getListener() != null) {
            getListener().onParsedData(device, data, profile);
        }
    }

    /** A band-raised event (0xA1 push): the remote-control command in its second byte. */
    public void handlePushData(byte[] data) {
        // The & 0xff mask reads the byte as unsigned, so 0xFF gives 255 rather than -1. Data of
        // one byte or less gives Unknown.
        RemoteControlCmd cmd = data.length > 1 ? RemoteControlCmd.getRemoteControlCmd(data[1] & 0xff) : RemoteControlCmd.Unknown;
        events.onEvent(macAddress, cmd);
    }

    /** Sends a band packet (a setting) in a push frame; the callback hears when it was written. */
    public void sendCommand(byte[] packet, RequestCallback callback) {
        // Every push frame is sent with sequence 0; its callback is queued with the write like any
        // other.
        send(com.calrovia.ble.b.c.WechatFrame.frame(com.calrovia.ble.b.c.WechatFrame.PUSH_DATA, 0, packet), com.calrovia.ble.b.a.WriteOperation.PUSH_WECHAT_DATA, callback);
    }

    private void send(byte[] frame, com.calrovia.ble.b.a.WriteOperation operation, RequestCallback callback) {
        synchronized (writeCallbacks) {
            // The callback is queued before the write starts, so a completion that arrives at once
            // still finds it.
            writeCallbacks.add(callback);
        }
        write(UuidConstants.WECHAT_SERVICE, UuidConstants.WECHAT_WRITE_CHARACTERISTIC, frame, operation);
    }

    @Override
    public void handleWriteComplete() {
        RequestCallback callback;
        synchronized (writeCallbacks) {
            // The oldest entry is taken, pairing writes and callbacks by order; a null entry is
            // consumed without a call.
            callback = writeCallbacks.poll();
        }
        if (callback != null) {
            callback.onSuccess(macAddress);
        }
        super.handleWriteComplete();
    }

    @Override
    protected void onWriteFailed() {
        RequestCallback callback;
        synchronized (writeCallbacks) {
            // This uses the same pairing as on success, so a failure does not shift later
            // callbacks onto the wrong writes.
            callback = writeCallbacks.poll();
        }
        if (callback != null) {
            callback.onFailure(3);
        }
    }

    @Override
    public void onAbnormalDisconnect() {
        super.onAbnormalDisconnect();
        failPendingWrites();
    }

    @Override
    public void closeWithStatus(com.calrovia.ble.bean.constant.DisconnectStatus status) {
        super.closeWithStatus(status);
        failPendingWrites();
    }

    private void failPendingWrites() {
        LinkedList<RequestCallback> pending;
        synchronized (writeCallbacks) {
            // The list is copied and cleared under the lock and then walked, so a callback that
            // sends again cannot change the list being walked, and its new entry survives.
            pending = new LinkedList<RequestCallback>(writeCallbacks);
            writeCallbacks.clear();
        }
        for (RequestCallback callback : pending) {
            if (callback != null) {
                callback.onFailure(3);
            }
        }
    }

    /** Reads the battery level; the value arrives in onPushData. */
    public void readBattery() {
        queueRead(UuidConstants.BATTERY_SERVICE, UuidConstants.VOLTAGE_CHARACTERISTIC_UUID);
        readNext();
    }

    @Override
    public void onPushData(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        if (UuidConstants.VOLTAGE_CHARACTERISTIC_UUID.equals(characteristicUuid) && getListener() != null) {
            // The level is the first byte read as unsigned (0 to 255), or -1 when no bytes came.
            // Other characteristics are ignored.
            com.calrovia.ble.bean.Voltage battery = new com.calrovia.ble.bean.Voltage(0, data != null && data.length > 0 ? data[0] & 0xff : -1, 0);
            battery.setSourceData(data);
            getListener().onEvent(device, battery);
        }
    }

    public boolean isReady() {
        // Needs both a live connection and a finished handshake; either one alone is not ready.
        return getConnectState() == DeviceConnectState.CONNECTED_SUCCESS
                && workflow == com.calrovia.ble.b.d.WorkflowStep.PROCESSING_UPLOADED_RESULTS;
    }
}
