package unbalance;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the data sent to the ranking server, and the URL-safe Base64 that carries it in a URL.
 */
class CAes {
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    /** AES of the text's UTF-8 bytes, as Base64; the key's UTF-8 bytes are zero-padded or cut to 16, 24 or 32. */
    static String encrypt(String key, String text) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        int length = keyBytes.length <= 16 ? 16 : keyBytes.length <= 24 ? 24 : 32;
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(keyBytes, length), "AES"));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    static String getEncodeToStringBase64(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), BASE64_FLAGS);
    }

    static String getDecodeToStringBase64(String str) {
        return new String(Base64.decode(str, BASE64_FLAGS), StandardCharsets.UTF_8);
    }
}
