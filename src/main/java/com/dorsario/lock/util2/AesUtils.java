/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding and returns it as single-line
 * Base64, and aesDecrypt reverses that. Both methods build the key directly from the UTF-8 bytes
 * of sKey and build the IV the same way, so a string only decrypts with the same sKey through this
 * pair. Any exception, including a null argument, yields the string "-1" instead of being thrown.
 */
package com.dorsario.lock.util2;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

  private static final Charset UTF_8 = Charset.forName("UTF-8");

  /**
   * 加密函数
   *
   * @param sKey  钥匙
   * @param data  内容
   * @return 加密后Base64.encode的字符串
   */
  public static String aesEncrypt(String sKey, String data) {
    Log.i("AES", "before aes data");
    String encryptedBase64;
    try {
      // The key bytes are used as they are, so sKey must encode to 16, 24 or 32 bytes; any other
      // length makes init throw, and the method returns "-1".
      Key k = new SecretKeySpec(sKey.getBytes(UTF_8), "AES");

      Cipher cipher = Cipher.getInstance(" AES/CBC/PKCS5Padding");
      // The IV is a block-size byte array left zero-filled, built identically in aesDecrypt so the
      // two calls agree.
      IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
      cipher.init(Cipher.ENCRYPT_MODE, k, iv);

      byte[] regBytes = data.getBytes(UTF_8);

      byte[] encrypted = cipher.doFinal(regBytes);
      byte[] encode = Base64.encode(encrypted, Base64.DEFAULT);
      encryptedBase64 = new String(encode, UTF_8);
    }
    catch (Exception e) {
      e.printStackTrace();
      encryptedBase64 = "-1";
    }
    // Base64.DEFAULT inserts line breaks into its output, so they are stripped here to give one
    // line; the decoder in aesDecrypt accepts the unbroken form.
    encryptedBase64 = encryptedBase64.replace("\r", "").replace("\n", "");
    Log.i("AES", "after aes data = " + encryptedBase64);
    return encryptedBase64;
  }

  /**
   * 解密数据
   *
   * @param sKey                钥匙
   * @param base64EncryptedData 被base64.encode的密文的字符串
   */
  public static String aesDecrypt(String sKey, String base64EncryptedData) {
    String decrypted;
    try {
      Key k = new SecretKeySpec(sKey.getBytes(UTF_8), "AES");
      byte[] encrypted1 = Base64.decode(base64EncryptedData.getBytes(UTF_8), Base64.DEFAULT);

      Cipher cipher = Cipher.getInstance(" AES/CBC/PKCS5Padding");
      IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
      cipher.init(Cipher.DECRYPT_MODE, k, iv);

      // A wrong key or altered ciphertext normally fails the padding check here, which also ends
      // in "-1".
      byte[] original = cipher.doFinal(encrypted1);
      decrypted = new String(original, UTF_8);
    }
    catch (Exception e) {
      e.printStackTrace();
      decrypted = "-1";
    }
    return decrypted;
  }
}
