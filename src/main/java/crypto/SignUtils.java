/*
 * sign and the cipher helper both turn key text into bytes through UTF-8. decrypt reverses encrypt
 * exactly, so a string encrypted with a key comes back unchanged with the same key.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing and reply encryption. sign is HMAC-SHA256 in hex; encrypt and decrypt are AES
 * with a 128-bit key taken from the SHA-256 of the key text, in Base64.
 */
public final class SignUtils {
    private SignUtils() {
    }

    public static String sign(String key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // String.valueOf turns a null key or text into the letters "null" rather than throwing.
        mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Two lowercase hex digits per byte, so the 32-byte digest gives 64 characters; %02x
            // keeps the leading zero, so 0x0a becomes 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String encrypt(String key, String text) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String key, String text) throws GeneralSecurityException {
        try {
            // Whitespace around the text is trimmed before decoding. Bad Base64 is rethrown as
            // GeneralSecurityException, so callers catch a single type.
            byte[] in = Base64.getDecoder().decode(text.trim());
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64", e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Takes the first 16 of the 32 hash bytes, giving a 128-bit AES key whatever the length of
        // the key text.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
        return cipher;
    }
}
