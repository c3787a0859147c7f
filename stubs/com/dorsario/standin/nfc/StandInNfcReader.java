// Stand-in for a door lock's NFC reader. It talks to the phone's host card emulation service
// (CardEmulateService) the way nfclibrary expects: a connection frame, the lock's MAC frame, then
// polls until the phone's open command arrives. It deciphers a text-key command with the key's
// password and opens when the password and chip id are the lock's, or opens on a lock-category
// key's command ("nfc_open" with the password's hex bytes written over its start); otherwise it
// reports the failure. The phone's side is reached through the Transceiver (processCommandApdu in
// tests).
package com.dorsario.standin.nfc;

import com.dorsario.lock.library.util.LegacyCipher;

import java.util.Arrays;
import java.util.Locale;

public class StandInNfcReader {

    /** Sends one APDU to the phone and returns its reply. */
    public interface Transceiver {
        byte[] transceive(byte[] apdu);
    }

    public final byte[] mac;
    public final String password;
    public final String chipId;
    public final String indexTail;
    public boolean opened;
    public int frames;

    /**
     * @param mac       the lock's MAC bytes
     * @param password  the 8-character password the lock accepts
     * @param chipId    the lock's 6-character chip id
     * @param indexTail the 2 characters of the key index the lock expects
     */
    public StandInNfcReader(byte[] mac, String password, String chipId, String indexTail) {
        this.mac = mac;
        this.password = password;
        this.chipId = chipId.toUpperCase(Locale.US);
        this.indexTail = indexTail;
    }

    private static byte[] frame(int type, byte[] body) {
        byte[] f = new byte[7 + body.length];
        f[0] = 0x00;
        f[1] = (byte) 0xA4;
        f[2] = 0x01;
        f[3] = 0x00;
        f[4] = 16;
        f[5] = (byte) type;
        f[6] = (byte) body.length;
        System.arraycopy(body, 0, f, 7, body.length);
        return f;
    }

    /**
     * Runs one open session; true when the door opened.
     */
    public boolean tap(Transceiver phone) {
        opened = false;
        byte[] hello = phone.transceive(new byte[]{0x01, 0x01, 0x04, 0x00});
        frames++;
        if (hello == null || hello.length < 3) {
            return false;
        }
        byte[] reply = phone.transceive(frame(1, mac));
        frames++;
        for (int poll = 0; poll < 50 && reply != null && reply.length > 1 && reply[1] == 4; poll++) {
            sleep();
            reply = phone.transceive(frame(2, new byte[0]));
            frames++;
        }
        if (reply == null || reply.length < 3 || reply[1] != 3) {
            return false;
        }
        byte[] command = Arrays.copyOfRange(reply, 3, 3 + (reply[2] & 0xFF));
        opened = accepts(command);
        phone.transceive(frame(opened ? 4 : 5, new byte[0]));
        frames++;
        return opened;
    }

    boolean accepts(byte[] command) {
        StringBuilder hex = new StringBuilder();
        for (byte b : command) {
            hex.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        byte[] open = "nfc_open".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        for (int i = 0; i + 1 < password.length() && i / 2 < open.length; i += 2) {
            open[i / 2] = (byte) Integer.parseInt(password.substring(i, i + 2), 16);
        }
        if (Arrays.equals(command, open)) {
            return true;
        }
        String key = password + password + password.substring(0, 4);
        String plain = LegacyCipher.decrypt(hex.toString(), key);
        return plain.equalsIgnoreCase(indexTail + password + chipId);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
