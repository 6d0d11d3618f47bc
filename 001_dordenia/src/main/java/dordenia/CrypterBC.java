/*
 * Encrypts strings to AES ciphertext bytes and decrypts such bytes back to strings with the
 * BouncyCastle lightweight API. Each constructor fixes the key and then builds one encrypting and
 * one decrypting PaddedBufferedBlockCipher, kept for the life of the object. Both methods stream
 * data through small buffers shared across calls and end with doFinal, which adds or strips
 * padding and leaves the cipher ready for the next message. Because buffers and ciphers are
 * instance state, calls on one object must not overlap.
 */
package dordenia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class CrypterBC {

    /**
     * Input is fed at most one AES block at a time, so each processBytes call emits at most 32
     * bytes and doFinal at most 16, well inside oBuffer.
     */
    byte[] iBuffer = new byte[16];
    byte[] oBuffer = new byte[512];
    byte[] key = null;

    PaddedBufferedBlockCipher encCipher;
    PaddedBufferedBlockCipher decCipher;

    public CrypterBC() {
        key="CHANGE_ME_KEY_16".getBytes();
        Inicialization();
    }

    public CrypterBC(String inKey) {
        // Key bytes come from the platform default charset, not the UTF-8 used for plaintext.
        key=inKey.getBytes();
        Inicialization();
    }

    public CrypterBC(byte[] keyBytes) {
        // Copied, so later changes to the caller's array leave the key untouched.
        key=new byte[keyBytes.length];
        System.arraycopy(keyBytes, 0, key, 0, keyBytes.length);
        Inicialization();
    }

    /**
     * init rejects a key that is not 16, 24 or 32 bytes long, so a bad key fails here in the
     * constructor rather than on first use.
     */
    private void Inicialization() {
        encCipher = new PaddedBufferedBlockCipher(new AESEngine());
        
        // With no padding given, PaddedBufferedBlockCipher uses PKCS7, so ciphertext length is
        // always a positive multiple of 16.
        encCipher.init(true, new KeyParameter(key));

        decCipher = new PaddedBufferedBlockCipher(new AESEngine());
        decCipher.init(false, new KeyParameter(key));
    }



    /**
     * Needed only after a call stopped on an exception, since a finished doFinal already resets
     * the cipher; otherwise leftover buffered bytes would join the next message.
     */
    public void Reset() {
        if (encCipher != null) {
            encCipher.reset();
        }
        
        if (decCipher != null) {
            decCipher.reset();
        }
    }

  

    private InputStream convertStringToStream(String inRetezec) {
        try {
            return new ByteArrayInputStream(inRetezec.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Bytes held back by processBytes come out in doFinal with the padding: a 5-byte string gives
     * 16 bytes, while a 16-byte string gives 32, because the full block is kept and a whole
     * padding block is added.
     */
    public ByteArrayOutputStream encryptStrWithAes(String inRetezec) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException {
        InputStream is=convertStringToStream(inRetezec);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            int noBytesRead = 0;
            int noBytesProcessed = 0;

            while ((noBytesRead = is.read(iBuffer)) >= 0) {
                noBytesProcessed = encCipher.processBytes(iBuffer, 0, noBytesRead, oBuffer, 0);
                baos.write(oBuffer, 0, noBytesProcessed);
            }

            noBytesProcessed = encCipher.doFinal(oBuffer, 0);
            baos.write(oBuffer, 0, noBytesProcessed);

            baos.flush();

            return baos;
        } catch (IOException e) {
            return null;
        }

    }


    /**
     * Input must be a multiple of 16 bytes ending in valid padding under this key, or doFinal
     * throws InvalidCipherTextException to the caller.
     */
    public String decryptStrWithAes(InputStream inRetezec) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException {
        InputStream is=inRetezec;
        OutputStream os = new ByteArrayOutputStream();

        try {
            int noBytesRead = 0;
            int noBytesProcessed = 0;

            while ((noBytesRead = is.read(iBuffer)) >= 0) {
                noBytesProcessed = decCipher.processBytes(iBuffer, 0, noBytesRead, oBuffer, 0);
                os.write(oBuffer, 0, noBytesProcessed);
            }

            noBytesProcessed = decCipher.doFinal(oBuffer, 0);
            os.write(oBuffer, 0, noBytesProcessed);
            os.flush();

            // plaintext was encoded as UTF-8 before encryption
            return ((ByteArrayOutputStream) os).toString("UTF-8");
        } catch (IOException e) {
            return e.getMessage();
        }
        
    }

   



}
