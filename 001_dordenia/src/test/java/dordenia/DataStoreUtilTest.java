/*
 * Exercises DataStoreUtil's synchronisation with the phone exchange files in sy, its save, load
 * and login-record failures, and its import without a backup, plus an ExportXML write-and-read
 * round trip. Each test starts with no PcPaManData.bin, no backup.xml and an emptied sy. store
 * builds the in-memory records, phone writes the incoming Ph2Pc.xml, and enc and dec share one
 * CrypterBC, so text encrypted by the test and by Synchronizuj decrypts alike.
 */
package dordenia;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** 001's own DataStoreUtil and ExportXML, which stand behind 002's copies when the program runs. */
public class DataStoreUtilTest {

    private final File data = new File("PcPaManData.bin");
    private final File dir = new File("sy");
    /**
     * The same instance is handed to Synchronizuj, so dec reads what synchronisation encrypted.
     */
    private final CrypterBC cr = new CrypterBC("0123456789abcdef");

    @Before
    public void noFiles() {
        data.delete();
        new File("backup.xml").delete();
        dir.mkdir();
        // Empties sy of exchange files left by earlier tests; listFiles returns null if sy is not
        // a directory, so sy must be a directory after mkdir.
        for (File f : dir.listFiles()) {
            f.delete();
        }
    }

    private byte[] enc(String s) throws Exception {
        return cr.encryptStrWithAes(s).toByteArray();
    }

    private String dec(byte[] b) throws Exception {
        return cr.decryptStrWithAes(new ByteArrayInputStream(b));
    }

    /** A saved store with a login record and records of the given names and logins, dated 5000. */
    private DataStoreUtil store(String... nazevLogin) throws Exception {
        DataStoreUtil dsu = new DataStoreUtil();
        // The login record takes key 1 and date 1. Arguments are read in name, login pairs, so
        // store("bank", "jan", "prazdny", "") adds two records, each with password "1" and date
        // 5000, and an odd count throws at nazevLogin[i + 1].
        dsu.NastavLogZaznam(new ZaznamPM(1, "!LogPass", enc("jan"), enc("tajne"), 1));
        for (int i = 0; i < nazevLogin.length; i += 2) {
            dsu.PridejZaznam(new ZaznamPM(dsu.VratDalsiKlic(), nazevLogin[i], enc(nazevLogin[i + 1]), enc("1"), 5000));
        }
        return dsu;
    }

    private void phone(String zaznamy) throws IOException {
        // No root element: the records follow the declaration directly.
        Files.write(new File(dir, "Ph2Pc.xml").toPath(),
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + zaznamy).getBytes(StandardCharsets.UTF_8));
    }

    private List<String> names(DataStoreUtil dsu) {
        List<String> out = new ArrayList<>();
        for (Object z : dsu.VratVsechnyZaznamy()) {
            out.add(((ZaznamPM) z).getNazev());
        }
        return out;
    }

    @Test
    public void synchronizeAddsOnlyWhatThePcLacksAndReadsEmptyElements() throws Exception {
        DataStoreUtil dsu = store("bank", "jan", "prazdny", "");
        // The phone's bank is newer than the PC's 5000, so only its password is taken. The phone's
        // prazdny is older and is ignored, and git is new and is appended with the empty password
        // of <heslo/>.
        phone("<zaznam><klic>7</klic><nazev>bank</nazev><login>jan</login><heslo>nove</heslo><datumZmeny>9000</datumZmeny></zaznam>\n"
                + "<zaznam><klic>8</klic><nazev>prazdny</nazev><login></login><heslo>0</heslo><datumZmeny>1000</datumZmeny></zaznam>\n"
                + "<zaznam><klic>9</klic><nazev>git</nazev><login>g</login><heslo/><datumZmeny>1000</datumZmeny></zaznam>");
        dsu.Synchronizuj("sy/", cr);

        assertEquals(Arrays.asList("bank", "prazdny", "git"), names(dsu));
        assertEquals("nove", dec(((ZaznamPM) dsu.VratVsechnyZaznamy().get(0)).getHeslo()));
        assertEquals("", dec(((ZaznamPM) dsu.VratVsechnyZaznamy().get(2)).getHeslo()));
        // A successful synchronisation removes the phone file and writes Pc2Ph.xml, whose second
        // record keeps its empty login.
        assertFalse(new File(dir, "Ph2Pc.xml").exists());
        ExportXML pc2ph = new ExportXML();
        pc2ph.setImportXML("Pc2Ph.xml");
        ZaznamIm[] sent = pc2ph.LoadXmlRecords("sy/");
        assertEquals("prazdny", sent[1].getNazev());
        assertEquals("", sent[1].getLogin());
    }

    @Test
    public void synchronizeFailureIsThrownAndKeepsThePhoneFile() throws Exception {
        DataStoreUtil dsu = store("bank", "jan");
        // With no Ph2Pc.xml the IOException reaches the caller; next, Pc2Ph.xml made a directory
        // makes writing fail while Ph2Pc.xml is kept.
        assertThrows(IOException.class, () -> dsu.Synchronizuj("sy/", cr));

        phone("<zaznam><klic>9</klic><nazev>git</nazev><login>g</login><heslo>2</heslo><datumZmeny>1000</datumZmeny></zaznam>");
        new File(dir, "Pc2Ph.xml").mkdir();
        assertThrows(IOException.class, () -> dsu.Synchronizuj("sy/", cr));
        assertTrue(new File(dir, "Ph2Pc.xml").exists());
        new File(dir, "Pc2Ph.xml").delete();

        // A phone file holding only the declaration succeeds and sends the PC's records.
        phone("");
        dsu.Synchronizuj("sy/", cr);
        ExportXML pc2ph = new ExportXML();
        pc2ph.setImportXML("Pc2Ph.xml");
        assertEquals("bank", pc2ph.LoadXmlRecords("sy/")[0].getNazev());
    }

    @Test
    public void exchangeFileWrittenByJaxbReadsBack() throws Exception {
        ExportXML exml = new ExportXML();
        exml.setImportXML("Pc2Ph.xml");
        exml.ExportSync(new ArrayList<>(Arrays.asList(new ZaznamIm(2, "bank", "jan", "1", 1000))), "sy/");
        assertEquals("jan", ((ZaznamIm) exml.ImportSync("sy/").get(0)).getLogin());
    }

    @Test
    public void storeFailuresReachTheCaller() throws Exception {
        // Without a data file there is no login record and loading throws. While PcPaManData.bin
        // is a directory, saving throws, UpravLogZaznam reports false and NastavLogZaznam on a
        // fresh store throws.
        assertNull(new DataStoreUtil().VratLogZaznam());
        assertThrows(IOException.class, () -> new DataStoreUtil().DeserializujZaznamy());

        DataStoreUtil dsu = store("bank", "jan");
        data.delete();
        data.mkdir();
        assertThrows(IOException.class, dsu::SerializujZaznamy);
        assertFalse(dsu.UpravLogZaznam(new ZaznamPM(1, "!LogPass", enc("eva"), enc("nove"), 2)));
        assertThrows(IOException.class, () -> new DataStoreUtil().NastavLogZaznam(new ZaznamPM()));
    }

    @Test
    public void importWithNoBackupKeepsTheRecords() throws Exception {
        DataStoreUtil dsu = store("bank", "jan");
        // -1 reports the missing backup.xml, and the records stay as they were.
        assertEquals(-1, dsu.Importuj());
        assertEquals(Arrays.asList("bank"), names(dsu));
    }
}
