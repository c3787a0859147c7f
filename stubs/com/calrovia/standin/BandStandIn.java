// Stand-in for the wristband (and the scale it pairs with): the device side of the wearable
// SDK's protocols. It advertises the WeChat (FEE7) and A5 services, offers their GATT
// characteristics and a battery level, runs the WeChat-protocol handshake (auth, init) and then
// sends the steps, heart rates, sleep and sport session it holds as A5 data packets, one per
// confirmed packet. Settings the phone pushes are kept. A test connects it to Robolectric's
// Bluetooth shadows; its weight measurement is encoded as the scale sends it (A3/A6 packet).
package com.calrovia.standin;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class BandStandIn {
    public static UUID shortUuid(int value) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", value));
    }

    public static final UUID WECHAT_SERVICE = shortUuid(0xfee7);
    public static final UUID WECHAT_WRITE = shortUuid(0xfec7);
    public static final UUID WECHAT_INDICATE = shortUuid(0xfec8);
    public static final UUID WECHAT_READ = shortUuid(0xfec9);
    public static final UUID A5_SERVICE = shortUuid(0xa500);
    public static final UUID BATTERY_SERVICE = shortUuid(0x180f);
    public static final UUID BATTERY_LEVEL = shortUuid(0x2a19);
    public static final UUID CCC = shortUuid(0x2902);

    static final int AUTH_REQUEST = 0x2711, SEND_DATA_REQUEST = 0x2712, INIT_REQUEST = 0x2713;
    static final int AUTH_RESPONSE = 0x4E21, SEND_DATA_RESPONSE = 0x4E22, INIT_RESPONSE = 0x4E23, PUSH_DATA = 0x7531;

    /** One period the band counted. */
    public static class Steps {
        public final long utc;
        public final int steps;
        public final float calories;
        public final int distance;

        public Steps(long utc, int steps, float calories, int distance) {
            this.utc = utc;
            this.steps = steps;
            this.calories = calories;
            this.distance = distance;
        }
    }

    public final String mac;
    public final String name;
    public int batteryPercent = 80;
    public final List<Steps> steps = new ArrayList<Steps>();
    /** Heart rates, one per 5 minutes from heartRateUtc on. */
    public final List<Integer> heartRates = new ArrayList<Integer>();
    public long heartRateUtc;
    /** Sleep activity values, one per 5 minutes from sleepUtc on. */
    public final List<Integer> sleep = new ArrayList<Integer>();
    public long sleepUtc;
    /** One walk: start, steps, calories, heart rates, distance, pitch. */
    public long walkUtc;
    public int walkSteps;
    public float walkCalories;
    public int walkMaxHr, walkAvgHr, walkDistance, walkMaxPitch, walkAvgPitch;
    /** The sport of the walk packet: 1 walking, 6 running (PedometerSportsType). */
    public int sportType = 1;
    /** The scale's last weighing: kg, time. */
    public double weightKg;
    public long weightUtc;

    /** The settings the phone pushed, as the band received them. */
    public final List<byte[]> settings = Collections.synchronizedList(new ArrayList<byte[]>());
    /** Data packets the phone confirmed (their command bytes). */
    public final List<Integer> confirmed = Collections.synchronizedList(new ArrayList<Integer>());
    private final LinkedList<byte[]> outbox = new LinkedList<byte[]>();
    private int sequence;

    public BandStandIn(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    // ---- advertising and GATT database

    /** Flags, the two services as 128-bit uuids, and the name. */
    public byte[] scanRecord() {
        ByteBuffer b = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 2).put((byte) 0x01).put((byte) 0x06);
        b.put((byte) 33).put((byte) 0x07);
        for (UUID u : new UUID[]{WECHAT_SERVICE, A5_SERVICE}) {
            b.putLong(u.getLeastSignificantBits()).putLong(u.getMostSignificantBits());
        }
        byte[] n = name.getBytes(Charset.forName("UTF-8"));
        b.put((byte) (n.length + 1)).put((byte) 0x09).put(n);
        byte[] out = new byte[b.position() + 1];
        System.arraycopy(b.array(), 0, out, 0, b.position());
        return out;
    }

    public List<BluetoothGattService> services() {
        List<BluetoothGattService> list = new ArrayList<BluetoothGattService>();
        BluetoothGattService wechat = new BluetoothGattService(WECHAT_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        wechat.addCharacteristic(new BluetoothGattCharacteristic(WECHAT_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(WECHAT_INDICATE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indicate.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        wechat.addCharacteristic(indicate);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(WECHAT_READ,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        read.setValue(macBytes());
        wechat.addCharacteristic(read);
        list.add(wechat);
        list.add(new BluetoothGattService(A5_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        level.setValue(new byte[]{(byte) batteryPercent});
        battery.addCharacteristic(level);
        list.add(battery);
        return list;
    }

    private byte[] macBytes() {
        String[] parts = mac.split(":");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return out;
    }

    // ---- the protocol: what the band indicates in answer to the phone

    /** The phone switched indications on: the band asks for auth. */
    public synchronized List<byte[]> onIndicationsEnabled() {
        return one(frame(AUTH_REQUEST, new byte[]{1}));
    }

    /** A write of the phone on FEC7; returns the frames the band indicates next. */
    public synchronized List<byte[]> onWrite(UUID characteristic, byte[] value) {
        if (!WECHAT_WRITE.equals(characteristic) || value == null || value.length < 8 || (value[0] & 0xff) != 0xFE) {
            return Collections.emptyList();
        }
        int command = ((value[4] & 0xff) << 8) | (value[5] & 0xff);
        byte[] payload = new byte[value.length - 8];
        System.arraycopy(value, 8, payload, 0, payload.length);
        switch (command) {
            case AUTH_RESPONSE:
                return one(frame(INIT_REQUEST, new byte[0]));
            case INIT_RESPONSE:
                fillOutbox();
                return next();
            case SEND_DATA_RESPONSE:
                if (payload.length > 1 && payload[1] == 1) {
                    confirmed.add(payload[0] & 0xff);
                }
                return next();
            case PUSH_DATA:
                settings.add(payload);
                return Collections.emptyList();
            default:
                return Collections.emptyList();
        }
    }

    private List<byte[]> next() {
        byte[] packet = outbox.poll();
        return packet == null ? Collections.<byte[]>emptyList() : one(frame(SEND_DATA_REQUEST, packet));
    }

    private static List<byte[]> one(byte[] frame) {
        List<byte[]> out = new ArrayList<byte[]>();
        out.add(frame);
        return out;
    }

    private byte[] frame(int command, byte[] payload) {
        int len = 8 + payload.length;
        ByteBuffer b = ByteBuffer.allocate(len);
        b.put((byte) 0xFE).put((byte) 1).putShort((short) len).putShort((short) command).putShort((short) (sequence++));
        b.put(payload);
        return b.array();
    }

    /** The held data as A5 packets, big-endian. */
    private void fillOutbox() {
        outbox.clear();
        if (!steps.isEmpty()) {
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            p.write(0x51);
            int remain = steps.size();
            for (Steps s : steps) {
                ByteBuffer r = ByteBuffer.allocate(23);
                r.putShort((short) --remain).putShort((short) 1);
                r.put((byte) (s.steps >> 16)).put((byte) (s.steps >> 8)).put((byte) s.steps);
                r.putInt((int) s.utc);
                r.putShort((short) 0);
                r.putFloat(s.calories);
                r.putShort((short) 30);
                r.putShort((short) s.distance);
                r.put((byte) 0).put((byte) batteryPercent);
                p.write(r.array(), 0, 23);
            }
            outbox.add(p.toByteArray());
        }
        if (!heartRates.isEmpty()) {
            ByteBuffer b = ByteBuffer.allocate(10 + heartRates.size());
            b.put((byte) 0x53).putInt((int) heartRateUtc).put((byte) 5).putShort((short) 0).putShort((short) 1);
            for (int hr : heartRates) {
                b.put((byte) hr);
            }
            outbox.add(b.array());
        }
        if (!sleep.isEmpty()) {
            ByteBuffer b = ByteBuffer.allocate(8 + sleep.size());
            b.put((byte) 0x52).putInt((int) sleepUtc).putShort((short) 0).put((byte) 1);
            for (int s : sleep) {
                b.put((byte) s);
            }
            outbox.add(b.array());
        }
        if (walkSteps > 0) {
            // sport status packet: type (sportType), status ended (2), pitch flag, then the walk
            ByteBuffer b = ByteBuffer.allocate(5 + 1 + 4 + 2 + 3 + 4 + 1 + 1 + 2 + 2 + 4 + 2);
            b.put((byte) 0xE1).put((byte) sportType).put((byte) 2).putShort((short) 1);
            b.put((byte) 1).putInt((int) walkUtc);
            b.putShort((short) 600);
            b.put((byte) (walkSteps >> 16)).put((byte) (walkSteps >> 8)).put((byte) walkSteps);
            b.putFloat(walkCalories);
            b.put((byte) walkMaxHr).put((byte) walkAvgHr);
            b.putShort((short) 0).putShort((short) 0);
            b.putInt(walkDistance);
            b.put((byte) walkMaxPitch).put((byte) walkAvgPitch);
            outbox.add(b.array());
        }
    }

    /**
     * The scale's weighing as it sends it (protocol A3/A6): command, reserved, remaining count,
     * flags (kg, with utc), weight in hundredths of a kg, utc.
     */
    public byte[] weightPacket() {
        ByteBuffer b = ByteBuffer.allocate(14);
        b.put((byte) 0x4A).put((byte) 0).putShort((short) 0);
        b.putInt(1 << 3);
        b.putShort((short) Math.round(weightKg * 100));
        b.putInt((int) weightUtc);
        return b.array();
    }
}
