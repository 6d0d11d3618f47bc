/*
 * Runs DordeNia end to end through Gui's helpers, which start it via main, click menu items and
 * buttons, fill dialogs and answer option panes. The tests then check menu visibility, the log
 * area and the table's columns, and read what was saved to PcPaManData.bin through a fresh
 * DataStoreUtil. Most tests begin with registered(), which registers jan with tajne and leaves
 * that user logged in. Tests share the working directory, so the data and backup files are removed
 * before each test and every window is disposed after it.
 */
package dordenia;

import static dordenia.Gui.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** One test a job, each through DordeNia as main() starts it; files live in the working directory. */
public class DordeNiaTest {

    private final File data = new File("PcPaManData.bin");
    private final File backup = new File("backup.xml");

    @Before
    public void noFiles() {
        data.delete();
        backup.delete();
    }

    @After
    public void closeWindows() throws Exception {
        // Each test opens a new frame with start(), and waitWindow only looks at shown windows, so
        // disposing here keeps a finished test's frame and dialogs out of the next one.
        edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    private int records() throws Exception {
        // Counts what is on disk, not what is in the table; it throws if no data file exists.
        DataStoreUtil stored = new DataStoreUtil();
        stored.DeserializujZaznamy();
        return stored.VratVsechnyZaznamy().size();
    }

    @Test
    public void firstStartOffersOnlyRegistration() throws Exception {
        DordeNia f = start();
        // Before any registration only Registrovat and Konec are offered, and the login, logout,
        // Operace and Nastavení entries stay hidden.
        assertTrue(item(f, "Registrovat...").isVisible());
        assertTrue(item(f, "Konec").isVisible());
        assertFalse(item(f, "Přihlásit...").isVisible());
        assertFalse(item(f, "Odhlásit").isVisible());
        assertFalse(item(f, "Operace").isVisible());
        assertFalse(item(f, "Nastavení").isVisible());
        assertNull(new DataStoreUtil().VratLogZaznam());
    }

    @Test
    public void registrationStoresEncryptedLoginAndLogsIn() throws Exception {
        DordeNia f = start();
        click(item(f, "Registrovat..."));
        // Cancelling the first dialog with its window button must not write a data file.
        close(dlgLoginDialog.class);
        assertFalse(data.exists());
        click(item(f, "Registrovat..."));
        fill(dlgLoginDialog.class, "jan", "tajne");
        idle();
        assertTrue(f.prihlasen);
        assertTrue(item(f, "Operace").isVisible());
        ZaznamPM logReg = new DataStoreUtil().VratLogZaznam();
        // Login and password are kept encrypted: the login bytes differ from the plain text, and
        // the five-letter password takes 16 bytes.
        assertFalse(Arrays.equals("jan".getBytes(), logReg.getLogin()));
        assertEquals(16, logReg.getHeslo().length);
        // ISO-8859-1 maps every byte to one character, so the plain password would be found
        // anywhere in the file.
        assertFalse(new String(Files.readAllBytes(data.toPath()), StandardCharsets.ISO_8859_1).contains("tajne"));
    }

    @Test
    public void loginChecksLoginAndPassword() throws Exception {
        // Konec saves and closes, so the restart finds a login record and offers Přihlásit.
        run(registered(), "Konec");
        DordeNia f = start();
        assertTrue(item(f, "Přihlásit...").isVisible());
        login(f, "jan", "spatne");
        assertTrue(log(f).contains("Chybný login"));
        assertFalse(item(f, "Operace").isVisible());
        login(f, "jan", "tajne");
        assertTrue(log(f).contains("Přihlášení OK"));
        assertTrue(item(f, "Operace").isVisible());
    }

    @Test
    public void logoutSavesAndEmptiesTable() throws Exception {
        DordeNia f = registered();
        add(f, "gmail", "jan@g", "pw");
        // The file is deleted first, so finding the one record proves that Odhlásit itself saved.
        data.delete();
        run(f, "Odhlásit");
        assertEquals(1, records());
        assertEquals(0, table(f).getRowCount());
        assertFalse(item(f, "Operace").isVisible());
        assertTrue(item(f, "Přihlásit...").isVisible());
    }

    @Test
    public void saveLoadAndRestartKeepRecords() throws Exception {
        DordeNia f = registered();
        add(f, "bank", "b", "1");
        // A directory in place of the data file makes both Uložit and Načíst fail.
        data.delete();
        data.mkdir();
        String before = log(f);
        run(f, "Uložit data");
        run(f, "Načíst data");
        String failed = log(f).substring(before.length());
        // The log must gain exactly two PcPaManData.bin (reason) entries, with nothing between or
        // after them.
        assertTrue("both failures shown: " + failed, failed.matches("(PcPaManData\\.bin \\([^)]*\\)){2}"));
        data.delete();
        run(f, "Uložit data");
        // This snapshot holds only bank. Adding gmail changes the file, and writing the snapshot
        // back before Načíst data shows that loading replaces the in-memory records.
        byte[] withBank = Files.readAllBytes(data.toPath());
        add(f, "gmail", "g", "2");
        Files.write(data.toPath(), withBank);
        run(f, "Načíst data");
        run(f, "Zobrazit vše");
        assertEquals(Arrays.asList("bank"), column(f, 1));

        run(f, "Konec");
        // After a restart and login, the same single record is loaded from disk.
        f = start();
        login(f, "jan", "tajne");
        run(f, "Zobrazit vše");
        assertEquals(Arrays.asList("bank"), column(f, 1));
    }

    @Test
    public void addEncryptsNumbersAndOverwritesSameRecord() throws Exception {
        DordeNia f = registered();
        add(f, "gmail", "jan@g", "pw1");
        ZaznamPM z = ((MyTableModel) table(f).getModel()).getZaznamAt(0);
        // The key is 2 because the login record holds key 1; the record keeps the login encrypted
        // while the table shows plain text.
        assertEquals(2, z.getKlic());
        assertFalse(Arrays.equals("jan@g".getBytes(), z.getLogin()));
        assertEquals(Arrays.asList("2"), column(f, 0));
        assertEquals(Arrays.asList("jan@g"), column(f, 2));
        assertEquals(Arrays.asList("pw1"), column(f, 3));
        // The date column uses DateConverter's d.M.yyyy HH:mm:ss form and holds this year's
        // number.
        assertTrue(column(f, 4).get(0).matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(column(f, 4).get(0).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        // The same name with a different login makes a new record with key 3, not an overwrite.
        add(f, "gmail", "eva@g", "pw2");
        assertEquals(Arrays.asList("2", "3"), column(f, 0));
        click(item(f, "Přidat..."));
        close(dlgInsEdDialog.class);
        assertEquals(Arrays.asList("2", "3"), column(f, 0));

        click(item(f, "Přidat..."));
        fill(dlgInsEdDialog.class, "gmail", "jan@g", "pw3");
        // The same name and login ask to overwrite. YES replaces the password in place and keeps
        // key 2, and the file still holds two records.
        assertTrue(answer(JOptionPane.YES_OPTION).contains("Přepsat"));
        idle();
        assertEquals(Arrays.asList("2", "3"), column(f, 0));
        assertEquals(Arrays.asList("pw3", "pw2"), column(f, 3));
        assertEquals(2, records());

        click(item(f, "Přidat..."));
        fill(dlgInsEdDialog.class, "gmail", "jan@g", "pw4");
        // NO leaves the earlier password pw3.
        answer(JOptionPane.NO_OPTION);
        idle();
        assertEquals(Arrays.asList("pw3", "pw2"), column(f, 3));
    }

    @Test
    public void showAllListsEveryRecord() throws Exception {
        DordeNia f = registered();
        add(f, "bank", "b", "1");
        add(f, "gmail", "g", "2");
        run(f, "Odhlásit");
        login(f, "jan", "tajne");
        // After logging in again, the table stays empty until Zobrazit vše fills it.
        assertEquals(0, table(f).getRowCount());
        run(f, "Zobrazit vše");
        assertEquals(Arrays.asList("bank", "gmail"), column(f, 1));
    }

    @Test
    public void searchShowsNamesStartingWithText() throws Exception {
        DordeNia f = registered();
        add(f, "bank", "b", "1");
        add(f, "gmail", "g", "2");
        add(f, "github", "h", "3");
        // Search matches name prefixes: g finds gmail and github in insertion order, and x finds
        // nothing.
        search(f, "g");
        assertEquals(Arrays.asList("gmail", "github"), column(f, 1));
        search(f, "x");
        assertEquals(0, table(f).getRowCount());
    }

    @Test
    public void editChangesSelectedRecord() throws Exception {
        DordeNia f = registered();
        add(f, "bank", "b", "1");
        add(f, "gmail", "g", "2");
        run(f, "Upravit...");
        // Upravit without a selected row only logs a message.
        assertTrue(log(f).contains("Nutno vybrat záznam!"));

        select(f, 1);
        click(button(f, "Upravit..."));
        close(dlgInsEdDialog.class);
        assertEquals(Arrays.asList("bank", "gmail"), column(f, 1));
        click(button(f, "Upravit..."));
        // fill returns the fields as they were, which shows that the dialog opens prefilled with
        // the selected record's name, login and password.
        assertEquals(Arrays.asList("gmail", "g", "2"), fill(dlgInsEdDialog.class, "gmail", "g", "nove"));
        idle();
        assertEquals(Arrays.asList("1", "nove"), column(f, 3));
        // Cells edited directly in the table, including the date text, must survive logout and
        // reload.
        edt(() -> {
            table(f).setValueAt("bunka", 0, 3);
            table(f).setValueAt("1.1.2020 10:00:00", 0, 4);
        });
        run(f, "Odhlásit");
        login(f, "jan", "tajne");
        run(f, "Zobrazit vše");
        assertEquals(Arrays.asList("bunka", "nove"), column(f, 3));
        assertEquals("1.1.2020 10:00:00", column(f, 4).get(0));

        select(f, 0);
        click(item(f, "Upravit..."));
        // Pressing the button with the prefilled values unchanged logs Není co upravovat.
        fill(dlgInsEdDialog.class);
        idle();
        assertTrue(log(f).contains("Není co upravovat"));
    }

    @Test
    public void removeDeletesSelectedRecordAfterConfirmation() throws Exception {
        DordeNia f = registered();
        add(f, "bank", "b", "1");
        add(f, "gmail", "g", "2");
        select(f, 0);
        // The menu item and the button both ask first; CANCEL keeps both rows.
        confirm(item(f, "Odebrat"), JOptionPane.CANCEL_OPTION);
        assertEquals(Arrays.asList("bank", "gmail"), column(f, 1));

        // OK removes the row and saves at once, so one record is on disk.
        confirm(button(f, "Odebrat"), JOptionPane.OK_OPTION);
        assertEquals(Arrays.asList("gmail"), column(f, 1));
        assertEquals(1, records());

        // After Načíst data the last record can still be removed, which leaves none saved.
        run(f, "Načíst data");
        select(f, 0);
        confirm(button(f, "Odebrat"), JOptionPane.OK_OPTION);
        assertEquals(Arrays.asList(), column(f, 1));
        assertEquals(0, records());
    }

    @Test
    public void removeAfterSearchDeletesTheFoundRecord() throws Exception {
        DordeNia f = registered();
        add(f, "bank", "b", "1");
        add(f, "gmail", "g", "2");
        add(f, "github", "h", "3");
        search(f, "g");
        // Row 1 of the filtered view is github. The remaining bank and gmail show that the view
        // row was mapped to the right record.
        select(f, 1);
        confirm(item(f, "Odebrat"), JOptionPane.OK_OPTION);
        assertEquals(Arrays.asList("bank", "gmail"), column(f, 1));
    }

    @Test
    public void exportWritesBackupAndImportReplacesRecords() throws Exception {
        DordeNia f = registered();
        add(f, "bank", "tajnyLogin", "1");
        add(f, "gmail", "g", "2");
        run(f, "Export (XML)");
        String xml = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<nazev>bank</nazev>") && xml.contains("<nazev>gmail</nazev>"));
        // The backup holds the names in plain text but not the login.
        assertFalse(xml.contains("tajnyLogin"));

        add(f, "github", "h", "3");
        // CANCEL keeps the three rows. OK replaces them with the two backed-up records, with the
        // logins shown as plain text again.
        confirm(item(f, "Import (XML)"), JOptionPane.CANCEL_OPTION);
        assertEquals(3, table(f).getRowCount());
        confirm(item(f, "Import (XML)"), JOptionPane.OK_OPTION);
        assertEquals(Arrays.asList("bank", "gmail"), column(f, 1));
        assertEquals(Arrays.asList("tajnyLogin", "g"), column(f, 2));
        assertEquals(2, records());

        // With the backup gone, import leaves both the records and the file untouched.
        backup.delete();
        confirm(item(f, "Import (XML)"), JOptionPane.OK_OPTION);
        assertEquals(Arrays.asList("bank", "gmail"), column(f, 1));
        assertEquals(2, records());

        for (int i = 0; i < 2; i++) {
            select(f, 0);
            confirm(button(f, "Odebrat"), JOptionPane.OK_OPTION);
        }
        Files.write(backup.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // run is used, not confirm: with the table empty, the import is expected to proceed
        // without a confirmation pane.
        run(f, "Import (XML)");
        assertEquals(Arrays.asList("bank", "gmail"), column(f, 1));
    }

    /** Chooses a file in sy/, so that the first three characters of its path are "sy/". */
    private void synchronize(DordeNia f) throws Exception {
        click(item(f, "Synchronizovat..."));
        // The chooser lies inside a dialog, so its window is found by searching each window's
        // components.
        JFileChooser fc = all(waitWindow(w -> !all(w, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
        edt(() -> {
            fc.setSelectedFile(new File("sy/zvoleny.xml"));
            fc.approveSelection();
        });
        // Waits for the synchronisation started by approveSelection to finish.
        idle();
    }

    @Test
    public void synchronizeExchangesRecordsWithPhoneFiles() throws Exception {
        File dir = new File("sy");
        dir.mkdir();
        // Removes any Pc2Ph.xml from an earlier run, so the file read below comes from this test.
        new File(dir, "Pc2Ph.xml").delete();
        DordeNia f = registered();
        add(f, "bank", "jan", "stare");
        add(f, "R&D <x>", "r", "1");
        add(f, "prazdny", "", "1");
        // The phone's bank is dated a minute ahead, so it is newer than the PC's. git & hub is
        // unknown to the PC, and the phone's R&D <x> is older. The names use escaped entities that
        // must match the PC names once decoded.
        Files.write(new File(dir, "Ph2Pc.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<zaznam><klic>7</klic><nazev>bank</nazev><login>jan</login><heslo>nove</heslo>"
                + "<datumZmeny>" + (System.currentTimeMillis() + 60000) + "</datumZmeny></zaznam>\n"
                + "<zaznam><klic>8</klic><nazev>git &amp; hub</nazev><login>g</login><heslo></heslo>"
                + "<datumZmeny>1000</datumZmeny></zaznam>\n"
                + "<zaznam><klic>9</klic><nazev>R&amp;D &lt;x&gt;</nazev><login>r</login><heslo>0</heslo>"
                + "<datumZmeny>1000</datumZmeny></zaznam>").getBytes(StandardCharsets.UTF_8));

        synchronize(f);
        run(f, "Zobrazit vše");
        // Only git & hub is appended, as the fourth row, with the empty password of its empty
        // heslo element.
        assertEquals("newer and older phone copies are not added", Arrays.asList("bank", "R&D <x>", "prazdny", "git & hub"), column(f, 1));
        assertEquals("", column(f, 3).get(3));
        int rows = table(f).getRowCount();
        // A second run must not add rows, and bank keeps the phone's newer password.
        synchronize(f);
        run(f, "Zobrazit vše");
        assertEquals("records already synchronised are not added again", rows, table(f).getRowCount());
        List<String> nazvy = column(f, 1);
        List<String> hesla = column(f, 3);
        for (int r = 0; r < nazvy.size(); r++) {
            if (nazvy.get(r).equals("bank")) {
                assertEquals("nove", hesla.get(r));
            }
        }

        // Pc2Ph.xml must carry the PC's records with escaped names and empty logins read back
        // intact, but not git & hub, which came from the phone.
        ExportXML phone = new ExportXML();
        phone.setImportXML("Pc2Ph.xml");
        List<String> sent = new ArrayList<>();
        for (ZaznamIm z : phone.LoadXmlRecords("sy/")) {
            sent.add(z.getNazev() + "/" + z.getLogin());
        }
        assertTrue(sent.contains("R&D <x>/r"));
        assertTrue(sent.contains("prazdny/"));
        assertFalse(sent.contains("git & hub/g"));
    }

    @Test
    public void synchronizeReportsMissingFileAndSendsAllForAnEmptyOne() throws Exception {
        File dir = new File("sy");
        dir.mkdir();
        File ph2pc = new File(dir, "Ph2Pc.xml");
        File pc2ph = new File(dir, "Pc2Ph.xml");
        ph2pc.delete();
        pc2ph.delete();
        DordeNia f = registered();
        add(f, "bank", "jan", "1");
        synchronize(f);
        // With no Ph2Pc.xml, the log ends with a line of the form Ph2Pc.xml (reason).
        assertTrue(log(f), log(f).matches("(?s).*Ph2Pc\\.xml \\([^)]*\\)\n"));

        // A phone file holding only the declaration lets the PC's bank record be sent.
        Files.write(ph2pc.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
        synchronize(f);
        ExportXML phone = new ExportXML();
        phone.setImportXML("Pc2Ph.xml");
        assertEquals("bank", phone.LoadXmlRecords("sy/")[0].getNazev());

        // Writing the exchange file with ExportSync and reading it with ImportSync returns the
        // same login.
        phone.ExportSync(new ArrayList<>(Arrays.asList(new ZaznamIm(2, "bank", "jan", "1", 1000))), "sy/");
        assertEquals("jan", ((ZaznamIm) phone.ImportSync("sy/").get(0)).getLogin());
    }

    @Test
    public void changedAccessReplacesOldLogin() throws Exception {
        DordeNia f = registered();
        add(f, "bank", "b", "1");
        click(item(f, "Změnit přístup. údaje..."));
        // The change dialog is cancelled once, then opens prefilled with the current jan and
        // tajne.
        close(dlgLoginDialog.class);
        click(item(f, "Změnit přístup. údaje..."));
        assertEquals(Arrays.asList("jan", "tajne"), fill(dlgLoginDialog.class, "eva", "nove"));
        idle();
        run(f, "Konec");

        f = start();
        login(f, "jan", "tajne");
        // After the restart the old credentials are rejected and the new ones are accepted.
        assertFalse(f.prihlasen);
        login(f, "eva", "nove");
        assertTrue(f.prihlasen);
    }

    @Test
    public void quitSavesOnlyWhenLoggedIn() throws Exception {
        DordeNia f = start();
        // Konec before any login disposes the frame without writing a data file.
        click(button(f, "Konec"));
        idle();
        assertFalse(f.isDisplayable());
        assertFalse(data.exists());

        f = registered();
        add(f, "bank", "b", "1");
        data.delete();
        // When logged in, Konec must save the one record and leave no window displayable.
        run(f, "Konec");
        List<Window> left = new ArrayList<>();
        edt(() -> Arrays.stream(Window.getWindows()).filter(Window::isDisplayable).forEach(left::add));
        assertEquals(new ArrayList<Window>(), left);
        assertEquals(1, records());
    }

    @Test
    public void aboutAndHelpShowTheirMessages() throws Exception {
        DordeNia f = start();
        click(item(f, "O aplikaci..."));
        // Each item shows an option pane, which is answered with OK.
        assertTrue(answer(JOptionPane.OK_OPTION).contains("Správce hesel"));
        click(item(f, "Nápověda..."));
        assertTrue(answer(JOptionPane.OK_OPTION).contains("Rychlá nápověda"));
    }
}
