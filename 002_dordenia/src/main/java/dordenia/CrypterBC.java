package dordenia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Trida pro sifrovani pouzivajici knihovnu Bouncycastle
 */
public class CrypterBC {

    PaddedBufferedBlockCipher encCipher;
    PaddedBufferedBlockCipher decCipher;
    byte[] iBuffer = new byte[16];
    byte[] oBuffer = new byte[512];
    byte[] key = null;

    /**
     * Konstruktor tridy, nastavuje vychozi klic
     */
    public CrypterBC() {
        key = "KEY_PLACEHOLDER_KEY_PLACEHOLDER_X".getBytes();
        Inicialization();
    }

    /**
     * Konstruktor tridy, pro zadani vlastniho klice
     * @param inKey vstupni klic
     */
    public CrypterBC(String inKey) {
        key = inKey.getBytes();
        Inicialization();
    }

    /**
     * Konstruktor tridy, pro zadani vlastniho klice
     * @param keyBytes vstupni klic
     */
    public CrypterBC(byte[] keyBytes) {
        key = new byte[keyBytes.length];
        System.arraycopy(keyBytes, 0, key, 0, keyBytes.length);
        Inicialization();
    }

    /**
     * Inicialicuje sifrovaci a desifrovaci cipher 
     */
    private void Inicialization() {

        encCipher = new PaddedBufferedBlockCipher(new AESEngine());
        encCipher.init(true, new KeyParameter(key));

        decCipher = new PaddedBufferedBlockCipher(new AESEngine());
        decCipher.init(false, new KeyParameter(key));
    }

    /**
     * Resetuje ciphery
     */
    public void Reset() {
        if (encCipher != null) {
            encCipher.reset();
        }
        if (decCipher != null) {
            decCipher.reset();
        }
    }

    /**
     * Prevadi string do streamu
     * @param inRetezec string ke kterem je stream vytvren
     * @return vytvoreny stream
     */
    private InputStream convertStringToStream(String inRetezec) {
        try {
            return new ByteArrayInputStream(inRetezec.getBytes("UTF-8"));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Zasifruje string, vystup v podobe stringu
     * @param inRetezec string, ktery se ma zasifrvat
     * @return zasifrovany string v kodovani Base64
     * @throws ShortBufferException 
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws DataLengthException
     * @throws IllegalStateException
     * @throws InvalidCipherTextException 
     */
    public String encryptStringWithAes(String inRetezec) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException {

        InputStream is = convertStringToStream(inRetezec);
        OutputStream os = new ByteArrayOutputStream();
        try {
            // variables
            int noBytesRead = 0;     // number of bytes read from input
            int noBytesProcessed = 0;   // number of bytes processed
            while ((noBytesRead = is.read(iBuffer)) >= 0) {
                noBytesProcessed = encCipher.processBytes(iBuffer, 0, noBytesRead, oBuffer, 0);
                os.write(oBuffer, 0, noBytesProcessed);
            }

            noBytesProcessed = encCipher.doFinal(oBuffer, 0);
            os.write(oBuffer, 0, noBytesProcessed);
            os.flush();//naplnit vystupni stream
            return Base64.getEncoder().encodeToString(((ByteArrayOutputStream) os).toByteArray());
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * Desifruje string, vstup i vystup v podobne stringu
     * @param inRetezec string v kodovani Base64, ktery se desifruje
     * @return desifrovany string
     * @throws ShortBufferException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws DataLengthException
     * @throws IllegalStateException
     * @throws InvalidCipherTextException 
     */
    public String decryptStringWithAes(String inRetezec) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException {

        InputStream is = new ByteArrayInputStream(Base64.getDecoder().decode(inRetezec));
        OutputStream os = new ByteArrayOutputStream();
        try {
            // variables
            int noBytesRead = 0;     // number of bytes read from input
            int noBytesProcessed = 0;   // number of bytes processed
            while ((noBytesRead = is.read(iBuffer)) >= 0) {
                System.out.println(noBytesRead + " bytes read");
                noBytesProcessed = decCipher.processBytes(iBuffer, 0, noBytesRead, oBuffer, 0);
                System.out.println(noBytesProcessed + " bytes processed");
                os.write(oBuffer, 0, noBytesProcessed);
            }
            System.out.println(noBytesRead + " bytes read");
            noBytesProcessed = decCipher.doFinal(oBuffer, 0);
            System.out.println(noBytesProcessed + " bytes processed");
            os.write(oBuffer, 0, noBytesProcessed);

            os.flush();//naplnit vystupni stream

            // plaintext was encoded as UTF-8 before encryption
            return ((ByteArrayOutputStream) os).toString("UTF-8");
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * Zasifruje string
     * @param inRetezec string ktery se sifruje
     * @return stream zasifrovaneho retezce
     * @throws ShortBufferException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws DataLengthException
     * @throws IllegalStateException
     * @throws InvalidCipherTextException 
     * Stream je vraze aby bylo mozne jej serializovat a ulozit, pripadne zpetne nacist stringovou hodnotu 
     * pomoci vstupniho bytove proudu do metody pro desifrovani decryptStrWithAes
     */
    public ByteArrayOutputStream encryptStrWithAes(String inRetezec) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException {
        
        InputStream is = convertStringToStream(inRetezec);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // variables
            int noBytesRead = 0;     // number of bytes read from input
            int noBytesProcessed = 0;   // number of bytes processed
            while ((noBytesRead = is.read(iBuffer)) >= 0) {
                noBytesProcessed = encCipher.processBytes(iBuffer, 0, noBytesRead, oBuffer, 0);
                baos.write(oBuffer, 0, noBytesProcessed);
            }

            noBytesProcessed = encCipher.doFinal(oBuffer, 0);
            baos.write(oBuffer, 0, noBytesProcessed);
            baos.flush();//naplnit vystupni stream
            return baos;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Desifruje string
     * @param inRetezec prochazi vstupni stream a string z tohoto streamu desifruje
     * @return desifrovany string
     * @throws ShortBufferException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws DataLengthException
     * @throws IllegalStateException
     * @throws InvalidCipherTextException 
     */
    public String decryptStrWithAes(InputStream inRetezec) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException {

        InputStream is = inRetezec;
        OutputStream os = new ByteArrayOutputStream();
        try {
            // variables
            int noBytesRead = 0;     // number of bytes read from input
            int noBytesProcessed = 0;   // number of bytes processed
            while ((noBytesRead = is.read(iBuffer)) >= 0) {
                noBytesProcessed = decCipher.processBytes(iBuffer, 0, noBytesRead, oBuffer, 0);
                os.write(oBuffer, 0, noBytesProcessed);
            }

            noBytesProcessed = decCipher.doFinal(oBuffer, 0);

            os.write(oBuffer, 0, noBytesProcessed);

            os.flush();//naplnit vystupni stream

            // plaintext was encoded as UTF-8 before encryption
            return ((ByteArrayOutputStream) os).toString("UTF-8");
        } catch (IOException e) {
            return e.getMessage();
        }
    }
}
