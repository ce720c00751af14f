/*
 * Encrypts a UTF-8 string with a fixed DES key in ECB mode and returns the ciphertext as
 * upper-case hex, two characters per byte.
 */
package com.zennoria.yzjapplication.tools;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Signs the app's requests: DES (ECB, PKCS5 padding) with the app's key, as upper-case hex. */
public class DesEncryptor {
    private static final String KEY = "zny@sign";

    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec takes the first eight bytes of the key bytes.
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(data.getBytes("UTF-8"))) {
                // PKCS5 padding fills whole 8-byte blocks, so a 5-byte input gives 8 bytes, which
                // become 16 hex characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every failure, including a null input, surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
