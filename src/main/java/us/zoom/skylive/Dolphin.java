/*
 * Encrypts and decrypts text with AES in CBC mode and PKCS5 padding under a fixed key and a fixed
 * IV, carrying the ciphertext as Base64. Each call builds its own Cipher, so the two static
 * methods share no mutable state.
 */
package us.zoom.skylive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// The cipher of the fields that the app and its server exchange encrypted (edch=1)
public class Dolphin {

    private static final byte[] KEY = "SkyLiveStreamKey".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "SkyLiveStreamIv0".getBytes(StandardCharsets.US_ASCII);

    /**
     * A Cipher instance is not thread-safe, and building one per call lets both methods be used
     * from any thread.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(
                cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Throws if the input is not valid Base64 or its padding does not check out after decryption,
     * for example on truncated data.
     */
    public static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)),
                StandardCharsets.UTF_8);
    }
}
