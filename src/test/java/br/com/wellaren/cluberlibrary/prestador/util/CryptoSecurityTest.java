/*
 * Round-trips a text through CryptoSecurity, expecting a ciphertext that differs from the text and
 * the original text back. It also expects null, rather than an exception, from decrypt on
 * non-Base64 input and from encrypt on null.
 */
package br.com.wellaren.cluberlibrary.prestador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoSecurityTest {

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        String encrypted = CryptoSecurity.encrypt("chave-do-mapa");

        assertNotEquals("chave-do-mapa", encrypted);
        assertEquals("chave-do-mapa", CryptoSecurity.decrypt(encrypted));
    }

    @Test
    public void badInputGivesNull() {
        assertNull(CryptoSecurity.decrypt("not base64 ciphertext"));
        assertNull(CryptoSecurity.encrypt(null));
    }
}
