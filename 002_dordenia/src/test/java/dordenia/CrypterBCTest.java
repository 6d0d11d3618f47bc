/*
 * Checks that text with a space and a non-ASCII letter comes back unchanged after AES encryption
 * and decryption under one key.
 */
package dordenia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CrypterBCTest {

    @Test
    public void encryptedStringDecryptsBack() throws Exception {
        CrypterBC cr = new CrypterBC("0123456789abcdef");
        assertEquals("Heslo ř 1", cr.decryptStringWithAes(cr.encryptStringWithAes("Heslo ř 1")));
    }
}
