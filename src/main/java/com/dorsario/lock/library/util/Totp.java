/*
 * Makes a numeric one-time code from a hex key and a hex time counter. Both strings become bytes
 * and are run through HMAC with the named algorithm. Four hash bytes chosen by dynamic truncation
 * are then cut modulo a power of ten and zero-padded to the requested length.
 */
package com.dorsario.lock.library.util;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Totp {

    /**
     * Indexed by digit count, so returnDigits must be 0 to 8; a larger value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] POWERS_OF_TEN = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    // The "10" prefix keeps leading zero bytes; the extra leading byte is dropped afterwards.
    private static byte[] hexToBytes(String s) {
        BigInteger bi;
        String v = "10" + s;
        bi = new BigInteger(v, 16);
        // For "00ff", "1000ff" gives bytes 0x10 0x00 0xff, and copying from index 1 keeps 0x00
        // 0xff.
        byte[] b = bi.toByteArray();
        byte[] res = new byte[b.length - 1];
        int i = 0;
        for (; i < res.length; ++i) {
            res[i] = b[i + 1];
        }
        return res;
    }

    private static byte[] hmac(String algo, byte[] key, byte[] input) {
        try {
            Mac mac = Mac.getInstance(algo);
            mac.init(new SecretKeySpec(key, "RAW"));
            return mac.doFinal(input);
        }
        catch (GeneralSecurityException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public static String generateCode(String key, String time, String returnDigits, String crypto) {
        // Integer.decode also accepts forms such as "0x6".
        int codeDigits = Integer.decode(returnDigits);
        // Left-pads the counter to 16 hex characters, which is 8 bytes.
        while (time.length() < 16) {
            time = "0" + time;
        }
        byte[] hash = Totp.hmac(crypto, Totp.hexToBytes(key), Totp.hexToBytes(time));
        // dynamic truncation: the low nibble of the last byte selects four bytes of the hash
        int offset = hash[hash.length - 1] & 15;
        // Masking the first byte with 127 clears the sign bit, so binary is never negative before
        // the modulo.
        int binary = (hash[offset] & 127) << 24 | (hash[offset + 1] & 255) << 16 | (hash[offset + 2] & 255) << 8 | hash[offset + 3] & 255;
        String code = Integer.toString(binary % POWERS_OF_TEN[codeDigits]);
        while (code.length() < codeDigits) {
            code = "0" + code;
        }
        return code;
    }

    public static String generateCodeSha1(String key, String time, String returnDigits) {
        return Totp.generateCode(key, time, returnDigits, "HmacSHA1");
    }
}
