/*
 * Tests SignUtils. sign must return the HMAC-SHA256 digest as hex, and the output of encrypt must
 * come back only through StringUtils.decrypt with the same key parts.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.galvovex.sbxiangxinews.util.StringUtils;

import org.junit.Test;

public class SignUtilsTest {

    @Test
    public void signIsHmacSha256InHex() throws Exception {
        // The expected value is a fixed 64-character hex string, which is 32 bytes of digest.
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", SignUtils.sign("Jefe", "what do ya want for nothing?"));
    }

    @Test
    public void encryptedTextComesBackOnlyWithTheSameKey() throws Exception {
        // encrypt takes nonce and device joined into one key, while decrypt takes them apart. A
        // different nonce gives null, and so does input that is not ciphertext; neither passes
        // through unchanged.
        String cipher = SignUtils.encrypt("nonce" + "device", "{\"msg\":\"好\"}");
        assertNotEquals("{\"msg\":\"好\"}", cipher);
        assertEquals("{\"msg\":\"好\"}", StringUtils.decrypt("nonce", "device", cipher));
        assertNull(StringUtils.decrypt("other", "device", cipher));
        assertNull(StringUtils.decrypt("nonce", "device", "{\"success\":true}"));
    }
}
