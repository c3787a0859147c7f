/*
 * Runs a BLE device link through a fixed sequence of steps and turns the device's packets into
 * listener callbacks. nextWorkflow names the step that follows the current one, and
 * processWorkflow records that step and starts its work: reading the feature characteristic,
 * switching on its indications, and finally marking the link as syncing. Commands from sendCommand
 * wait in pendingCommands, and resendTask can write the head of that queue again. Any non-empty
 * packet on PushDataReceiver counts as the answer to that head: it removes the head, cancels a
 * scheduled resend, and parses the packet. onDisconnected empties the queue so nothing is written
 * after the link is gone.
 */
package wechat;

import android.content.Context;
import android.os.Message;

import app.device.ble.protocol.UuidConstants;
import app.device.parse.ByteUtils;
import app.device.parse.PacketParser;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.FeatureFlags;
import com.calrovia.ble.bean.FrameMessage;

import device.settings.api.uuid.channel.ConnectionChannel;

import java.util.LinkedList;
import java.util.UUID;

/**
 * A scale or meter on its own data service (protocols A2 ... A6): read its features, switch on
 * indications, then parse each measurement packet it sends. Commands are written again after 3 s
 * until the device answers, at most three times.
 */
public class WorkflowConnection extends ConnectionChannel {
    FeatureFlags feature;
    boolean authConfirmed;
    Object initResponse;
    /**
     * A FIFO of commands still waiting for an answer. Only the head is ever written again, and the
     * next non-empty packet removes the head whatever that packet contains.
     */
    final LinkedList<PendingCommand> pendingCommands = new LinkedList<PendingCommand>();

    final Runnable resendTask = new Runnable() {
        @Override
        public void run() {
            PendingCommand head = pendingCommands.peek();
            if (head == null) {
                return;
            }
            // The count is raised before the test, so the run that takes it past 3 drops the
            // command instead of writing it again. Commands behind it stay queued for a later run.
            if (++head.attempts > 3) {
                pendingCommands.poll();
                return;
            }
            // Sends the same bytes over the same characteristic and write type as sendCommand, so
            // a resend cannot be told apart from the first write.
            write(UuidConstants.DATA_SERVICE_UUID, UuidConstants.UNTRACKED_WRITE_CHARACTERISTIC_UUID, head.value,
                    com.calrovia.ble.b.a.WriteOperation.WRITE_COMMAND);
        }
    };

    /** Measurement packets from the data service. */
    final class PushDataReceiver {
        void receive(UUID characteristic, byte[] value) {
            // An empty or null packet returns before the queue is touched, so it does not count as
            // an answer and any scheduled resend stays pending.
            if (value == null || value.length == 0) {
                return;
            }
            // poll returns null on an empty list, so a packet that arrives with nothing pending is
            // still parsed.
            pendingCommands.poll();
            handler.removeCallbacks(resendTask);
            // The mask keeps the command byte in the range 0 to 255. For example, 0xA2 gives 162
            // rather than -94 before the profile is chosen from it.
            PacketProfile profile = PacketParser.profileFromCommand(value[0] & 0xff);
            FrameMessage message = new FrameMessage();
            message.setLsDevice(device);
            message.setMacAddress(macAddress);
            message.setCharacteristicName(characteristic);
            message.setData(ByteUtils.toHexString(value));
            // The parser receives the packet as a hex string in the message. A null result is
            // dropped without telling the listener.
            Object data = PacketParser.parseDataByProfile(profile, message);
            if (data != null && getListener() != null) {
                getListener().onParsedData(device, data, profile);
            }
        }
    }

    final PushDataReceiver pushDataReceiver = new PushDataReceiver();

    public WorkflowConnection(Context context, LsDeviceInfo device) {
        super(context, device);
        setGattEvents(new WorkflowListener(this));
    }

    @Override
    public com.calrovia.ble.b.d.WorkflowStep nextWorkflow() {
        // Only FREE and READ_DEVICE_INFO have their own successors. Every other step,
        // PROCESSING_UPLOADED_RESULTS included, leads to PROCESSING_UPLOADED_RESULTS.
        switch (workflow) {
            case FREE:
                return com.calrovia.ble.b.d.WorkflowStep.READ_DEVICE_INFO;
            case READ_DEVICE_INFO:
                return com.calrovia.ble.b.d.WorkflowStep.SET_INDICATE_FOR_CHARACTERISTICS;
            default:
                return com.calrovia.ble.b.d.WorkflowStep.PROCESSING_UPLOADED_RESULTS;
        }
    }

    @Override
    public void processWorkflow(com.calrovia.ble.b.d.WorkflowStep step) {
        // The step is stored before its work starts, so nextWorkflow called from a later callback
        // sees the step that is in progress.
        workflow = step;
        switch (step) {
            case READ_DEVICE_INFO:
                queueRead(UuidConstants.DATA_SERVICE_UUID, UuidConstants.FEATURE_CHARACTERISTIC_UUID);
                // queueRead only adds to the read queue, and readNext is what issues the read.
                readNext();
                break;
            case SET_INDICATE_FOR_CHARACTERISTICS:
                enableIndication(UuidConstants.DATA_SERVICE_UUID, UuidConstants.FEATURE_CHARACTERISTIC_UUID);
                break;
            case PROCESSING_UPLOADED_RESULTS:
                // The state becomes SYNCING before the listener hears that reading is complete, so
                // the listener already sees the syncing state.
                state = com.calrovia.ble.a.BusyState.SYNCING;
                if (getListener() != null) {
                    getListener().onReadCompleted(device);
                }
                break;
            default:
                break;
        }
    }

    /** Battery packets (message 3) go to the listener as events. */
    @Override
    protected void onHandlerMessage(Message msg) {
        // Only messages with arg1 3 are handled, and their obj must be a byte array for the cast
        // to succeed.
        if (msg.arg1 == 3 && getListener() != null) {
            getListener().onEvent(device, PacketParser.parseBatteryInfo((byte[]) msg.obj));
        }
    }

    /** Writes a command and keeps it until the device answers. */
    public void sendCommand(byte[] value) {
        // The command goes in behind any command already waiting and is written at once. A later
        // resend only covers it once it reaches the head.
        pendingCommands.add(new PendingCommand(value));
        write(UuidConstants.DATA_SERVICE_UUID, UuidConstants.UNTRACKED_WRITE_CHARACTERISTIC_UUID, value,
                com.calrovia.ble.b.a.WriteOperation.WRITE_COMMAND);
    }

    void onDisconnected() {
        // Cancelling the resend and clearing the queue stops a queued command from being written
        // after the link is gone.
        handler.removeCallbacks(resendTask);
        pendingCommands.clear();
        // onAbnormalDisconnect runs only when no disconnect was requested. closeWithStatus is
        // called with ABNORMAL in both cases.
        if (!isRequestingDisconnect()) {
            onAbnormalDisconnect();
        }
        closeWithStatus(DisconnectStatus.ABNORMAL);
    }
}
