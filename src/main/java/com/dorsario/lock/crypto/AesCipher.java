/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding, using one static IV
 * for every call in both directions. The public encrypt and decrypt methods zero-pad the caller's
 * key with padToBlock and wrap it as an AES key spec. They then hand off to doEncrypt or
 * doDecrypt, which create a new Cipher on each call. Checked cipher exceptions are logged and
 * turned into a null result, so every caller has to check for null.
 */
package com.dorsario.lock.crypto;

import android.util.Log;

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
     * Sixteen bytes, one AES block, which is the IV length CBC mode requires.
     */
    private static final byte[] initVector =
        new byte[] {0x0A, 0x01, 0x0B, 0x05, 0x04, 0x0F, 0x07,
            0x09, 0x17, 0x03, 0x01, 0x06, 0x08, 0x0C, 0x0D, 0x5B};

    /**
     * Shared by encrypt and decrypt; ciphertext only decrypts correctly under the IV it was
     * encrypted with, and both directions take it from here.
     */
    private static final IvParameterSpec ivSpec = new IvParameterSpec(initVector);

    /**
     * Decrypts length bytes starting at offset. That span must be a whole number of 16-byte
     * blocks, or the cipher raises IllegalBlockSizeException and null comes back. A wrong key
     * typically surfaces as BadPaddingException, which also gives null.
     */
    public static byte[] decrypt(byte[] encryptedData, int offset, int length, byte[] key) {
        byte[] pad16Key = padToBlock(key);
        SecretKeySpec keySpec = new SecretKeySpec(pad16Key, "AES");
        return doDecrypt("AES/CBC/PKCS7Padding", keySpec, ivSpec, encryptedData, offset, length);
    }

    public static byte[] decrypt(byte[] encryptedData,byte[] key) {
       return decrypt(encryptedData,0,encryptedData.length,key);
    }

    /**
     * PKCS7 padding always adds 1 to 16 bytes, so a 10-byte input yields 16 bytes and a 16-byte
     * input yields 32.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        byte[] pad16Key = padToBlock(key);
        SecretKeySpec keySpec = new SecretKeySpec(pad16Key, "AES");
        return doEncrypt("AES/CBC/PKCS7Padding", keySpec, ivSpec, data);
    }

    /**
     * Zero-pads the key to the next multiple of 16 bytes.
     */
    private static byte[] padToBlock(byte[] key) {
        // Worked sizes: a 5-byte key becomes (5/16+1)*16 = 16 bytes and a 20-byte key becomes 32.
        // A 40-byte key becomes 48, which AES does not accept, so the call logs an invalid key and
        // returns null.
        if (key.length % 16 != 0) {
            byte[] pad16Key = new byte[(key.length /16+1)*16];
            Arrays.fill(pad16Key, (byte)0);
            System.arraycopy(key, 0, pad16Key, 0, key.length);
            return pad16Key;
        }
        // A length already divisible by 16 is returned as the caller's own array, not a copy.
        return key;
    }

    private static byte[] doEncrypt(String algorithm, SecretKey keySpec, IvParameterSpec ivSpec,
                             byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(data);

            return  encrypted;
        } catch (NoSuchAlgorithmException e) {
            Log.e("AESAlgorithm", "no cipher getinstance support for " + algorithm);
        } catch (NoSuchPaddingException e) {
            Log.e("AESAlgorithm", "no cipher getinstance support for padding " + algorithm);
        } catch (InvalidKeyException e) {
            Log.e("AESAlgorithm", "invalid key exception");
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("AESAlgorithm", "invalid algorithm parameter exception");
        } catch (IllegalBlockSizeException e) {
            Log.e("AESAlgorithm", "illegal block size exception");
        } catch (BadPaddingException e) {
            Log.e("AESAlgorithm", "bad padding exception");
        }
        return null;
    }

    private static byte[] doDecrypt(String algorithm, SecretKey keySpec, IvParameterSpec ivSpec,
                             byte[] data, int offset, int length) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decrypted = cipher.doFinal(data, offset, length);

            return  decrypted;
        } catch (NoSuchAlgorithmException e) {
            Log.e("AESAlgorithm", "no cipher getinstance support for " + algorithm);
        } catch (NoSuchPaddingException e) {
            Log.e("AESAlgorithm", "no cipher getinstance support for padding " + algorithm);
        } catch (InvalidKeyException e) {
            Log.e("AESAlgorithm", "invalid key exception");
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("AESAlgorithm", "invalid algorithm parameter exception");
        } catch (IllegalBlockSizeException e) {
            Log.e("AESAlgorithm", "illegal block size exception");
        } catch (BadPaddingException e) {
            Log.e("AESAlgorithm", "bad padding exception");
        }
        return null;
    }
}
