/*
 * Encrypts and decrypts with AES in CBC mode with PKCS7 padding, using one constant 16-byte IV for
 * every call. Keys are zero-padded up to the next multiple of 16 bytes before use. The public
 * methods convert between raw bytes, Base64 text and UTF-8 strings, and all of them go through
 * cipherEncrypt or cipherDecrypt. Those two create a new Cipher per call and return null on any
 * cryptographic exception, so every caller must handle a null result.
 */
package com.dorsario.lock.library.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Encryption and decryption both use this same IV, so data produced here can only be decrypted
     * with it.
     */
    private static final byte[] initVector = {
            0x0A, 0x01, 0x0B, 0x05,
            0x04, 0x0F, 0x07, 0x09,
            0x17, 0x03, 0x01, 0x06,
            0x08, 0x0C, 0x0D, 0x5B
    };
    private static final IvParameterSpec ivSpec = new IvParameterSpec(initVector);

    /**
     * With PKCS7 padding, ciphertext is always a whole number of 16-byte blocks and at least one
     * block: 5 clear bytes give 16, and 16 clear bytes give 32.
     */
    private static final String AesName = "AES/CBC/PKCS7Padding";// 加密算法,填充

    public static byte[] decrypt(final byte[] encrypted, byte[] rawKey) {
        // encrypted must be non-null, since its length is read before anything else.
        return decryptRange(encrypted, 0, encrypted.length, rawKey);
    }

    public static byte[] decryptRange(final byte[] encrypted, int offset, int length, byte[] rawKey) {
        // The key is reshaped to a block multiple first; a key whose padded length AES rejects
        // (neither 16 nor 32 bytes) causes InvalidKeyException, which is logged, and null is
        // returned.
        rawKey = padToBlockSize(rawKey);
        final SecretKey secret = new SecretKeySpec(rawKey, "AES");
        return cipherDecrypt(AesName, secret, ivSpec, encrypted, offset, length);
    }

    public static byte[] encrypt(final byte[] clear, byte[] rawKey) {
        rawKey = padToBlockSize(rawKey);
        final SecretKey secret = new SecretKeySpec(rawKey, "AES");
        return cipherEncrypt(AesName, secret, ivSpec, clear);
    }

    /**
     * Lengths already a multiple of 16 return the same array. Otherwise the key is copied into a
     * zero-filled array rounded up: 5 bytes become 16, 20 and 24 bytes become 32, and 40 bytes
     * become 48, which AES then rejects.
     */
    private static byte[] padToBlockSize(byte[] rawKey) {
        if (rawKey.length % 16 != 0) {
            byte[] bytes = new byte[(rawKey.length / 16 + 1) * 16];
            Arrays.fill(bytes, (byte)0);
            System.arraycopy(rawKey, 0, bytes, 0, rawKey.length);
            rawKey = bytes;
        }
        return rawKey;
    }

    /**
     * The key is the UTF-8 bytes of aesKey. Malformed Base64 is not caught here, and a wrong key
     * usually surfaces as BadPaddingException, so the method returns null.
     */
    public static String decryptBase64ToString(String base64, String aesKey) {
        try {
            byte [] encrypted = Base64.decode(base64, Base64.DEFAULT);
            byte[] clear = decrypt(encrypted, aesKey.getBytes("utf-8"));
            return clear == null ? null : new String(clear, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline, so the
     * output must be decoded with a decoder that tolerates them.
     */
    public static String encryptStringToBase64(String clear, String aesKey) {
        try {
            return Base64.encodeToString(
                    encrypt(clear.getBytes("utf-8"), aesKey.getBytes("utf-8")),
                    Base64.DEFAULT
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same path as decryptBase64ToString, but the key bytes are passed as given instead of being
     * taken from a string.
     */
    public static String decryptBase64(String base64, byte[] aesKey) {
        try {
            byte [] encrypted = Base64.decode(base64, Base64.DEFAULT);
            byte[] clear = decrypt(encrypted, aesKey);
            return clear == null ? null : new String(clear, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cipher objects hold state, so a new one is obtained and initialised for each call. Every
     * checked failure is logged under its own message and becomes a null return.
     */
    private static byte[] cipherEncrypt(String transformation, SecretKey secret, IvParameterSpec ivSpec, final byte[] clear) {
        try {
            final javax.crypto.Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secret, ivSpec);
            return cipher.doFinal(clear);

        } catch (NoSuchAlgorithmException ex) {
            Log.e("AESAlgorithm", "no cipher getinstance support for " + transformation);
        } catch (NoSuchPaddingException ex) {
            Log.e("AESAlgorithm", "no cipher getinstance support for padding " + transformation);
        } catch (InvalidKeyException ex) {
            Log.e("AESAlgorithm", "invalid key exception");
        } catch (InvalidAlgorithmParameterException ex) {
            Log.e("AESAlgorithm", "invalid algorithm parameter exception");
        } catch (IllegalBlockSizeException ex) {
            Log.e("AESAlgorithm", "illegal block size exception");
        } catch (BadPaddingException ex) {
            Log.e("AESAlgorithm", "bad padding exception");
        }
        return null;
    }
    /**
     * Encodes the result with Base64.DEFAULT, so the output carries line breaks like
     * encryptStringToBase64.
     */
    public static String encryptToBase64(String clear, byte[] aesKey) {
        try {
            final byte[] clearBytes = clear.getBytes("utf-8");
            byte [] encrypted = encrypt(clearBytes, aesKey);
            return Base64.encodeToString(
                    encrypted,
                    Base64.DEFAULT
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only encrypted[offset, offset+length) is decrypted. The length must be a non-zero multiple
     * of 16, otherwise IllegalBlockSizeException is logged and null is returned.
     */
    private static byte[] cipherDecrypt(String transformation, SecretKey secret, IvParameterSpec ivSpec, final byte[] encrypted, int offset, int length) {
        try {
            final javax.crypto.Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secret, ivSpec);
            return cipher.doFinal(encrypted, offset, length);

        } catch (NoSuchAlgorithmException ex) {
            Log.e("AESAlgorithm", "no cipher getinstance support for " + transformation);
        } catch (NoSuchPaddingException ex) {
            Log.e("AESAlgorithm", "no cipher getinstance support for padding " + transformation);
        } catch (InvalidKeyException ex) {
            Log.e("AESAlgorithm", "invalid key exception");
        } catch (InvalidAlgorithmParameterException ex) {
            Log.e("AESAlgorithm", "invalid algorithm parameter exception");
        } catch (IllegalBlockSizeException ex) {
            Log.e("AESAlgorithm", "illegal block size exception");
        } catch (BadPaddingException ex) {
            Log.e("AESAlgorithm", "bad padding exception");
        }
        return null;
    }
}
