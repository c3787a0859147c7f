/*
 * Runs one Bluetooth LE GATT connection for a single device and leaves the protocol to a subclass.
 * connect opens the connection with gattCallback. Each GATT callback is posted to a main-looper
 * handler and passed to the BaseCallback the subclass installed through setGattEvents, so protocol
 * code runs on one thread in arrival order. Writes wait in a queue with at most one in flight, and
 * the next one is released when handleWriteComplete is called; reads wait in their own queue, and
 * readNext issues one on each call. closeWithStatus drops the handle and every queue, and state
 * changes reach the Listener through setConnectState.
 */
package device.settings.api.uuid.channel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device.ble.gatt.callback.event.ServiceDiscoveryEvent;
import app.device.ble.protocol.UuidConstants;
import app.device.ble.protocol.connection.BaseCallback;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.core.log.ErrorReporter;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.report.message.MessageType;
import com.calrovia.ble.scan.ScanManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The GATT connection to one device, on which a protocol (subclass) runs. GATT callbacks are
 * moved to the main looper and handed to the subclass's {@link BaseCallback} one at a time;
 * characteristic writes go out one after another, each after the previous one completed.
 */
public abstract class ConnectionChannel {

    /** Told what the connection found and reads. */
    public interface Listener {
        /**
         * Called from setConnectState only when the state actually changes, and the channel itself
         * is passed so the listener can query it.
         */
        void onConnectStateChanged(LsDeviceInfo device, ConnectionChannel channel);

        void onReadCompleted(LsDeviceInfo device);

        void onParsedData(LsDeviceInfo device, Object data, com.calrovia.ble.bean.constant.PacketProfile profile);

        void onEvent(LsDeviceInfo device, Object event);
    }

    /** A write waiting for the one before it. */
    static final class Write {
        final UUID service;
        final UUID characteristic;
        final byte[] value;
        /**
         * Handed back in onWriteCompleted so the protocol knows which kind of write finished.
         */
        final com.calrovia.ble.b.a.WriteOperation operation;

        Write(UUID service, UUID characteristic, byte[] value, com.calrovia.ble.b.a.WriteOperation operation) {
            this.service = service;
            this.characteristic = characteristic;
            this.value = value;
            this.operation = operation;
        }
    }

    public final LsDeviceInfo device;
    public final String macAddress;
    protected final Context context;
    /**
     * Bound to the main looper, so GATT callbacks and messages for onHandlerMessage run there one
     * after another and never at the same time.
     */
    public final Handler handler;
    /** The open GATT connection; null before connect and after close. */
    public volatile BluetoothGatt connectionHandle;
    public volatile com.calrovia.ble.a.BusyState state = com.calrovia.ble.a.BusyState.FREE;
    /**
     * closeWithStatus resets this and state to FREE.
     */
    public volatile com.calrovia.ble.b.d.WorkflowStep workflow = com.calrovia.ble.b.d.WorkflowStep.FREE;
    public ProtocolType protocolType;
    public UUID serviceUuid;
    /**
     * Cleared whenever the connection is closed or drops.
     */
    public boolean enabled;
    /** Gives up a connection that stays down: closes it for good. */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Acts only if the state is still DISCONNECTED when it runs. A channel whose state has
            // moved on, for example to CONNECTING, is left alone.
            if (connectState == DeviceConnectState.DISCONNECTED) {
                closeWithStatus(DisconnectStatus.ABNORMAL);
            }
        }
    };

    private Listener listener;
    /**
     * Stays a plain BaseCallback until the subclass installs its own, so callbacks that arrive
     * before then go to the base class.
     */
    private BaseCallback gattEvents = new BaseCallback();
    /**
     * Assigned only in setConnectState, which also tells the listener.
     */
    private volatile DeviceConnectState connectState = DeviceConnectState.UNKNOWN;
    /**
     * Set by requestDisconnect and cleared by connect.
     */
    private volatile boolean requestingDisconnect;
    /**
     * The waiting writes and inFlight are touched only while holding the writes lock, because GATT
     * callbacks arrive on binder threads while the protocol runs on the main looper.
     */
    private final LinkedList<Write> writes = new LinkedList<Write>();
    private Write inFlight;
    /**
     * The read callback checks whether this is empty to tell when the last queued read has
     * finished.
     */
    private final LinkedList<BluetoothGattCharacteristic> reads = new LinkedList<BluetoothGattCharacteristic>();
    /**
     * The hex of the nano clock at creation, which tells channel objects apart, for example two
     * successive connections to the same MAC.
     */
    private final String sessionId = Long.toHexString(System.nanoTime());

    protected ConnectionChannel(Context context, LsDeviceInfo device) {
        // Keeps the application context so the channel does not hold an activity.
        this.context = context.getApplicationContext();
        this.device = device;
        this.macAddress = device.getMacAddress();
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandlerMessage(msg);
            }
        };
    }

    /** The protocol's GATT event handler. */
    protected void setGattEvents(BaseCallback events) {
        this.gattEvents = events;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public String getSessionId() {
        return sessionId;
    }

    public DeviceConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(DeviceConnectState state) {
        // Setting the same state again does nothing. For example, CONNECTING followed by
        // CONNECTING gives the listener only one call.
        if (state == connectState) {
            return;
        }
        connectState = state;
        if (listener != null) {
            listener.onConnectStateChanged(device, this);
        }
    }

    /** Messages the protocol posts to its handler. */
    protected void onHandlerMessage(Message msg) {
    }

    /** Runs one step of the protocol. */
    public abstract void processWorkflow(com.calrovia.ble.b.d.WorkflowStep step);

    /** The step after the current one. */
    public abstract com.calrovia.ble.b.d.WorkflowStep nextWorkflow();

    /** Data the device sent on a characteristic that has no handler of its own. */
    public void onPushData(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }

    // ---- connection

    public boolean connect() {
        // Needs a default adapter and a well-formed MAC, because getRemoteDevice throws
        // IllegalArgumentException for a malformed address.
        BluetoothDevice remote = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
        // Cleared before connecting so the new connection is not mistaken for one the app asked to
        // end.
        requestingDisconnect = false;
        setConnectState(DeviceConnectState.CONNECTING);
        // autoConnect is false, so this is a direct attempt, and its results arrive through
        // gattCallback.
        BluetoothGatt gatt = remote.connectGatt(context, false, gattCallback);
        // A null handle means the stack did not start the attempt, so the state goes straight back
        // to DISCONNECTED.
        if (gatt == null) {
            setConnectState(DeviceConnectState.DISCONNECTED);
            return false;
        }
        connectionHandle = gatt;
        return true;
    }

    public boolean isRequestingDisconnect() {
        return requestingDisconnect;
    }

    /** Disconnects on request: no reconnect follows. */
    public void requestDisconnect() {
        // The flag is set first, so anything that runs during the teardown already sees the drop
        // as requested.
        requestingDisconnect = true;
        BluetoothGatt gatt = connectionHandle;
        if (gatt != null) {
            gatt.disconnect();
        }
        // Closes right after disconnect, without waiting for the disconnected callback. The state
        // is set last, so the listener hears DISCONNECTED only after the queues are empty.
        closeWithStatus(DisconnectStatus.REQUEST);
        setConnectState(DeviceConnectState.DISCONNECTED);
    }

    public void disconnect() {
        // Unlike requestDisconnect, this keeps the handle and leaves the flag unchanged, so the
        // GATT disconnected callback decides what follows.
        BluetoothGatt gatt = connectionHandle;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Closes the GATT connection and drops queued work. */
    public void closeWithStatus(DisconnectStatus status) {
        // The give-up timer is cancelled first so that it cannot close the connection again
        // afterwards.
        handler.removeCallbacks(timeoutTask);
        BluetoothGatt gatt = connectionHandle;
        // Cleared before close, so writeNext, readNext and characteristic see null from now on
        // instead of a closed handle.
        connectionHandle = null;
        synchronized (writes) {
            writes.clear();
            inFlight = null;
        }
        reads.clear();
        enabled = false;
        workflow = com.calrovia.ble.b.d.WorkflowStep.FREE;
        state = com.calrovia.ble.a.BusyState.FREE;
        // close releases the stack's GATT client. Without a handle there is nothing to release.
        if (gatt != null) {
            gatt.close();
        }
        log("closed (" + status + ")");
    }

    /** A drop the app did not ask for: reported, and the connection is given a moment to return. */
    public void onAbnormalDisconnect() {
        // Unlike closeWithStatus, this keeps the handle, the read queue, the workflow and the busy
        // state; only the writes and the enabled flag are reset.
        enabled = false;
        synchronized (writes) {
            writes.clear();
            inFlight = null;
        }
    }

    public void stopScan() {
        ScanManager.getInstance().stopScan();
    }

    // ---- characteristics

    protected BluetoothGattCharacteristic characteristic(UUID service, UUID characteristic) {
        // Returns null when there is no connection or when the device lacks the service or the
        // characteristic, and callers treat null as failure.
        BluetoothGatt gatt = connectionHandle;
        if (gatt == null) {
            return null;
        }
        BluetoothGattService s = gatt.getService(service);
        return s != null ? s.getCharacteristic(characteristic) : null;
    }

    /** Turns on indications (or notifications) of a characteristic; ENABLE_DONE follows. */
    @SuppressWarnings("deprecation")
    protected boolean enableIndication(UUID service, UUID characteristic) {
        BluetoothGatt gatt = connectionHandle;
        BluetoothGattCharacteristic c = characteristic(service, characteristic);
        if (gatt == null || c == null) {
            return false;
        }
        // Notification is switched on locally before the descriptor is written; the device sends
        // its values only once both are done.
        gatt.setCharacteristicNotification(c, true);
        BluetoothGattDescriptor d = c.getDescriptor(UuidConstants.CLIENT_CHARACTERISTIC_CONFIG);
        if (d == null) {
            return false;
        }
        // A characteristic that supports indication gets indications even if it also supports
        // notification; otherwise notification is chosen.
        boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        d.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The result only says whether the stack accepted the write. The ENABLE_DONE outcome comes
        // later through onDescriptorWrite.
        return gatt.writeDescriptor(d);
    }

    /** Queues a write; it goes out when the writes before it have completed. */
    public void write(UUID service, UUID characteristic, byte[] value, com.calrovia.ble.b.a.WriteOperation operation) {
        synchronized (writes) {
            // Only the queue is locked. writeNext is called after the lock is released, so the
            // GATT call does not run under it.
            writes.add(new Write(service, characteristic, value, operation));
        }
        writeNext();
    }

    @SuppressWarnings("deprecation")
    private void writeNext() {
        Write next;
        synchronized (writes) {
            // Returns while a write is in flight, because handleWriteComplete calls this again
            // later. With two writes queued, only the first goes out now.
            if (inFlight != null || writes.isEmpty()) {
                return;
            }
            // Taking the write and marking it in flight in one locked step means two threads
            // cannot both send one.
            next = writes.poll();
            inFlight = next;
        }
        BluetoothGatt gatt = connectionHandle;
        BluetoothGattCharacteristic c = characteristic(next.service, next.characteristic);
        // A missing handle or characteristic fails only this write: the slot is freed and the next
        // queued write is tried, so the queue does not stall. With no handle, every queued write
        // fails this way in turn.
        if (gatt == null || c == null) {
            log("no characteristic " + next.characteristic + " to write");
            synchronized (writes) {
                inFlight = null;
            }
            onWriteFailed();
            writeNext();
            return;
        }
        c.setValue(next.value);
        // A write the stack refuses is handled like a missing characteristic: the slot is freed,
        // onWriteFailed runs, and the next write is tried.
        if (!gatt.writeCharacteristic(c)) {
            synchronized (writes) {
                inFlight = null;
            }
            log("write refused " + next.characteristic);
            onWriteFailed();
            writeNext();
        }
    }

    /** A queued write could not go out; the next one follows. */
    protected void onWriteFailed() {
    }

    /** Called when a write completed: the next queued write goes out. */
    public void handleWriteComplete() {
        synchronized (writes) {
            // The slot is freed before writeNext, otherwise writeNext would see inFlight set and
            // return at once.
            inFlight = null;
        }
        writeNext();
    }

    /** Queues characteristic reads; readNext reads them one by one. */
    protected void queueRead(UUID service, UUID characteristic) {
        // Characteristics the device lacks are skipped here, so they never produce a read
        // callback.
        BluetoothGattCharacteristic c = characteristic(service, characteristic);
        if (c != null) {
            reads.add(c);
        }
    }

    /**
     * Reads the next queued characteristic; with none queued it does nothing. READ_DONE follows
     * the last read, also when the stack refused it.
     */
    @SuppressWarnings("deprecation")
    public void readNext() {
        BluetoothGattCharacteristic c = reads.poll();
        BluetoothGatt gatt = connectionHandle;
        if (c == null || gatt == null) {
            return;
        }
        // Refused reads are skipped one after another. For example, with three queued reads and
        // the first refused, the second is issued right away.
        if (!gatt.readCharacteristic(c)) {
            if (reads.isEmpty()) {
                gattEvents.onCharacteristicStatusChanged(CharacteristicStatus.READ_DONE, false, c.getService().getUuid(), c.getUuid());
                return;
            }
            readNext();
        }
    }

    // ---- logs

    public void log(String message) {
        // Prefixes the MAC, so the closing message, for example, reads "[<mac>] closed (REQUEST)".
        Logger.log(this, "[" + macAddress + "] " + message, 3);
    }

    public Object buildLog(String mac, String message, com.calrovia.ble.a.c.a.ReportType type, String extra, boolean print) {
        // Packs the fields in the fixed order mac, message, type, extra, print, and printLog
        // unpacks them by that index.
        return new Object[]{mac, message, type, extra, print};
    }

    public Object buildStatusLog(String mac, String message, com.calrovia.ble.a.c.a.ReportType type, String extra, boolean print) {
        // Prefixes the current connection state, for example "[CONNECTING] " before the message.
        return buildLog(mac, "[" + connectState + "] " + message, type, extra, print);
    }

    public void printLog(Object entry) {
        Object[] e = (Object[]) entry;
        // Relies on buildLog's layout. The report type is turned into the reporter's MessageType
        // by its enum name, so valueOf throws IllegalArgumentException if no constant has that
        // name.
        ErrorReporter.getInstance().report((String) e[0], MessageType.valueOf(e[2].toString()), (Boolean) e[4], (String) e[1], (String) e[3]);
    }

    /** Indications were switched on. */
    public void onCharacteristicEnabled(CharacteristicStatus status) {
        // Advances the protocol to its next step whatever status is passed.
        processWorkflow(nextWorkflow());
    }

    // ---- GATT callbacks, moved to the main looper

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // Only the posted runnable does any work, so the protocol handles connection changes
            // on the main looper in the order they arrived.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        gattEvents.onDeviceEvent("connected");
                        // Service discovery starts right after GATT connects, and its result
                        // arrives in onServicesDiscovered.
                        gattEvents.onConnectStateChanged(macAddress, DeviceConnectState.CONNECTED_GATT);
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        gattEvents.onConnectStateChanged(macAddress, DeviceConnectState.DISCONNECTED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<UUID> uuids = new ArrayList<UUID>();
                    for (BluetoothGattService s : gatt.getServices()) {
                        uuids.add(s.getUuid());
                    }
                    // A device that reports no services is closed with CANCEL instead of being
                    // handed to the protocol.
                    if (uuids.isEmpty()) {
                        closeWithStatus(DisconnectStatus.CANCEL);
                        return;
                    }
                    gattEvents.onServicesDiscovered(new ServiceDiscoveryEvent(macAddress, uuids));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattCharacteristic c = descriptor.getCharacteristic();
                    // Only GATT_SUCCESS counts as success; any other status reports ENABLE_DONE
                    // with false.
                    gattEvents.onCharacteristicStatusChanged(CharacteristicStatus.ENABLE_DONE, status == BluetoothGatt.GATT_SUCCESS,
                            c.getService().getUuid(), c.getUuid());
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic c, int status) {
            // The value is taken on the binder thread, before the work is posted to the main
            // looper.
            final byte[] value = c.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gattEvents.onCharacteristicRead(c.getService().getUuid(), c.getUuid(), value);
                    // READ_DONE comes with the read that left the queue empty, because readNext
                    // polls before it reads. With two reads queued, the first callback finds one
                    // still waiting, and the second callback reports READ_DONE.
                    if (reads.isEmpty()) {
                        gattEvents.onCharacteristicStatusChanged(CharacteristicStatus.READ_DONE, true, c.getService().getUuid(), c.getUuid());
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic c, int status) {
            final byte[] value = c.getValue();
            final Write done;
            synchronized (writes) {
                // The in-flight write is looked up at callback time to pass on its operation, and
                // WRITE_COMMAND is assumed when there is none. The slot stays taken until
                // handleWriteComplete runs.
                done = inFlight;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gattEvents.onWriteCompleted(c.getService().getUuid(), c.getUuid(), value,
                            done != null ? done.operation : com.calrovia.ble.b.a.WriteOperation.WRITE_COMMAND);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic c) {
            // Cloned before posting, because the stack may reuse the characteristic's buffer for
            // the next notification. A null value becomes an empty array.
            final byte[] value = c.getValue() != null ? c.getValue().clone() : new byte[0];
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gattEvents.onCharacteristicChanged(c.getService().getUuid(), c.getUuid(), value);
                }
            });
        }
    };
}
