/*
 * Sends a firmware update to a Bluetooth device over an RFCOMM serial socket and reports progress
 * through a caller-supplied Handler. startUpdate checks its inputs, turns the adapter on if
 * needed, stores the header and packet lists, opens the socket and runs doUpdate. doUpdate
 * connects, sends the header, then streams the EEPROM packets followed by the code packets one
 * frame at a time, waiting after each for the device's text acknowledgement. Every frame is the
 * string's bytes plus the same four trailing bytes, and replies are matched as substrings of the
 * text read so far. The socket and adapter are static, and the output and input streams are opened
 * on first use and reused, so every send and wait in one run goes through the same connection.
 */
package com.dorsario.lock.library.firmware;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorsario.lock.bluetooth.LockManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class BluetoothFirmwareUpdater {
    /**
     * The standard Serial Port Profile service UUID, used by createSocket to reach the device's
     * serial channel.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    /**
     * Static, so every instance shares one adapter; startUpdate sets it and destory clears it.
     */
    protected static BluetoothAdapter adapter = null;
    BluetoothDevice device;
    Handler mHandler;
    List<String> eepromPackets;
    List<String> codePackets;
    /**
     * Opened by the first send through socket.getOutputStream and reused for every later frame
     * until closeConnection or destory sets it back to null.
     */
    OutputStream os = null;
    /**
     * Static like adapter, so a second updater's createSocket replaces the socket the first one is
     * using.
     */
    protected static BluetoothSocket socket;
    /**
     * Opened by the first wait and reused, so bytes a wait did not consume are read by the next
     * wait.
     */
    InputStream inputStream = null;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Text gathered by the most recent wait; doUpdate reads it afterwards to tell no reply from a
     * failed reply, and to see whether a finish marker already arrived.
     */
    private String receivedData = "";
    /**
     * First string sent after connecting; the device must accept it before any packet goes out.
     */
    private String header;

    @SuppressLint("NewApi")
    private void createSocket() {
        try {
            socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            // On failure socket keeps its earlier value; if that is null, doUpdate returns false
            // at once and startUpdate reports 255.
            uiHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Index of the packet the next sendEepromPacket or sendCodePacket call sends; only doUpdate
     * moves it, and only after an acknowledgement.
     */
    int packetIndex = 0;

    /**
     * Returns true only after both phases and their finish markers are acknowledged. Any
     * exception, such as connect failing, closes the socket and then posts 2001. For example, with
     * three EEPROM packets and two code packets, the handler receives 9001 with "1", "2", "3",
     * then 9002 with "1", "2", then 1001.
     */
    @SuppressLint({"NewApi", "DefaultLocale"})
    private boolean doUpdate() {
        try {
            if (socket == null) {
                return false;
            }
            receivedData = "";
            // Blocks until the RFCOMM link is up; an IOException here lands in the catch at the
            // end.
            socket.connect();
            sendCommand(header);
            // The header must be answered with UPDATASUCC; a reply holding FAILELSE in any of its
            // casings, or the stream ending first, stops the update with false.
            if (!waitForReply("UPDATASUCC", "FAILELSE")) {
                uiHandler.sendEmptyMessage(2);
                return false;
            }
            uiHandler.sendEmptyMessage(1);

            if (eepromPackets != null
                    && eepromPackets.size() > 0) {
                // Each phase counts from zero, and packetIndex picks the packet that
                // sendEepromPacket sends.
                packetIndex = 0;
                for (int i = 0; i < eepromPackets.size(); i++) {
                    sendEepromPacket();
                    // Cleared before each wait so that, if the read fails before any byte arrives,
                    // the empty check below sees no reply instead of the previous packet's ack.
                    receivedData = "";
                    // An upeefinish in the reply also counts as an ack here, while upeetifail
                    // makes the wait post 2002 and return false with text received, so the packet
                    // is sent again.
                    if (waitForEepromReply("upeesucc", "upeefail")) {
                        packetIndex++;
                        Message message = mHandler.obtainMessage();
                        message.what = 9001;
                        // obj carries the number of acknowledged packets as a string, so after the
                        // third ack it is "3".
                        message.obj = packetIndex + "";
                        if (LockManager.isDebugEnabled())
                            Log.d("BluetoothGatt", "当前发送eeprom的包数：" + packetIndex + "----eeprom 总包数：" + eepromPackets.size());
                        mHandler.sendMessage(message);
                    } else {
                        // No reply at all means the link is gone, so the update ends with 2001.
                        if (TextUtils.isEmpty(receivedData)) {
                            mHandler.sendEmptyMessage(2001);
                            return false;
                        }
                        // A failed ack steps i back, so the same packet (packetIndex
                        // unchanged) is sent again; the loop advances only on "upeesucc", which
                        // keeps i equal to packetIndex.
                        i--;
                    }
                }
                if (TextUtils.isEmpty(receivedData)) {
                    if (!waitForEepromReply("upeefinish", "upeetifail")) {
                        mHandler.sendEmptyMessage(2001);
                        return false;
                    }
                }
                // Unless the last acknowledgement already held upeefinish, for example when it
                // came in the same read as upeesucc, the finish marker is awaited before the code
                // phase starts.
                if (!receivedData.contains("upeefinish")) {
                    if (!waitForEepromReply("upeefinish", "upeetifail")) {
                        mHandler.sendEmptyMessage(2001);
                        return false;
                    }
                }
            }
            // codePackets may be null or empty, in which case only the EEPROM phase runs before
            // 1001 is posted.
            if (codePackets != null
                    && codePackets.size() > 0) {
                packetIndex = 0;
                for (int i = 0; i < codePackets.size(); i++) {
                    try {
                        // Unlike the EEPROM phase, a failed write here ends the update with 2001
                        // at once.
                        sendCodePacket();
                    } catch (IOException e) {
                        mHandler.sendEmptyMessage(2001);
                        return false;
                    }
                    // receivedData is not cleared in this loop, and any false result steps i back
                    // so the same packet is resent.
                    if (waitForEepromReply("upcosucc", "upcofail")) {
                        packetIndex++;
                        Message message = mHandler.obtainMessage();
                        message.what = 9002;
                        message.obj = packetIndex + "";
                        if (LockManager.isDebugEnabled())
                            Log.d("BluetoothGatt", "当前发送code的包数：" + (packetIndex + eepromPackets.size()) + "----code 总包数：" + codePackets.size());
                        mHandler.sendMessage(message);
                    } else {
                        i--;
                    }
                }
                if (TextUtils.isEmpty(receivedData)) {
                    if (!waitForEepromReply("upcofinish", "upcotifail")) {
                        mHandler.sendEmptyMessage(2001);
                        return false;
                    }
                }
                // After the loop packetIndex equals codePackets.size(), so upcofinish is awaited
                // unless an acknowledgement already contained it.
                if (packetIndex >= codePackets.size()) {
                    if (!receivedData.contains("upcofinish")) {
                        if (!waitForEepromReply("upcofinish", "upcotifail")) {
                            mHandler.sendEmptyMessage(2001);
                            return false;
                        }
                    }
                }
            }
            mHandler.sendEmptyMessage(1001);
            return true;
        } catch (Exception e) {
            try {
                socket.close();
                mHandler.sendEmptyMessage(2001);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        }
    }

    private void enableBluetooth() {
        // Polls every 50 ms until the adapter reports enabled, for at most 10 seconds; if it stays
        // off, creating the socket fails and the update ends as failed.
        int polls = 0;
        while (!adapter.isEnabled() && polls++ < 200) {
            adapter.enable();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Cancelled once the loop ends, whether or not the adapter came on.
        adapter.cancelDiscovery();
    }

    /**
     * Sends codePackets[packetIndex] as one frame; packetIndex must be a valid index. Errors from
     * opening or writing the stream propagate so doUpdate can post 2001; without a socket it
     * returns without sending.
     */
    public void sendCodePacket() throws IOException {
        if (socket == null) {
            return;
        }
        if (os == null) {
            os = socket.getOutputStream();
        }
        String item = codePackets.get(packetIndex);
        if (LockManager.isDebugEnabled())
            Log.d("BluetoothGatt", "Send data:" + item);
        // The frame is the string's bytes in the platform default charset followed by four fixed
        // bytes; for "AB" it is six bytes: 'A', 'B', 11, 124, 125, 126.
        byte[] command1 = new byte[item.getBytes().length + 4];
        byte[] command2 = item.getBytes();
        for (int i = 0; i < command1.length - 4; i++) {
            command1[i] = command2[i];
        }
        command1[command1.length - 4] = (byte) 11;
        command1[command1.length - 3] = (byte) 124;
        command1[command1.length - 2] = (byte) 125;
        command1[command1.length - 1] = (byte) 126;
        os.write(command1);
        os.flush();
    }

    /**
     * Same frame layout as sendCodePacket but for eepromPackets[packetIndex], and write errors are
     * printed rather than thrown, so doUpdate sees a failed write only as a missing or failed
     * acknowledgement.
     */
    public void sendEepromPacket() {
        if (socket == null) {
            return;
        }
        try {
            if (os == null) {
                os = socket.getOutputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            os = null;
        }
        String item = eepromPackets.get(packetIndex);
        if (LockManager.isDebugEnabled())
            Log.d("BluetoothGatt", "Send data:" + item);
        byte[] command1 = new byte[item.getBytes().length + 4];
        byte[] command2 = item.getBytes();
        for (int i = 0; i < command1.length - 4; i++) {
            command1[i] = command2[i];
        }
        command1[command1.length - 4] = (byte) 11;
        command1[command1.length - 3] = (byte) 124;
        command1[command1.length - 2] = (byte) 125;
        command1[command1.length - 1] = (byte) 126;
        try {
            os.write(command1);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One try covers all three closes, so an exception from an earlier close skips the later ones;
     * the static socket field itself is left set.
     */
    public void closeConnection() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            inputStream = null;
            if (os != null) {
                os.close();
            }
            os = null;
            inputStream = null;
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames any string, such as the header, the same way as the packet senders; if the output
     * stream cannot be opened it returns without writing, and write errors are only printed.
     */
    public void sendCommand(String item) {
        if (socket == null) {
            return;
        }
        try {
            if (os == null) {
                os = socket.getOutputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            os = null;
            uiHandler.sendEmptyMessage(3);
            return;
        }
        byte[] command1 = new byte[item.getBytes().length + 4];
        byte[] command2 = item.getBytes();
        for (int i = 0; i < command1.length - 4; i++) {
            command1[i] = command2[i];
        }
        command1[command1.length - 4] = (byte) 11;
        command1[command1.length - 3] = (byte) 124;
        command1[command1.length - 2] = (byte) 125;
        command1[command1.length - 1] = (byte) 126;
        try {
            os.write(command1);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the references without closing them; since socket and adapter are static, this clears
     * them for every other instance as well.
     */
    public void destory() {
        socket = null;
        os = null;
        inputStream = null;
        adapter = null;
    }

    /**
     * Reads the reply to the header into a 256-byte buffer, returning true on str and false on
     * errorstr, end of stream or an IOException.
     */
    @SuppressLint({"NewApi", "DefaultLocale"})
    public boolean waitForReply(String str, String errorstr) {
        byte[] buffer = new byte[256];
        if (socket == null) {
            return false;
        }
        try {
            if (inputStream == null) {
                inputStream = socket.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            inputStream = null;
            uiHandler.sendEmptyMessage(3);
        }
        String rcvd = "";
        int bytesRead = -1;
        boolean recieved = true;
        // read blocks until bytes arrive, so the wait lasts as long as the device stays silent
        // with the link open.
        while (recieved) {
            try {
                bytesRead = inputStream.read(buffer);
                if (bytesRead > 0) {
                    byte[] readBuffer = new byte[bytesRead];
                    for (int i = 0; i < bytesRead; i++) {
                        readBuffer[i] = buffer[i];
                    }
                    String readMessage = new String(readBuffer);
                    // Chunks are appended, so a marker split across two reads, such as UPDAT then
                    // ASUCC, still matches.
                    rcvd = rcvd + readMessage;
                    receivedData = rcvd;
                    // The success string is checked first, so a reply holding both markers counts
                    // as success; the error string matches in its given, upper or lower case.
                    if (str != null) {
                        if (rcvd.contains(str)) {
                            return true;
                        } else if (rcvd.contains(errorstr) || rcvd.contains(errorstr.toUpperCase()) || rcvd.contains(errorstr.toLowerCase())) {
                            return false;
                        }
                    } else {
                        if (rcvd.contains(errorstr) || rcvd.contains(errorstr.toUpperCase()) || rcvd.contains(errorstr.toLowerCase())) {
                            return false;
                        }
                    }
                } else {
                    // read gave no bytes: the text is checked one last time and the wait ends with
                    // false if nothing matched.
                    receivedData = rcvd;
                    if (str != null) {
                        if (rcvd.contains(str)) {
                            return true;
                        } else if (rcvd.contains(errorstr) || rcvd.contains(errorstr.toUpperCase()) || rcvd.contains(errorstr.toLowerCase())) {
                            return false;
                        }
                    }
                    recieved = false;
                }
            } catch (IOException e) {
                recieved = false;
            }
        }
        return false;
    }

    /**
     * Like waitForReply but with a 512-byte buffer, a log of each chunk, and extra markers that
     * end any wait: upeefinish or upcofinish returns true, upeetifail or upcotifail posts 2002 and
     * returns false. These come after the str and errorstr checks, so when errorstr is itself
     * upeetifail the plain false is returned without 2002.
     */
    @SuppressLint({"NewApi", "DefaultLocale"})
    public boolean waitForEepromReply(String str, String errorstr) {
        byte[] buffer = new byte[512];
        if (socket == null) {
            return false;
        }
        try {
            if (inputStream == null) {
                inputStream = socket.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            inputStream = null;
        }
        String rcvd = "";
        int bytesRead = -1;
        boolean recieved = true;
        while (recieved) {
            try {
                bytesRead = inputStream.read(buffer);
                if (bytesRead > 0) {
                    byte[] readBuffer = new byte[bytesRead];
                    for (int i = 0; i < bytesRead; i++) {
                        readBuffer[i] = buffer[i];
                    }
                    String readMessage = new String(readBuffer);
                    if (LockManager.isDebugEnabled())
                        Log.d("BluetoothGatt", "Reciver data:" + readMessage);
                    rcvd = rcvd + readMessage;
                    receivedData = rcvd;
                    if (str != null && rcvd.contains(str)) {
                        return true;
                    }
                    if (rcvd.contains(errorstr) || rcvd.contains(errorstr.toUpperCase()) || rcvd.contains(errorstr.toLowerCase())) {
                        return false;
                    }

                    // For example, while waiting for upeesucc, a reply of upeefinish still returns
                    // true.
                    if (rcvd.contains("upeefinish") || rcvd.contains("upcofinish")) {
                        return true;
                    }

                    // upeetifail does not contain upeefail, so during the EEPROM packet loop it
                    // reaches this check rather than the errorstr one.
                    if (rcvd.contains("upeetifail") || rcvd.contains("upcotifail")) {
                        mHandler.sendEmptyMessage(2002);
                        return false;
                    }
                    if (rcvd.contains("upcotifail") || rcvd.contains("upeetifail")) {
                        mHandler.sendEmptyMessage(2003);
                        return false;
                    }
                } else {
                    receivedData = rcvd;
                    if (str != null && rcvd.contains(str)) {
                        return true;
                    }
                    if (rcvd.contains(errorstr) || rcvd.contains(errorstr.toUpperCase()) || rcvd.contains(errorstr.toLowerCase())) {
                        return false;
                    }

                    if (rcvd.contains("upeefinish") || rcvd.contains("upcofinish")) {
                        return true;
                    }

                    if (rcvd.contains("upeetifail") || rcvd.contains("upcotifail")) {
                        mHandler.sendEmptyMessage(2002);
                        return false;
                    }
                    if (rcvd.contains("upcotifail") || rcvd.contains("upeetifail")) {
                        mHandler.sendEmptyMessage(2003);
                        return false;
                    }

                    recieved = false;
                }
            } catch (IOException e) {
                recieved = false;
            }
        }
        return false;
    }

    /**
     * This handler also receives 2002 from waitForEepromReply, besides the progress and result
     * codes from doUpdate.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Runs on the calling thread: enabling the adapter, connecting and the whole transfer block
     * until the update ends. Returns 250 when eepromPackets is null or empty, header is empty or
     * there is no Bluetooth adapter, 1 when doUpdate succeeds and 255 otherwise.
     */
    public int startUpdate(String header, BluetoothDevice device, List<String> eepromPackets, List<String> codePackets) {
        if (eepromPackets == null || eepromPackets.size() <= 0) {
            return 250;
        }
        if (TextUtils.isEmpty(header)) {
            return 250;
        }
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return 250;
        }
        if (!adapter.isEnabled()) {
            enableBluetooth();
        }
        // Set only after the checks above, so a rejected call leaves the previous run's values in
        // place.
        this.header = header;
        this.codePackets = codePackets;
        this.eepromPackets = eepromPackets;
        this.device = device;

        // enableBluetooth runs only when the adapter was off, so this cancel covers an adapter
        // that was already on and discovering.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // Get a BluetoothSocket to connect with the given BluetoothDevice
        createSocket();
        if (doUpdate()) {
            return 1;
        } else {
            return 255;
        }
    }

}
