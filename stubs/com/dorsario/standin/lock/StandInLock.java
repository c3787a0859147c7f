// Stand-in for the door lock's Bluetooth firmware. It plays one lock: it takes the bytes the app
// writes on the lock's write characteristic and answers each complete request with the reply the
// app's protocol code parses, computed from the request and from the lock's own state (paired
// phones, passwords, open log, fingerprints, NFC cards, parking state). It speaks the AES protocol
// (frames 43 59 | length | command | AES payload | CRC16, protobuf inside) when newProtocol is set,
// otherwise the legacy text protocol. The radio side (GATT on Robolectric's Bluetooth shadows)
// hands writes to receive() and sends the returned messages back as notifications.
package com.dorsario.standin.lock;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.TSLKeySetResponse;
import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.TSLParkingLock;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.crypto.AesCipher;
import com.dorsario.lock.crypto.Crc;
import com.dorsario.lock.library.util.LegacyCipher;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StandInLock {

    public static final UUID SERVICE = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_LEGACY = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_AES = UUID.fromString("00002af8-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Over-the-air firmware download: image header and image block characteristics. */
    public static final UUID OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public static final UUID OAD_HEADER = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public static final UUID OAD_BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");

    static final int OK = 1001;
    static final int PASSWORD_ERROR = 4001;
    static final int KEY_DISABLED = 4004;
    static final int KEYS_FULL = 4005;
    public static final String LEGACY_END = "\u000b|}~";
    /** The pairing answer's feature flag: the card reader (bit 0) and the fingerprint reader (bit 1) this lock plays. */
    static final int FEATURES = 1 | 1 << 1;
    /** The key category of a parking lock: its open (command 05) raises or lowers the arm. */
    static final int PARKING = 10;

    /** A phone (or key fob) paired with the lock. */
    public static class Phone {
        public final int index;
        public final String uuid;
        public String secret;
        public final String number;
        public final String name;
        public final boolean manager;
        public boolean enabled = true;

        Phone(int index, String uuid, String secret, String number, String name, boolean manager) {
            this.index = index;
            this.uuid = uuid;
            this.secret = secret;
            this.number = number;
            this.name = name;
            this.manager = manager;
        }
    }

    /** An NFC card registered on the lock. */
    public static class Card {
        public final int index;
        public final String number;
        public final String name;

        public Card(int index, String number, String name) {
            this.index = index;
            this.number = number;
            this.name = name;
        }
    }

    public final String mac;
    public final String name;
    public final byte[] chipId;
    public boolean newProtocol = true;
    public String adminPassword;
    public String openPassword = "";
    public boolean parkingOpen;
    public int battery = 87;
    public int keyCategory = 101;
    public int maxPhones = 10;
    public final List<Phone> phones = new ArrayList<>();
    public final List<String> openLog = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    /** The number of a card held against the lock (set by a test); card pairing (command 51) registers it. */
    public String heldCard;
    public final boolean[] fingerprints = new boolean[128];
    /** Set when this device is a key fob: it takes copied keys in plain text instead of opening. */
    public boolean keyFob;
    /** Keys copied onto the fob: lock MAC (no colons), uuid, secret and index, as the phone sent them. */
    public final List<String[]> fobKeys = new ArrayList<>();
    /** Requests the lock received, as command codes ("05", "08" …), oldest first. */
    public final List<String> received = new ArrayList<>();

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /** A notification the lock sends: on which characteristic, with what value. */
    public static class Notify {
        public final UUID characteristic;
        public final byte[] value;

        Notify(UUID characteristic, byte[] value) {
            this.characteristic = characteristic;
            this.value = value;
        }
    }

    /** Firmware image the lock runs: header flags (bit 0 set for image B) and length in words. */
    public int imageFlags = 0x0003;
    public int imageLength = 0x1000;
    /** The image being downloaded, and whether the parameters (the remote open code) were accepted. */
    public ByteArrayOutputStream download;
    /** Set while the lock waits for a firmware download: it then shows its OAD service too. */
    public boolean downloadMode;
    public boolean oadAuthorised;
    private int downloadFlags;
    private int downloadBlocks;
    private final StringBuilder oadParams = new StringBuilder();

    public StandInLock(String mac, String name, String adminPassword) {
        this.mac = mac;
        this.name = name;
        this.adminPassword = adminPassword;
        byte[] id = new byte[12];
        String hex = mac.replace(":", "");
        for (int i = 0; i < 6; i++) {
            id[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            id[i + 6] = (byte) (id[i] ^ 0x5A);
        }
        this.chipId = id;
    }

    public synchronized Phone phone(int index) {
        for (Phone p : phones) {
            if (p.index == index) {
                return p;
            }
        }
        return null;
    }

    /**
     * Takes one write of the app. Returns the messages to notify, in order; empty while the request
     * is still incomplete.
     */
    public synchronized List<byte[]> receive(byte[] chunk) {
        pending.write(chunk, 0, chunk.length);
        byte[] all = pending.toByteArray();
        List<byte[]> replies = new ArrayList<>();
        if (newProtocol) {
            if (all.length < 4 || all.length < (all[2] & 0xFF) + 6) {
                return replies;
            }
            pending.reset();
            int len = all[2] & 0xFF;
            int crc = Crc.crc16(all, len + 4);
            int sent = (all[len + 4] & 0xFF) | ((all[len + 5] & 0xFF) << 8);
            if (all[0] != 0x43 || all[1] != 0x59 || crc != sent) {
                replies.add(frame(all.length > 3 ? all[3] : 0, common(3002)));
                return replies;
            }
            byte[] payload = new byte[len];
            System.arraycopy(all, 4, payload, 0, len);
            replies.add(answerAes(all[3] & 0xFF, payload));
        } else {
            String text = new String(all, StandardCharsets.ISO_8859_1);
            if (!text.endsWith(LEGACY_END)) {
                return replies;
            }
            pending.reset();
            if (keyFob) {
                replies.add(answerFob(text.substring(0, text.length() - LEGACY_END.length()))
                        .getBytes(StandardCharsets.ISO_8859_1));
                return replies;
            }
            for (String message : answerLegacy(text.substring(0, text.length() - LEGACY_END.length()))) {
                replies.add(message.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return replies;
    }

    // ---- key fob ----------------------------------------------------------------------------

    /**
     * A fob takes plain text: "0" + uuid(24) + secret(6) + time(10) + index(6) + "5" + lock MAC + "####"
     * copies a key; a request starting "8" (the phone's ping) clears the fob.
     */
    private String answerFob(String text) {
        if (text.startsWith("8")) {
            received.add("89");
            fobKeys.clear();
            return "89SUCC";
        }
        if (text.length() < 60 || text.charAt(0) != '0' || text.charAt(47) != '5' || !text.endsWith("####")) {
            return "FAILS";
        }
        received.add("05");
        fobKeys.add(new String[]{text.substring(48, text.length() - 4), text.substring(1, 25),
                text.substring(25, 31), text.substring(41, 47)});
        return "SUCCSUCC";
    }

    // ---- classic (SPP) firmware update --------------------------------------------------

    /** Program bytes received over the classic link, and whether the update header was accepted. */
    public final ByteArrayOutputStream classicImage = new ByteArrayOutputStream();
    public boolean classicAuthorised;
    public boolean classicFinished;
    private int classicSum;

    /**
     * One frame of a classic firmware update (the frame's end mark already removed): first the
     * 64-character update code enciphered with a paired phone's secret, then Intel-hex records
     * (":" + count + address + data + checksum), then the checksum over all data.
     */
    public synchronized String classicFirmware(String frame) {
        if (!classicAuthorised) {
            classicAuthorised = frame.length() >= 48 && acceptsRemoteCode(frame);
            classicImage.reset();
            classicSum = 0;
            classicFinished = false;
            return classicAuthorised ? "UPDATASUCC" : "FAILELSE";
        }
        if (frame.startsWith(":")) {
            int sum = 0;
            byte[] bytes = new byte[(frame.length() - 1) / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(frame.substring(1 + i * 2, 3 + i * 2), 16);
                sum += bytes[i] & 0xFF;
            }
            if ((sum & 0xFF) != 0 || bytes.length < 4) {
                return "upeefail";
            }
            for (int i = 4; i < bytes.length - 1; i++) {
                classicImage.write(bytes[i]);
                classicSum += bytes[i] & 0xFF;
            }
            return "upeesucc";
        }
        int total = Integer.parseInt(frame.trim(), 16);
        if (((classicSum + total) & 0xFF) != 0) {
            return "upeefail";
        }
        classicFinished = true;
        classicAuthorised = false;
        return "upeesuccupeefinish";
    }

    // ---- firmware download (OAD) -------------------------------------------------------

    /**
     * A write during a firmware download. Parameters (on the lock's write characteristics) carry the
     * remote open code of a paired phone; the header characteristic takes 0/1 (send the running
     * image's header) or the new image's 12-byte header; the block characteristic takes
     * index + 16 bytes. The lock asks for each next block on the block characteristic.
     */
    public synchronized List<Notify> oadWrite(UUID characteristic, byte[] value) {
        List<Notify> out = new ArrayList<>();
        if (WRITE_LEGACY.equals(characteristic) || WRITE_AES.equals(characteristic)) {
            oadParams.append(new String(value, StandardCharsets.ISO_8859_1));
            if (oadParams.length() >= 64) {
                oadAuthorised = acceptsRemoteCode(oadParams.substring(0, 64));
                oadParams.setLength(0);
                out.add(new Notify(NOTIFY, (oadAuthorised ? "OADSUCC" : "OADFAIL").getBytes(StandardCharsets.ISO_8859_1)));
            }
        } else if (OAD_HEADER.equals(characteristic) && oadAuthorised) {
            if (value.length == 1) {
                if (value[0] == 1) {
                    out.add(new Notify(OAD_HEADER, new byte[]{(byte) imageFlags, (byte) (imageFlags >> 8),
                            (byte) imageLength, (byte) (imageLength >> 8)}));
                }
            } else if (value.length >= 4) {
                downloadFlags = (value[0] & 0xFF) | ((value[1] & 0xFF) << 8);
                int words = (value[2] & 0xFF) | ((value[3] & 0xFF) << 8);
                downloadBlocks = words / 4;
                download = new ByteArrayOutputStream();
                out.add(new Notify(OAD_BLOCK, new byte[]{0, 0}));
            }
        } else if (OAD_BLOCK.equals(characteristic) && download != null && value.length >= 18) {
            int index = (value[0] & 0xFF) | ((value[1] & 0xFF) << 8);
            if (index * 16 == download.size()) {
                download.write(value, 2, 16);
            }
            int next = download.size() / 16;
            if (next < downloadBlocks) {
                out.add(new Notify(OAD_BLOCK, new byte[]{(byte) next, (byte) (next >> 8)}));
            } else {
                imageFlags = downloadFlags;
                imageLength = downloadBlocks * 4;
            }
        }
        return out;
    }

    /** The remote open code: three blocks enciphered with a paired phone's secret, starting "9" + secret. */
    private boolean acceptsRemoteCode(String code) {
        for (Phone p : phones) {
            String k = p.secret + p.secret + p.secret.substring(0, 4);
            String plain = LegacyCipher.decryptBlock(code.substring(0, 16), k);
            if (plain.startsWith("9" + p.secret)) {
                return true;
            }
        }
        return false;
    }

    // ---- AES protocol ---------------------------------------------------------------------

    private byte[] key(String secret) {
        byte[] raw = (mac.replace(":", "") + secret).toUpperCase(Locale.US).getBytes();
        byte[] key = new byte[16];
        System.arraycopy(raw, raw.length - 16, key, 0, 16);
        return key;
    }

    private List<String> secrets() {
        List<String> all = new ArrayList<>();
        all.add(adminPassword);
        if (!openPassword.isEmpty()) {
            all.add(openPassword);
        }
        for (Phone p : phones) {
            all.add(p.secret);
        }
        return all;
    }

    private interface Parser<T> {
        T parse(byte[] data) throws InvalidProtocolBufferException;
    }

    /** The request decrypted with the first of the candidate secrets that opens it, or null. */
    private <T> T open(byte[] payload, List<String> candidates, Parser<T> parser, String[] usedSecret) {
        for (String secret : candidates) {
            byte[] clear = AesCipher.decrypt(payload, key(secret));
            if (clear == null) {
                continue;
            }
            try {
                T message = parser.parse(clear);
                usedSecret[0] = secret;
                return message;
            } catch (InvalidProtocolBufferException e) {
                // not this secret
            }
        }
        return null;
    }

    private byte[] frame(int command, byte[] body) {
        byte[] frame = new byte[body.length + 6];
        frame[0] = 0x43;
        frame[1] = 0x59;
        frame[2] = (byte) body.length;
        frame[3] = (byte) command;
        System.arraycopy(body, 0, frame, 4, body.length);
        int crc = Crc.crc16(frame, body.length + 4);
        frame[body.length + 4] = (byte) (crc & 0xFF);
        frame[body.length + 5] = (byte) ((crc >> 8) & 0xFF);
        return frame;
    }

    private byte[] sealed(int command, MessageLite message, String secret) {
        return frame(command, AesCipher.encrypt(message.toByteArray(), key(secret)));
    }

    private static byte[] common(int code) {
        return TSLPublic.TSLCommonResponse.newBuilder().setResponseCode(code).build().toByteArray();
    }

    private byte[] refused(int command) {
        return frame(command, common(PASSWORD_ERROR));
    }

    private byte[] sealedCode(int command, int code, String secret) {
        return sealed(command, TSLPublic.TSLCommonResponse.newBuilder().setResponseCode(code).build(), secret);
    }

    private static String hex(ByteString bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            sb.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private byte[] answerAes(int command, byte[] payload) {
        received.add(String.format(Locale.US, "%02d", command));
        String[] used = new String[1];
        switch (command) {
            case 8:
            case 9: {
                List<String> admin = new ArrayList<>();
                admin.add(adminPassword);
                TSLLocalKey.TSLPairingRequest req = open(payload, admin, TSLLocalKey.TSLPairingRequest::parseFrom, used);
                if (req == null) {
                    return refused(command);
                }
                String secret = req.getSecret().isEmpty() ? adminPassword : hex(req.getSecret());
                if (phones.size() >= maxPhones) {
                    return sealedCode(command, KEYS_FULL, secret);
                }
                int index = 1;
                while (phone(index) != null) {
                    index++;
                }
                Phone p = new Phone(index, req.getUuid().toStringUtf8(), secret, req.getPhone(), req.getRemark(), req.getManager());
                phones.add(p);
                TSLLocalResponse.TSLPairingResponse reply = TSLLocalResponse.TSLPairingResponse.newBuilder()
                        .setResponseCode(OK).setChipId(ByteString.copyFrom(chipId)).setVersion(3)
                        .setHardwareVersion(1).setKeyIdentifier(index).setIsAdmin(p.manager).setIndex(index)
                        .setKeyCate(keyCategory).setKeyBatV(battery).setSdkVersion(2).setModel("F-600KS").setFeatureFlag(FEATURES)
                        .setDeviceId(name).build();
                return sealed(command, reply, secret);
            }
            case 5: {
                List<String> keys = new ArrayList<>();
                for (Phone p : phones) {
                    keys.add(p.secret);
                }
                TSLLocalKey.TSLOpenKeyRequest req = open(payload, keys, TSLLocalKey.TSLOpenKeyRequest::parseFrom, used);
                Phone p = req == null ? null : phone(req.getIndex());
                if (p == null || !p.secret.equals(used[0])) {
                    return refused(command);
                }
                if (!p.enabled) {
                    return sealedCode(command, KEY_DISABLED, p.secret);
                }
                openLog.add(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date()) + ":" + p.number + " open");
                if (keyCategory == PARKING) {
                    parkingOpen = !parkingOpen;
                }
                TSLLocalResponse.TSLOpenKeyResponse reply = TSLLocalResponse.TSLOpenKeyResponse.newBuilder()
                        .setResponseCode(OK).setKeyBatV(battery).setKeyAuthorise(openLog.size())
                        .setKeyCate(keyCategory).setIsAdmin(p.manager).build();
                return sealed(command, reply, p.secret);
            }
            case 7: {
                TSLParkingLock.TSLParkingLockTypeRequest req = open(payload, secrets(),
                        TSLParkingLock.TSLParkingLockTypeRequest::parseFrom, used);
                if (req == null) {
                    return refused(command);
                }
                return sealed(command, TSLLocalResponse.TSLParkingLockResponse.newBuilder()
                        .setResponseCode(OK).setIsOpen(parkingOpen).build(), used[0]);
            }
            case 17: {
                TSLLocalKey.TSLKeyPairedListRequest req = open(payload, secrets(),
                        TSLLocalKey.TSLKeyPairedListRequest::parseFrom, used);
                if (req == null) {
                    return refused(command);
                }
                return sealed(command, TSLKeySetResponse.TSLPariedListResponse.newBuilder()
                        .setResponseCode(OK).setVersion("V3.0." + phones.size()).build(), used[0]);
            }
            case 1:
            case 22: {
                TSLLocalKey.TSLUpdateKeyPasswordRequest req = open(payload, secrets(),
                        TSLLocalKey.TSLUpdateKeyPasswordRequest::parseFrom, used);
                Phone p = req == null ? null : phone(req.getIndex());
                if (p == null) {
                    return refused(command);
                }
                String password = hex(req.getPassword());
                if (req.getType() == 0) {
                    if (!p.secret.equals(used[0])) {
                        return refused(command);
                    }
                    p.secret = password;
                } else {
                    openPassword = password;
                }
                return sealedCode(command, OK, p.secret);
            }
            case 89: {
                List<String> admin = new ArrayList<>();
                admin.add(adminPassword);
                TSLPublic.TSLCommonDataRequest req = open(payload, admin, TSLPublic.TSLCommonDataRequest::parseFrom, used);
                Phone p = req == null ? null : phone(req.getIndex());
                if (p == null) {
                    return refused(command);
                }
                byte[] reply = sealedCode(command, OK, p.secret);
                phones.clear();
                openLog.clear();
                cards.clear();
                java.util.Arrays.fill(fingerprints, false);
                openPassword = "";
                return reply;
            }
            case 67: {
                TSLPublic.TSLCommonDataRequest req = open(payload, secrets(), TSLPublic.TSLCommonDataRequest::parseFrom, used);
                Phone p = req == null ? null : phone(req.getIndex());
                if (p == null || !adminPassword.equals(used[0])) {
                    return refused(command);
                }
                TSLKeySetResponse.TSLNFCPairListResponse.Builder reply =
                        TSLKeySetResponse.TSLNFCPairListResponse.newBuilder().setResponseCode(OK);
                for (Card c : cards) {
                    reply.addNfcPaireds(TSLKeySetResponse.TSLNFCPairedModel.newBuilder()
                            .setIndex(c.index).setName(c.name).setCardNo(c.number));
                }
                return sealed(command, reply.build(), p.secret);
            }
            case 51: {
                TSLPublic.TSLCommonDataRequest req = open(payload, secrets(), TSLPublic.TSLCommonDataRequest::parseFrom, used);
                Phone p = req == null ? null : phone(req.getIndex());
                if (p == null) {
                    return refused(command);
                }
                // the app reads this answer as a plain common answer (its result parses no protobuf)
                return frame(command, common(pairHeldCard() ? OK : 100004));
            }
            case 68: {
                TSLDeviceSet.TSLDeleteOneNFCRequest req = open(payload, secrets(),
                        TSLDeviceSet.TSLDeleteOneNFCRequest::parseFrom, used);
                Phone p = req == null ? null : phone(req.getIndex());
                if (p == null) {
                    return refused(command);
                }
                boolean removed = false;
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).index == req.getCardIndex()) {
                        cards.remove(i);
                        removed = true;
                        break;
                    }
                }
                return sealedCode(command, removed ? OK : 3002, p.secret);
            }
            default:
                return frame(command, common(5001));
        }
    }

    /** Registers the card held against the lock under the next free index; false when none is held. */
    private boolean pairHeldCard() {
        if (heldCard == null) {
            return false;
        }
        int index = 1;
        for (Card c : cards) {
            index = Math.max(index, c.index + 1);
        }
        cards.add(new Card(index, heldCard, "Card " + index));
        heldCard = null;
        return true;
    }

    // ---- legacy text protocol -------------------------------------------------------------

    /**
     * A legacy request is 48 characters enciphered in three blocks with the sender's secret
     * (secret + secret + its first four characters), then plain text. Character 0 and character 47
     * are the command code; the secret follows the prefix and the 24-character uuid.
     */
    private List<String> answerLegacy(String text) {
        List<String> out = new ArrayList<>();
        if (text.length() < 48) {
            out.add("fails");
            return out;
        }
        String plain = null;
        String secret = null;
        for (String candidate : secrets()) {
            String k = candidate + candidate + candidate.substring(0, 4);
            String head = LegacyCipher.decryptBlock(text.substring(0, 16), k) + LegacyCipher.decryptBlock(text.substring(16, 32), k)
                    + LegacyCipher.decryptBlock(text.substring(32, 48), k);
            if (head.substring(25, 31).equalsIgnoreCase(candidate)) {
                plain = head + text.substring(48);
                secret = candidate;
                break;
            }
        }
        if (plain == null) {
            out.add("fails");
            return out;
        }
        String code = "" + plain.charAt(0) + plain.charAt(47);
        received.add(code);
        switch (code) {
            case "05": {
                Phone p = phone(Integer.parseInt(plain.substring(41, 47)));
                if (p == null || !p.secret.equals(secret)) {
                    out.add("fails");
                } else if (!p.enabled) {
                    out.add("faild");
                } else {
                    openLog.add(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date()) + ":" + p.number + " open");
                    StringBuilder chip = new StringBuilder();
                    for (byte b : chipId) {
                        chip.append(String.format(Locale.US, "%02X", b & 0xFF));
                    }
                    String index = String.format(Locale.US, "%04d", p.index);
                    out.add("05" + chip + Math.min(9, battery / 10) + String.format(Locale.US, "%02X", openLog.size() & 0xFF)
                            + index.charAt(0) + Integer.toHexString(keyCategory % 16) + p.uuid + index.substring(1)
                            + "PSUCC0000" + (p.manager ? "01" : "00"));
                }
                break;
            }
            case "03": {
                StringBuilder sb = new StringBuilder("VTCQ3.0");
                for (String record : openLog) {
                    sb.append("::::").append(record);
                }
                out.add(sb.append("::::SUCCO").toString());
                break;
            }
            case "17": {
                StringBuilder sb = new StringBuilder("17PAIREDLIST" + phones.size());
                for (Phone p : phones) {
                    String uuid = (p.uuid + "000000000000000000000000").substring(0, 24);
                    String label = (p.name + "##############").substring(0, Math.max(14, p.name.length()));
                    sb.append(":::").append(uuid).append('#').append(p.enabled ? '1' : '0')
                            .append(p.manager ? "01" : "00").append(label);
                }
                out.add(sb.append(":::SUCC").toString());
                break;
            }
            case "52": {
                int slot = Integer.parseInt(plain.substring(41, 45), 16);
                if (slot < 0 || slot >= fingerprints.length) {
                    out.add("5201FAIL");
                    break;
                }
                // one message per finger press; the fourth completes the enrolment
                for (int step = 0; step < 4; step++) {
                    out.add("52" + "000" + step + "00SUCC");
                }
                fingerprints[slot] = true;
                break;
            }
            case "53": {
                byte[] bits = new byte[16];
                for (int i = 0; i < fingerprints.length; i++) {
                    if (fingerprints[i]) {
                        bits[i / 8] |= (byte) (1 << (i % 8));
                    }
                }
                StringBuilder sb = new StringBuilder(plain.substring(1, 25)).append("53");
                for (byte b : bits) {
                    sb.append(String.format(Locale.US, "%02X", b & 0xFF));
                }
                out.add(sb.append("01SUCC").toString());
                break;
            }
            case "54": {
                int slot = Integer.parseInt(plain.substring(41, 45), 16);
                if (slot >= 0 && slot < fingerprints.length && fingerprints[slot]) {
                    fingerprints[slot] = false;
                    out.add("54SUCC");
                } else {
                    out.add("54FAIL");
                }
                break;
            }
            case "18":   // delete, "20" disable, "21" enable the phone at this position of the paired list ("17")
            case "20":
            case "21": {
                int at = Integer.parseInt(plain.substring(41, 47));
                if (at < 0 || at >= phones.size()) {
                    out.add(code + "FAIL");
                    break;
                }
                if ("18".equals(code)) {
                    phones.remove(at);
                } else {
                    phones.get(at).enabled = "21".equals(code);
                }
                out.add(code + "SUCCSUCC");
                break;
            }
            case "51":
                out.add(pairHeldCard() ? "51NFCPAIRSUCC" : "51NFCPAIRFAIL");
                break;
            case "55":
                java.util.Arrays.fill(fingerprints, false);
                out.add("55SUCC");
                break;
            default:
                out.add("FAILELSE");
                break;
        }
        return out;
    }
}
