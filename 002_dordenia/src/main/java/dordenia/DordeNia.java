/*
 * Swing main window of a password manager: the user first registers or logs in against a stored
 * login record, then lists, searches, adds, edits and removes records whose login and password are
 * kept as encrypted bytes, and saves, loads, imports, exports or synchronises them through
 * DataStoreUtil. The flags prihlasen, exRegistrace, chnglg and adding, plus the selection pair
 * vybrany/vybranyIndex, are the shared state: prenastavVolby turns them into menu visibility, and
 * the dialog methods branch on them. Control runs from a menu or button listener into a show*Form
 * method, which reads the dialog's fields after show() returns and calls an action method. That
 * method changes the store, writes it with UlozData and rebuilds the table model. Plain strings
 * are converted to and from ciphertext by sifrujString/desifrujString around one shared CrypterBC.
 */
package dordenia;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;


/**
 * Main frame; it also listens to its table model so that every model change event appends a line
 * to the action log.
 */
public class DordeNia extends JFrame implements TableModelListener {

    /**
     * XML export helper, used by exportujData.
     */
    private ExportXML exml;
    /**
     * Single crypter shared by sifrujString, desifrujString, the table models, the ToString(cryp)
     * calls on records and synchronisation.
     */
    private CrypterBC cryp;    
    /**
     * Filled by nactiData only when the store has records; otherwise it keeps its earlier value.
     */
    private ArrayList seznamZaznamu;
    /**
     * Selection model of tblVypis. MyListSelectionHandler reads it to find the selected row.
     */
    private ListSelectionModel lsm;
    private String strNewLine = "\n";
    /**
     * Current table model. It is replaced on every refill or search, and the selection handler
     * looks rows up in whichever model is current.
     */
    private MyTableModel mtm;
    /**
     * Last single selected row, -1 when nothing has been selected yet; only writeSelIndex reads
     * it.
     */
    private int selRow;
    
    /**
     * True after a successful login or registration. It gates the full menu set and whether
     * UkoncitAplikaci saves.
     */
    boolean prihlasen;
    /**
     * True when the store reports an existing data file. It decides whether Login or Register is
     * offered and which branch showLoginForm and overUzivatele take.
     */
    boolean exRegistrace;
    /**
     * Set by the Settings menu just before showLoginForm, which then runs the change-credentials
     * branch; the code resets it on most exits from that flow.
     */
    boolean chnglg;
    /**
     * Chooses add mode (true) or edit mode (false) in showEditForm; the caller sets it just before
     * the call.
     */
    boolean adding; 
    
    /**
     * Record store. It holds the login record and the list of password records, and it handles
     * serialisation, import, export and sync.
     */
    private DataStoreUtil dsu;
    
    /**
     * Record behind the selected table row, or null. Editing changes this object in place, and
     * deletion finds it in the store by its key.
     */
    ZaznamPM vybrany;
    /**
     * Row index of vybrany in the current table model, -1 for none. It is reset after an edit or a
     * delete.
     */
    int vybranyIndex;
    
    
    
    /**
     * The order matters: initComponents must create the widgets before prenastavVolby and
     * nastavVolbyTabulky touch them. The flags must be set before prenastavVolby reads them, so
     * the first screen offers only Login or Register.
     */
    public DordeNia() {
        initComponents(); 

        // The same CrypterBC instance backs every encryption and decryption done in this window.
        cryp = new CrypterBC("CHANGE_ME_SECRET");
        
        exml = new ExportXML();
        dsu = new DataStoreUtil();
        mtm = new MyTableModel(cryp);
        
        // Asked once at start-up; vytvorUzivatele later sets it to true after a successful
        // registration.
        exRegistrace = dsu.ExistujeSoubor();
        chnglg = false;
        adding = false;
        prihlasen = false;
        
        vybrany = null;
        vybranyIndex = -1;
        
        prenastavVolby();        
        nastavVolbyTabulky();
        
    }
    
    /**
     * Puts mtm on the table and registers this frame as its model listener. Models created later
     * register the frame themselves, because the listener belongs to the model and not to the
     * table. setModel keeps the selection model, so the handler added here stays in effect after
     * the table is refilled.
     */
    public void nastavVolbyTabulky(){
        tblVypis.setModel(mtm);        
        tblVypis.getModel().addTableModelListener(this);
        
        selRow = -1;
        lsm = tblVypis.getSelectionModel();               
        // Turning cell selection off clears both row and column selection, which initComponents
        // had switched on. Re-enabling rows then gives whole-row selection.
        tblVypis.setCellSelectionEnabled(false);       
        tblVypis.setRowSelectionAllowed(true);        
        lsm.addListSelectionListener(new MyListSelectionHandler());        
        tblVypis.setSelectionModel(lsm);
    }
    
    /**
     * Current time in epoch milliseconds; stored as a record's creation or change timestamp.
     */
    public long vratDatum(){
        return new Date().getTime();
    }
    
    /**
     * Recomputes what is visible from the flags. Logged out: only Login (when a registration
     * exists) or Register (when none exists) is shown, the data and Operations/Settings menus are
     * hidden and both buttons are disabled. Logged in: Save, Load, Logout and the Operations menu
     * with Show, Import and Add are shown. Search, Export, Edit, Remove and Settings appear only
     * when the store holds at least one record.
     */
    public void prenastavVolby(){               
        if(!prihlasen){
            if(!exRegistrace){
                menuSouborPrihlasit.setVisible(false);
                menuSouborRegistrovat.setVisible(true);
            }else{
                menuSouborPrihlasit.setVisible(true);
                menuSouborRegistrovat.setVisible(false);  
            }   
            menuSouborUlozit.setVisible(false);
            menuSouborNacist.setVisible(false);
            menuSouborOdhlasit.setVisible(false);
            
            menuOperace.setVisible(false);
            menuNastaveni.setVisible(false);
            
            btnOdebrat.setEnabled(false);
            btnUpravit.setEnabled(false);
        }else{
            menuSouborUlozit.setVisible(true);
            menuSouborNacist.setVisible(true);
            menuSouborOdhlasit.setVisible(true);
            
            menuSouborPrihlasit.setVisible(false);
            menuSouborRegistrovat.setVisible(false);            
            
            menuOperace.setVisible(true);
            menuOperZobrazit.setVisible(true);
            menuOperImport.setVisible(true);            
            menuOperPridat.setVisible(true);
            // For example, with 0 stored records a freshly logged-in user sees only Show all, Add
            // and Import. Adding one record and calling this again reveals the rest.
            if(dsu.VratVsechnyZaznamy().size()>0){
                menuOperHledat.setVisible(true);
                menuOperExport.setVisible(true);
                menuOperUpravit.setVisible(true);
                menuOperOdebrat.setVisible(true);
                
                menuNastaveni.setVisible(true);
                
                // The buttons follow the selection only when records exist; with an empty store
                // this method leaves their enabled state as it was.
                if(vybrany!=null){
                    btnOdebrat.setEnabled(true);
                    btnUpravit.setEnabled(true);
                }else{
                    btnOdebrat.setEnabled(false);
                    btnUpravit.setEnabled(false);
                }
            }else{
                menuOperHledat.setVisible(false);
                menuOperExport.setVisible(false);
                menuOperUpravit.setVisible(false);
                menuOperOdebrat.setVisible(false);                
                menuNastaveni.setVisible(false);
            }
        }
    }        
    
    
    /**
     * Opens the login dialog in one of three modes: login (registration exists), registration
     * (none exists) or credential change (chnglg set). It reads itsUsername/itsPassword after
     * show() returns; both empty is treated as the dialog being closed without confirming.
     */
    public void showLoginForm(){
        dlgLoginDialog dlgLog = new dlgLoginDialog();        
        if(!chnglg){
            if(exRegistrace){
                dlgLog.setTitle("Přihlášení");
            }else{
                dlgLog.setTitle("Registrace");
            }            
            dlgLog.show();             
            // The empty-input cancel check applies only to registration. In login mode empty
            // values go on to overUzivatele and fail the comparison there unless the stored
            // credentials decrypt to empty strings.
            if(!exRegistrace&&dlgLog.itsUsername.isEmpty()&&dlgLog.itsPassword.isEmpty()){//closed without Potvrdit
                taLog.append("Registrace zrušena."+strNewLine);
                return;
            }
            if(exRegistrace){
                String zadLog = dlgLog.itsUsername;
                String zadPas = dlgLog.itsPassword;
                overUzivatele(zadLog, zadPas);
            }else{
                String zadLog = dlgLog.itsUsername;                
                String zadPas = dlgLog.itsPassword;                                
                vytvorUzivatele(zadLog, zadPas);
            }
        }else{
            // Credential change: the dialog is prefilled with the decrypted current login and
            // password. Confirmed values are encrypted here and passed as bytes to
            // zmenPristupUdaje, which resets chnglg on its normal paths.
            if(exRegistrace){
                dlgLog.setTitle("Zadejte nové údaje:");
                try {
                    ZaznamPM lgZaz = dsu.VratLogZaznam();
                    byte[] plb = lgZaz.getLogin();                    
                    String pls = desifrujString(plb);
                    byte[] phb = lgZaz.getHeslo();
                    String phs = desifrujString(phb);
                    dlgLog.itsUserField.setText(pls);
                    dlgLog.itsPassField.setText(phs);
                    dlgLog.show();  
                    String nLog = dlgLog.itsUsername;
                    String nPas = dlgLog.itsPassword;
                    // Clearing both fields counts as a cancel, so credentials cannot be changed to
                    // two empty strings through this dialog.
                    if(nLog.isEmpty()&&nPas.isEmpty()){//closed without Potvrdit
                        taLog.append("Nezměněno"+strNewLine);
                        chnglg = false;
                        return;
                    }
                    byte[]nLogB = sifrujString(nLog);
                    byte[]nPasB = sifrujString(nPas);
                    zmenPristupUdaje(nLogB, nPasB);
                } catch (Exception ex) {
                    taLog.append("Nezměněno: "+ex.getLocalizedMessage()+strNewLine);
                    chnglg = false;
                }
            }else{
                // A change request with no registration only logs and clears the mode flag.
                taLog.append("Neplatný pokus o změnu!");
                chnglg = false;
            }
            
        }
    }    
    
    /**
     * Runs the add/edit dialog according to adding. All three fields empty after show() means the
     * dialog was closed without confirming. Add mode starts from an empty form; edit mode prefills
     * the form with vybrany's name and its decrypted login and password, and does nothing without
     * a selection.
     */
    public void showEditForm(){
        dlgInsEdDialog dlgInEd = new dlgInsEdDialog();        
        if(adding){
            dlgInEd.setTitle("Přidání nového záznamu:");
        }else{
            dlgInEd.setTitle("Editace záznamu:");
        }
        
        String nNazev;
        String nLogin;
        String nHeslo; 
        
        if(adding){
            dlgInEd.show();  
            nNazev = dlgInEd.sNazev;
            nLogin = dlgInEd.sLogin;
            nHeslo = dlgInEd.sHeslo;
            if(nNazev.isEmpty()&&nLogin.isEmpty()&&nHeslo.isEmpty()){//closed without Potvrdit
                taLog.append("Přidání zrušeno."+strNewLine);
                return;
            }
            pridejZaznam(nNazev, nLogin, nHeslo);
        }else{
            if(vybrany!= null){                
                String pNazev = vybrany.getNazev();
                
                byte[] pCrypLogin = vybrany.getLogin();
                // Stored fields are ciphertext, so they are decrypted before being shown in the
                // form. A decryption failure yields an error text from desifrujString, and that
                // text appears in the field.
                String pLogin = desifrujString(pCrypLogin);
                
                byte[] pCrypHeslo = vybrany.getHeslo();
                String pHeslo = desifrujString(pCrypHeslo);
                                               
                
                dlgInEd.tfNazev.setText(pNazev);
                dlgInEd.tfLogin.setText(pLogin);
                dlgInEd.tfHeslo.setText(pHeslo);
                dlgInEd.show();  
                nNazev = dlgInEd.sNazev;
                nLogin = dlgInEd.sLogin;
                nHeslo = dlgInEd.sHeslo;
                if(nNazev.isEmpty()&&nLogin.isEmpty()&&nHeslo.isEmpty()){//closed without Potvrdit
                    taLog.append("Úprava zrušena."+strNewLine);
                    return;
                }
                // upravZaznam receives the same object as vybrany and changes it in place.
                upravZaznam(vybranyIndex, vybrany, nNazev, nLogin, nHeslo);
            }else{
               taLog.append("Nutno vybrat záznam!");  
            }            
        }    
    }
    
    
    /**
     * Builds a new record: the next key from the store, encrypted login and password, and the
     * current time. It then looks for a record with the same name and the same decrypted login. On
     * a match the user may overwrite it; the new record takes the old key, so UpravZaznam replaces
     * that record. Otherwise the record is added. The table and menus are refreshed afterwards, so
     * Search and the other menus appear after the first record is added.
     */
    public void pridejZaznam(String inNazev, String inLogin, String inHeslo){
        try {
            int inKlic = dsu.VratDalsiKlic();
            byte[] inCryptLogin = sifrujString(inLogin);
            System.out.println("cryptovaný log: "+inCryptLogin);
            
            byte[] inCryptHeslo = sifrujString(inHeslo);
            System.out.println("cryptovaný pas: "+inCryptHeslo);
            
            long ldate = vratDatum();
            ZaznamPM novy = new ZaznamPM(inKlic, inNazev, inCryptLogin, inCryptHeslo, ldate);
            
            // HledejNazev only narrows the candidates; the loop below checks for an exact match on
            // both name and login.
            ArrayList podobne = dsu.HledejNazev(inNazev);
            if(!podobne.isEmpty()){
                int poc = podobne.size();
                int index = -1;
                ZaznamPM nalezZaz = null;
                // The loop does not stop at the first hit, so with several matching candidates the
                // last one in the list is the one offered for overwriting.
                for(int i=0;i<poc;i++){
                    ZaznamPM testovany = (ZaznamPM)podobne.get(i);
                    
                    byte[] tbl = testovany.getLogin();
                    String tslog = desifrujString(tbl);                    
                    
                    // Logins are compared as plaintext because stored logins are ciphertext.
                    // Example: the input ("mail", "bob") matches a stored record named "mail"
                    // whose login decrypts to "bob", even though its password may differ.
                    if((inLogin.equals(tslog))&&(inNazev.equals(testovany.getNazev()))){
                        index = i;
                        nalezZaz = testovany;                               
                    }                    
                }
                if(index!=-1&&nalezZaz!=null){
                    int result = JOptionPane.showConfirmDialog (this, "Stejný záznam již existuje! Přepsat?","Varování",JOptionPane.YES_NO_OPTION);
                        if(result==JOptionPane.YES_OPTION){
                            // Reusing the found key makes this an in-place replacement instead of
                            // a second record with the same name and login.
                            novy.setKlic(nalezZaz.getKlic());
                            dsu.UpravZaznam(novy);
                            UlozData(); 
                            taLog.append("Zaznam nahrazen"+strNewLine);
                        }else{
                            taLog.append("Nahrazení (přidání) zrušeno"+strNewLine);
                        }                    
                }else{
                    pridejNovy(novy);
                }
            }else{
                pridejNovy(novy);
            }             
            naplnTabulku();            
        } catch (Exception e) {
            taLog.append(e.getLocalizedMessage());
        }   
        // Runs even after an exception, so menu visibility reflects whatever the store now holds.
        prenastavVolby();
    }
    
    /**
     * Adds the record and saves only when PridejZaznam reports success. A false result or an
     * exception is only logged.
     */
    private void pridejNovy(ZaznamPM novy){
        try {
            boolean pridano = false;
            pridano = dsu.PridejZaznam(novy);
            if(pridano){
                taLog.append("Přidán: "+novy.ToString(cryp)+strNewLine);
                UlozData(); 
            }else{
                taLog.append("Nepřidáno :-(");
            }                       
        } catch (Exception e) {
            taLog.append(e.getLocalizedMessage());
        }   
    }
    
    /**
     * Updates the selected record only if its name, decrypted login or decrypted password differs
     * from the form values. Example: when only the password changed, the login and password are
     * still both re-encrypted and the timestamp updated, and then the store is updated, saved and
     * the table refilled. The selection is cleared on every path, because the table is rebuilt or
     * the edit is abandoned.
     */
    public void upravZaznam(int index, ZaznamPM inZaznam, String inNazev, String inLogin, String inHeslo){
        if((inZaznam!=null)&&(index!=-1)){
            byte[] bLogin = inZaznam.getLogin();
            String sLogin = desifrujString(bLogin);
            
            byte[] bHeslo = inZaznam.getHeslo();
            String sHeslo = desifrujString(bHeslo);
                    
            // The comparison is on plaintext, so re-encrypting unchanged values cannot by itself
            // trigger an update.
            if((!(inZaznam.getNazev().equals(inNazev)))||(!sLogin.equals( inLogin))||(!sHeslo.equals(inHeslo))){
                byte[] inCryptLogin = sifrujString(inLogin);
                System.out.println("cryptovaný log: "+inCryptLogin);

                byte[] inCryptHeslo = sifrujString(inHeslo);
                System.out.println("cryptovaný pas: "+inCryptHeslo);

                long ldate = vratDatum();                    

                // The fields are set on the caller's object, so the record is changed in memory
                // before UpravZaznam runs. If the store call throws, the object keeps the new
                // values.
                inZaznam.setNazev(inNazev);
                inZaznam.setLogin(inCryptLogin);
                inZaznam.setHeslo(inCryptHeslo);
                
                inZaznam.setDatumZmeny(ldate);
                try {
                    dsu.UpravZaznam(inZaznam);
                    taLog.append("Upraveno: "+inZaznam.ToString(cryp)+strNewLine);
                    UlozData();
                    naplnTabulku();
                } catch (Exception e) {
                    taLog.append(e.getLocalizedMessage());
                }                
            }else{
                taLog.append("Není co upravovat - položky stejné.");
            }
        }else{
            taLog.append("Nevybrán záznam!");
        }      
        vybrany = null;
        vybranyIndex = -1;
    }
    
    /**
     * Collects a search text and shows the records returned by HledejNazev.
     */
    private void showSearchForm(){        
        dlgSearchDialog dlgSearch = new dlgSearchDialog();        
        dlgSearch.setTitle("Vyhledávání");      
        dlgSearch.show();             
        String hledText = dlgSearch.sHledany;
        HledejZaznamy(hledText);
    }
    
    /**
     * Replaces the table model with the search results. Row indexes, and with them vybranyIndex,
     * now refer to this subset; deletion works regardless because showDeleteForm finds the record
     * in the full list by key.
     */
    public void HledejZaznamy(String hledany){
        mtm = new MyTableModel(cryp, dsu.HledejNazev(hledany));
        mtm.addTableModelListener(this);
        tblVypis.setModel(mtm);        
    }
    
    /**
     * Login check: decrypts the stored login record and compares both values as plaintext with the
     * user's input. A match sets prihlasen, a mismatch clears it, and the menus are recomputed.
     * Any exception, for instance from a missing login record or null ciphertext, is logged as an
     * invalid record and leaves prihlasen unchanged.
     */
    public void overUzivatele(String inZadLogin, String inZadHeslo){
        if(exRegistrace){
            try{
                ZaznamPM nlp = dsu.VratLogZaznam();
                            
                byte[] lpCryLogin = nlp.getLogin();
                System.out.println("načtený log: "+lpCryLogin);
                byte[] lpCryHeslo = nlp.getHeslo();        
                System.out.println("načtený pas: "+lpCryHeslo);     

                String lpDecLogin = desifrujString(lpCryLogin);
                System.out.println("decryptovaný log: "+lpDecLogin);
                String lpDecHeslo = desifrujString(lpCryHeslo);
                System.out.println("decryptovaný pas: ***");
                             
                if((inZadLogin.equals(lpDecLogin))&&(inZadHeslo.equals(lpDecHeslo))){
                    prihlasen = true;
                    taLog.append("Přihlášení OK"+strNewLine);
                }else{
                    prihlasen = false;                                        
                    taLog.append("Chybný login: \""+inZadLogin+"\" nebo heslo!"+strNewLine);
                } 
                prenastavVolby();                   
            } catch (Exception ex) {
                taLog.append("Neplatný načtený záznam."+strNewLine);
            }
        }else{
            taLog.append("Chybí soubor s daty!");
        }
    }
    
    /**
     * Registration: encrypts the chosen credentials into a login record with key 1 and the name
     * "!LogPass" and hands it to the store. It then marks the user both registered and logged in.
     * The else branch is reached when a registration already exists; it forces the logged-out
     * state.
     */
    public void vytvorUzivatele(String inZadLogin, String inZadHeslo){  
        if(!exRegistrace){
            try {                
                System.out.println("Zadaný: "+inZadLogin);   
                
                byte[] inCryptHeslo = sifrujString(inZadHeslo);
                System.out.println("cryptovaný: "+inCryptHeslo);
                
                byte[] inCryptLogin = sifrujString(inZadLogin);
                System.out.println("cryptovaný: "+inCryptLogin);
                
                ZaznamPM nlp = new ZaznamPM(1, "!LogPass", inCryptLogin, inCryptHeslo,vratDatum());
                dsu.NastavLogZaznam(nlp);
                prihlasen = true;
                exRegistrace = true;
                prenastavVolby();
                taLog.append("Registrován ;-)"+strNewLine);
            } catch (Exception ex) {
                taLog.append("Chyba registrace: "+ex.getLocalizedMessage()+strNewLine);
            }           
        }else{
            prihlasen = false;
            prenastavVolby();
            taLog.append("Chyba registrace"+strNewLine);
        }
    }
    
    /**
     * Takes already encrypted login and password bytes. It sets them on the login record object
     * returned by the store and asks the store to update it. The data is saved only when
     * UpravLogZaznam returns true. An IOException is logged and leaves chnglg as it is.
     */
    public void zmenPristupUdaje(byte[] inNovyLogin, byte[] inNovyPass){
        ZaznamPM lgz = dsu.VratLogZaznam();
        if(lgz!=null){           
            lgz.setLogin(inNovyLogin);
            lgz.setHeslo(inNovyPass);    
            try {
                boolean stav = dsu.UpravLogZaznam(lgz);
                if (stav){
                    taLog.append("Upraveno "+lgz.ToString(cryp)+strNewLine); 
                    UlozData();
                    chnglg = false;
                }else{
                    taLog.append("Nezměněno"+strNewLine);
                    chnglg = false;
                }
            } catch (IOException ex) {
                taLog.append(ex.getLocalizedMessage());
            }                
        }else{
            taLog.append("Neplatný načtený záznam.");
        }
    }
      
    /**
     * Hands a record list to the XML exporter. Failures go to standard error, not to the action
     * log.
     */
    public void exportujData(ArrayList inSeznam){
        try {
            exml.Exportuj(inSeznam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the store's record list into seznamZaznamu when it is non-empty. Exceptions are
     * swallowed.
     */
    public void nactiData(){
        try {
            if(!dsu.VratVsechnyZaznamy().isEmpty()){
                seznamZaznamu = dsu.VratVsechnyZaznamy();
            }            
        } catch (Exception e) {
        }        
    }
    
    public void naplnTabulku(){
        updatujTableModel();
    }
    /**
     * Encrypts a string and returns the bytes of the stream that encryptStrWithAes produces. Any
     * exception gives null, which the caller passes on as the record's field value.
     */
    public byte[] sifrujString(String inRetezec){
        try {
            return cryp.encryptStrWithAes(inRetezec).toByteArray();
        } catch (Exception ignored) { }
        return null;           
    }
    
    /**
     * Decrypts stored bytes. It does not throw for the listed cipher exceptions; instead it
     * returns the exception message plus a short tag such as " bpe". A failed decryption therefore
     * yields a string that simply fails the equality checks in login and duplicate detection. A
     * null array fails in the ByteArrayInputStream constructor, and that exception reaches the
     * caller.
     */
    public String desifrujString(byte[] inData){        
        try {
            return cryp.decryptStrWithAes(new ByteArrayInputStream(inData));
        } catch (ShortBufferException ex) {
            return ex.getLocalizedMessage()+" sbe";
        } catch (IllegalBlockSizeException ex) {
            return ex.getLocalizedMessage()+" ibse";
        } catch (BadPaddingException ex) {
            return ex.getLocalizedMessage()+" bpe";
        } catch (DataLengthException ex) {
            return ex.getLocalizedMessage()+" dle";
        } catch (IllegalStateException ex) {
            return ex.getLocalizedMessage()+" ise";
        } catch (InvalidCipherTextException ex) {
            return ex.getLocalizedMessage()+" icte";
        }         
    }
    
    /**
     * Rebuilds the table from the full record list. The frame re-registers as listener because the
     * new model has none.
     */
    private void updatujTableModel(){       
        mtm = new MyTableModel(cryp, dsu.VratVsechnyZaznamy());
        mtm.addTableModelListener(this);
        tblVypis.setModel(mtm);        
    }    
    
    /**
     * Shows an empty model, for example after logout, so records do not stay on screen.
     */
    private void vymazTabulku(){
        ArrayList alPrazdny = new ArrayList();
        mtm = new MyTableModel(cryp, alPrazdny);
        mtm.addTableModelListener(this);
        tblVypis.setModel(mtm);
    }
    
    /**
     * Saves only when logged in, then disposes every open window, dialogs included. With no
     * displayable windows left, the AWT event thread can finish and the program ends.
     */
    private void UkoncitAplikaci(){
        if(prihlasen){
            UlozData();        
        }
        for(Window w : Window.getWindows()){
            w.dispose();
        }
    }
    
    
    
    
    
    
    /**
     * Creates and lays out every widget and wires each menu item and button to its handler. It
     * must run before any other method touches a widget field.
     */
    private void initComponents() {
        pnlBtnPanel = new JPanel();
        btnOdebrat = new JButton();
        btnUpravit = new JButton();
        lblVypis = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblVypis = new JTable();
        btnKonec = new JButton();
        jScrollPane2 = new JScrollPane();
        taLog = new JTextArea();
        lblLogLabel = new JLabel();
        jMenuBar1 = new JMenuBar();
        menuSoubor = new JMenu();
        menuSouborPrihlasit = new JMenuItem();
        menuSouborRegistrovat = new JMenuItem();
        menuSouborOdhlasit = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        menuSouborUlozit = new JMenuItem();
        menuSouborNacist = new JMenuItem();
        jSeparator4 = new JPopupMenu.Separator();
        menuSouborKonec = new JMenuItem();
        menuOperace = new JMenu();
        menuOperZobrazit = new JMenuItem();
        menuOperHledat = new JMenuItem();
        jSeparator3 = new JPopupMenu.Separator();
        menuOperPridat = new JMenuItem();
        menuOperUpravit = new JMenuItem();
        menuOperOdebrat = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        menuOperSynchronizovat = new JMenuItem();
        jSeparator5 = new JPopupMenu.Separator();
        menuOperExport = new JMenuItem();
        menuOperImport = new JMenuItem();
        menuNastaveni = new JMenu();
        menuNastPristup = new JMenuItem();
        menuNapoveda = new JMenu();
        menuNapoInfo = new JMenuItem();
        menuNapoNapoveda = new JMenuItem();

        // Closing through the window frame ends the process directly. The save in UkoncitAplikaci
        // therefore runs only through the Konec button or the Soubor/Konec item.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("DordeNia - Správce hesel pro PC");
        // The zero bounds are replaced by pack() at the end, which sizes the frame to its layout.
        setBounds(new Rectangle(0, 0, 0, 0));
        setResizable(false);

        btnOdebrat.setText("Odebrat");
        btnOdebrat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOdebratActionPerformed(evt);
            }
        });

        btnUpravit.setText("Upravit...");
        btnUpravit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpravitActionPerformed(evt);
            }
        });

        GroupLayout pnlBtnPanelLayout = new GroupLayout(pnlBtnPanel);
        pnlBtnPanel.setLayout(pnlBtnPanelLayout);
        pnlBtnPanelLayout.setHorizontalGroup(
            pnlBtnPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBtnPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnOdebrat)
                .addGap(18, 18, 18)
                .addComponent(btnUpravit)
                .addContainerGap(424, Short.MAX_VALUE))
        );
        pnlBtnPanelLayout.setVerticalGroup(
            pnlBtnPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBtnPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBtnPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOdebrat)
                    .addComponent(btnUpravit))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        lblVypis.setText("Výpis záznamů:");

        // Placeholder model with ten empty rows and the five column headers; nastavVolbyTabulky
        // replaces it with mtm straight after construction.
        tblVypis.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null}
            },
            new String [] {
                "Klíč:", "Název:", "Login:", "Heslo:", "Změněno:"
            }
        ) {
            // Per-column classes reported to the table so the key column is treated as Integer and
            // the rest as String.
            Class[] types = new Class [] {
                Integer.class, String.class, String.class, String.class, String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        tblVypis.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Overridden in nastavVolbyTabulky, where cell selection is turned off and row selection
        // on.
        tblVypis.setColumnSelectionAllowed(true);
        jScrollPane1.setViewportView(tblVypis);

        btnKonec.setText("Konec");
        btnKonec.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnKonecActionPerformed(evt);
            }
        });

        taLog.setColumns(20);
        // The log is read-only; text is added to it only through append calls.
        taLog.setEditable(false);
        taLog.setRows(5);
        jScrollPane2.setViewportView(taLog);
        taLog.getAccessibleContext().setAccessibleName("out");

        lblLogLabel.setText("Provedené akce:");

        menuSoubor.setText("Soubor");
        // JMenu header listener; its handler is empty, and the work is done by the item listeners
        // below.
        menuSoubor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSouborActionPerformed(evt);
            }
        });

        menuSouborPrihlasit.setText("Přihlásit...");
        menuSouborPrihlasit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSouborPrihlasitActionPerformed(evt);
            }
        });
        menuSoubor.add(menuSouborPrihlasit);

        menuSouborRegistrovat.setText("Registrovat...");
        menuSouborRegistrovat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSouborRegistrovatActionPerformed(evt);
            }
        });
        menuSoubor.add(menuSouborRegistrovat);

        menuSouborOdhlasit.setText("Odhlásit");
        menuSouborOdhlasit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSouborOdhlasitActionPerformed(evt);
            }
        });
        menuSoubor.add(menuSouborOdhlasit);
        menuSoubor.add(jSeparator1);

        menuSouborUlozit.setText("Uložit data");
        menuSouborUlozit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSouborUlozitActionPerformed(evt);
            }
        });
        menuSoubor.add(menuSouborUlozit);

        menuSouborNacist.setText("Načíst data");
        menuSouborNacist.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSouborNacistActionPerformed(evt);
            }
        });
        menuSoubor.add(menuSouborNacist);
        menuSoubor.add(jSeparator4);

        menuSouborKonec.setText("Konec");
        menuSouborKonec.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSouborKonecActionPerformed(evt);
            }
        });
        menuSoubor.add(menuSouborKonec);

        jMenuBar1.add(menuSoubor);

        menuOperace.setText("Operace");

        menuOperZobrazit.setText("Zobrazit vše");
        menuOperZobrazit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOperZobrazitActionPerformed(evt);
            }
        });
        menuOperace.add(menuOperZobrazit);

        menuOperHledat.setText("Hledat...");
        menuOperHledat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOperHledatActionPerformed(evt);
            }
        });
        menuOperace.add(menuOperHledat);
        menuOperace.add(jSeparator3);

        menuOperPridat.setText("Přidat...");
        menuOperPridat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOperPridatActionPerformed(evt);
            }
        });
        menuOperace.add(menuOperPridat);

        menuOperUpravit.setText("Upravit...");
        menuOperUpravit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOperUpravitActionPerformed(evt);
            }
        });
        menuOperace.add(menuOperUpravit);

        menuOperOdebrat.setText("Odebrat");
        menuOperOdebrat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOperOdebratActionPerformed(evt);
            }
        });
        menuOperace.add(menuOperOdebrat);
        menuOperace.add(jSeparator2);

        menuOperSynchronizovat.setText("Synchronizovat...");
        menuOperSynchronizovat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOperSynchronizovatActionPerformed(evt);
            }
        });
        menuOperace.add(menuOperSynchronizovat);
        menuOperace.add(jSeparator5);

        menuOperExport.setText("Export (XML)");
        menuOperExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOperExportActionPerformed(evt);
            }
        });
        menuOperace.add(menuOperExport);

        menuOperImport.setText("Import (XML)");
        menuOperImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOperImportActionPerformed(evt);
            }
        });
        menuOperace.add(menuOperImport);

        jMenuBar1.add(menuOperace);

        menuNastaveni.setText("Nastavení");

        menuNastPristup.setText("Změnit přístup. údaje...");
        menuNastPristup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuNastPristupActionPerformed(evt);
            }
        });
        menuNastaveni.add(menuNastPristup);

        jMenuBar1.add(menuNastaveni);

        menuNapoveda.setText("Nápověda");

        menuNapoInfo.setText("O aplikaci...");
        menuNapoInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuNapoInfoActionPerformed(evt);
            }
        });
        menuNapoveda.add(menuNapoInfo);

        menuNapoNapoveda.setText("Nápověda...");
        menuNapoNapoveda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuNapoNapovedaActionPerformed(evt);
            }
        });
        menuNapoveda.add(menuNapoNapoveda);

        jMenuBar1.add(menuNapoveda);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 459, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 70, Short.MAX_VALUE)
                        .addComponent(btnKonec, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblVypis, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
                    .addComponent(pnlBtnPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblLogLabel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblVypis)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(pnlBtnPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addComponent(lblLogLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(btnKonec)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        lblVypis.getAccessibleContext().setAccessibleName("lblPopis");

        // Sizes the frame to the preferred sizes set by the GroupLayout above; with
        // setResizable(false) the size then stays fixed.
        pack();
    }

    /**
     * Same exit path as the Soubor/Konec menu item.
     */
    private void btnKonecActionPerformed(ActionEvent evt) {
        UkoncitAplikaci();
    }

    private void menuSouborPrihlasitActionPerformed(ActionEvent evt) {
        showLoginForm();
    }

    /**
     * Logout saves first, while prihlasen is still true, then clears the table and drops back to
     * the logged-out menus.
     */
    private void menuSouborOdhlasitActionPerformed(ActionEvent evt) {
        UlozData();
        vymazTabulku();
        prihlasen = false;
        prenastavVolby();
        taLog.append("Odhlášen"+strNewLine);
    }

    /**
     * Register and Login share showLoginForm, which picks the mode from exRegistrace.
     */
    private void menuSouborRegistrovatActionPerformed(ActionEvent evt) {
        showLoginForm();
    }

    /**
     * Appends whatever dsu.Exportuj returns; exceptions are swallowed without a log line.
     */
    private void menuOperExportActionPerformed(ActionEvent evt) {
        try {
            taLog.append(dsu.Exportuj()+strNewLine);
        } catch (Exception e) {
        }        
    }

    /**
     * Asks for confirmation only when records already exist. Otherwise result keeps its initial
     * OK_OPTION. Example: with an empty store the import starts without a dialog; with 5 records,
     * Cancel logs "Import zrušen." After a successful import the count is logged, the table is
     * refilled and the data saved.
     */
    private void menuOperImportActionPerformed(ActionEvent evt) {
        int result = JOptionPane.OK_OPTION;
        if(!dsu.VratVsechnyZaznamy().isEmpty()){
            result = JOptionPane.showConfirmDialog (this, "Chystáte se provést import - může se stát, že data budou nahrazena! Pokračovat?","Varování",JOptionPane.OK_CANCEL_OPTION);
        }
        if(result==JOptionPane.OK_OPTION){
            try {                
                int poc = dsu.Importuj();
                taLog.append("Importováno "+poc+" záznamů."+strNewLine);
                naplnTabulku();
                UlozData();
            } catch (Exception e) {
                taLog.append(e.getLocalizedMessage());
            }     
        }else{
            taLog.append("Import zrušen."+strNewLine);
        }
    }

    /**
     * The flag must be set before the call, because showLoginForm checks chnglg first.
     */
    private void menuNastPristupActionPerformed(ActionEvent evt) {
        chnglg = true;
        showLoginForm();
    }

    /**
     * Restores the full list after a search.
     */
    private void menuOperZobrazitActionPerformed(ActionEvent evt) {
       naplnTabulku();
    }

    private void menuOperHledatActionPerformed(ActionEvent evt) {
        showSearchForm();
    }

    /**
     * adding is set before each call because showEditForm reads it to choose add or edit mode.
     */
    private void menuOperPridatActionPerformed(ActionEvent evt) {
        adding = true;
        showEditForm();
    }

    private void menuOperUpravitActionPerformed(ActionEvent evt) {
        adding = false;
        showEditForm();
    }

    /**
     * Both the record and its row index must be set; the same check guards the Odebrat button.
     */
    private void menuOperOdebratActionPerformed(ActionEvent evt) {
        if((vybrany!=null)&&(vybranyIndex>-1)){ 
            showDeleteForm("Chystáte se odebrat: "+vybrany.toString()+"! Potvrdit smazání?");
        }else{
            taLog.append("Nutno vybrat položku!");
        }
    }

    private void menuSouborUlozitActionPerformed(ActionEvent evt) {
       UlozData();
    }

    /**
     * Writes the store to its serialised file. A failure is logged, and the caller carries on.
     */
    private void UlozData(){
       try {
            dsu.SerializujZaznamy();
            taLog.append("Uloženo"+strNewLine);
        } catch (Exception e) {
            taLog.append(e.getLocalizedMessage());
        }
    }
    
    /**
     * Reloads the store from its serialised file. The table is not refreshed here, so the reloaded
     * records show up on the next refill, such as Zobrazit vše.
     */
    private void NactiData(){
        try {
            dsu.DeserializujZaznamy();
            taLog.append("Načteno");
        } catch (Exception e) {
           taLog.append(e.getLocalizedMessage());
        } 
    }
    
    private void menuSouborNacistActionPerformed(ActionEvent evt) {
        NactiData();        
    }

    /**
     * Same behaviour as the Operace/Odebrat menu item.
     */
    private void btnOdebratActionPerformed(ActionEvent evt) {
        if((vybrany!=null)&&(vybranyIndex>-1)){ 
            showDeleteForm("Chystáte se odebrat: "+vybrany.toString()+"! Potvrdit smazání?");
        }else{
            taLog.append("Nutno vybrat položku!");
        }
    }

    /**
     * Same as the Upravit menu item: clears adding so the dialog opens in edit mode.
     */
    private void btnUpravitActionPerformed(ActionEvent evt) {
        adding = false;
        showEditForm();
    }

    private void menuSouborActionPerformed(ActionEvent evt) {
    }

    private void menuSouborKonecActionPerformed(ActionEvent evt) {
        UkoncitAplikaci();
    }

    /**
     * Shows a fixed about message.
     */
    private void menuNapoInfoActionPerformed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this,"DordeNia - Správce hesel pro PC v 0.1 (built 2011-08-22)\n Autor: Bc. Jan Novák (jan.novak@example.com) \n vyvinuto jako součást DP na FEI UPCE, \n jako volně šiřitelný SW.");
    }

    private void menuNapoNapovedaActionPerformed(ActionEvent evt) {
        showHelp();
    }

    /**
     * Shows a fixed quick-help text describing each menu item.
     */
    private void showHelp(){
        JOptionPane.showMessageDialog(this,
                  "Rychlá nápověda: \n"
                + " * První start programu:\n"
                + "   (po prvním spuštění lze zvolit za menu pouze registaci nebo ukončení aplikace)\n"
                + " - Menu/Soubor/Registrovat - vytvoření uživatelského účtu a nastavení hlavního hesla.\n"
                + " - Menu/Soubor/Odhlásit - odhlášení od právě založeného přístupového účtu.\n"
                + " - Menu/Soubor/Konec - ukončení aplikace.\n \n"
                + " * Po registraci:\n"
                + "   (další spuštění aplikace)\n"
                + " - Menu/Soubor/Přihlásit - přihlášení pomocí registačních údajů.\n"
                + " - Menu/Soubor/Konec - ukončení aplikace.\n \n"
                + " * Po přihlášení:\n"
                + "   (otevřou se hlavní volby menu aplikace)\n"
                + " - Menu/Soubor/Odhlásit - odhlášení uživatele a současné omezení anbídky menu.\n"
                + " - Menu/Soubor/Konec - ukončení aplikace.\n"
                + " - Menu/Soubor/Načíst data - explicitní načtení uložených dat.\n"
                + " - Menu/Soubor/Načíst data - explicitní uložení dat.\n"
                + " - Menu/Operace/Zobrazit vše - zobrazení všech uložených záznamů.\n"
                + " - Menu/Operace/Hledat... - zobrazí dialog pro zadání hledaného názvu, po nalezení vypíše výsledky do tabulky.\n"
                + " - Menu/Operace/Přidat... - vyvolá formulář pro přidání záznamu.\n"
                + " - Menu/Operace/Upravit... - vyvolá formulář pro úpravu označeného záznamu.\n"
                + " - Menu/Operace/Odebrat - odebrání vybraného záznamu.\n"
                + " - Menu/Operace/Synchronizace - slouží pro synchronizaci dat s daty aplikace v připojeném mobilním telefonu.\n"
                + " - Menu/Operace/Export... - exportuje záznamy do XML-dokumnetu.\n"
                + " - Menu/Operace/Import... - importuje záznamy z XML-dokumnetu (původní záznamy jsou přepsány).\n"
                + " - Menu/Nastavení/Změnit přístup. údaje... - změna hlavního přístupového účtu.\n"
                + " - Menu/Nápověda/O aplikaci... - zobrazí zákaldní údaje o apliakci.\n"
                + " - Menu/Nápověda/Nápověda... - tento dokument obsahující základní informace pro obsluhu\n"
                + "\n"
                + "\n"
                + " => Mnoho bezpečně uložených hesel přeje JN ;-)\n"
        );
    }  
    
    /**
     * The file chooser only picks a location. Cancelling logs and returns, and the chosen file
     * itself is not opened here. A path shorter than three characters throws a
     * StringIndexOutOfBoundsException, which the catch reports to the logger and to the action
     * log.
     */
    private void menuOperSynchronizovatActionPerformed(ActionEvent evt) {
        try {
            JFileChooser fc = new JFileChooser();
            if(fc.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION){
                taLog.append("Synchronizace zrušena."+strNewLine);
                return;
            }
            ExportXML syxml = new ExportXML();
            String imp = fc.getSelectedFile().getPath();
   
            syxml.setImportXML("Pc2Ph.xml");
            syxml.setExportXML("Pc2Ph.xml");
            // first three characters of the chosen path (its root prefix)
            String p = imp.substring(0, 3);
            // The store receives the path prefix and the shared crypter, so it can read or write
            // records using the same encryption as this window.
            dsu.Synchronizuj(p, cryp); 
        } catch (Exception ex) {
            Logger.getLogger(DordeNia.class.getName()).log(Level.SEVERE, null, ex);
            taLog.append(ex.getLocalizedMessage()+strNewLine);
        }            
        
    }
    
    /**
     * After confirmation, finds where vybrany sits in the full record list by comparing keys,
     * because the table row may belong to a search result. Example: a search shows the record as
     * row 0 while it is at position 3 in the store, so 3 is removed. With no key match, index
     * stays -1 and that is what OdeberZaznam receives.
     */
    public void showDeleteForm(String inZprava){
        int result = JOptionPane.showConfirmDialog (this, inZprava,"Varování",JOptionPane.OK_CANCEL_OPTION);
        if(result==JOptionPane.OK_OPTION){
            ArrayList vse = dsu.VratVsechnyZaznamy();
            int index = -1;
            for (int i = 0; i < vse.size(); i++) {
                if (((ZaznamPM) vse.get(i)).getKlic() == vybrany.getKlic()) {
                    index = i;
                }
            }
            // The selection is cleared afterwards because the removed record no longer exists in
            // the refilled table.
            OdeberZaznam(index);
            vybrany = null;
            vybranyIndex = -1;
        }else{
            taLog.append("Odebrání stornováno"+strNewLine);
        }
    }
    
    /**
     * Removes by list position; a null result is logged as an error. The data is saved and the
     * table refilled on every path, including after an exception.
     */
    private void OdeberZaznam(int index){
        ZaznamPM odebrany = null;       
        try {
            odebrany = dsu.OdeberZaznam(index);
            if(odebrany!=null){
                taLog.append("Odebran: "+odebrany.ToString(cryp)+strNewLine);
            }else{
                taLog.append("Chyba při odebírání");
            }
        } catch (Exception e) {
            taLog.append(e.getLocalizedMessage());
        }
        UlozData();
        naplnTabulku();
    }

    /**
     * Builds and shows the frame on the Swing event thread.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new DordeNia().setVisible(true);
            }
        });
    }
    
    /**
     * Fires for every change of the current model; it reads the affected cell's column name and
     * value without using them and appends a fixed line to the log.
     */
    @Override
    public void tableChanged(TableModelEvent e) { 
        int row = e.getFirstRow(); 
        int column = e.getColumn(); 
        TableModel model = (TableModel)e.getSource(); 
        model.getColumnName(column); 
        model.getValueAt(row, column); 
        taLog.append("Data tabulky upravena "+strNewLine);
    }
    

    
    /**
     * Widget fields, all assigned in initComponents.
     */
    private JButton btnKonec;
    private JButton btnOdebrat;
    private JButton btnUpravit;
    private JMenuBar jMenuBar1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JLabel lblLogLabel;
    private JLabel lblVypis;
    private JMenuItem menuSouborNacist;
    private JMenuItem menuNapoInfo;
    private JMenuItem menuNapoNapoveda;
    private JMenu menuNapoveda;
    private JMenuItem menuNastPristup;
    private JMenu menuNastaveni;
    private JMenuItem menuOperExport;
    private JMenuItem menuOperHledat;
    private JMenuItem menuOperImport;
    private JMenuItem menuOperOdebrat;
    private JMenuItem menuOperPridat;
    private JMenuItem menuOperSynchronizovat;
    private JMenuItem menuOperUpravit;
    private JMenuItem menuOperZobrazit;
    private JMenu menuOperace;
    private JMenu menuSoubor;
    private JMenuItem menuSouborKonec;
    private JMenuItem menuSouborOdhlasit;
    private JMenuItem menuSouborPrihlasit;
    private JMenuItem menuSouborRegistrovat;
    private JMenuItem menuSouborUlozit;
    private JPanel pnlBtnPanel;
    private JTextArea taLog;
    private JTable tblVypis;
    
    /**
     * Turns a single-row selection into vybrany/vybranyIndex from the current model and recomputes
     * the menus and buttons.
     */
    class MyListSelectionHandler implements ListSelectionListener {
        
    public void valueChanged(ListSelectionEvent e) {
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();

        // An empty selection only appends a marker and leaves vybrany and vybranyIndex unchanged.
        if (lsm.isSelectionEmpty()) {
            taLog.append("* ");
        } else {
            int minInd = lsm.getMinSelectionIndex();
            int maxInd = lsm.getMaxSelectionIndex();            
            // Equal min and max means exactly one row. For a multi-row range such as rows 2 to 4,
            // the earlier selection fields are kept and a warning is logged.
            if(minInd==maxInd){
                selRow = minInd;
                vybranyIndex = minInd;
                vybrany = mtm.getZaznamAt(minInd);
                prenastavVolby();
            }else{
               taLog.append("Vyberte jen jeden záznam!"+strNewLine); 
            }    
            writeSelected();            
        }            
        // Runs on every event, including empty selections, so the buttons track the current
        // vybrany.
        prenastavVolby();
    }

        /**
         * Logs the last single selected row index.
         */
        public void writeSelIndex(){
            taLog.append("Vybraný: "+selRow+strNewLine);
        }
     
        /**
         * Logs the selected row and the record's text form as produced with the shared crypter;
         * does nothing when no record is selected.
         */
        public void writeSelected(){
            if(vybrany!=null){
                taLog.append("Vybraný: "+vybranyIndex+": "+vybrany.ToString(cryp)+strNewLine);
            }        
        }
     
    }
}
