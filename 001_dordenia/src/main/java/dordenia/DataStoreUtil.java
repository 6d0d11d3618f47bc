/*
 * Keeps one DataStore in memory and saves or loads it whole by Java serialization to a file in the
 * working directory. Searches, key allocation, adding, editing and removing all work on that
 * in-memory list; only NastavLogZaznam and UpravLogZaznam write the file themselves, so list
 * changes stay in memory until SerializujZaznamy runs. Logins and passwords are held as CrypterBC
 * ciphertext in ZaznamPM and as plaintext in ZaznamIm, so Synchronizuj decrypts and encrypts while
 * merging with an external file read and written through ExportXML. Most methods use ds directly,
 * so a load or NastavLogZaznam must come first.
 */
package dordenia;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class DataStoreUtil {

    /**
     * Stays null until NastavLogZaznam, DeserializujZaznamy, PridejZaznam or VratLogZaznam sets
     * it.
     */
    private DataStore ds;
    private ExportXML exml;
    private String nazevSouboru="PcPaManData.bin";

    public DataStoreUtil() {
        exml=new ExportXML();
    }

    /**
     * When nothing was loaded yet, this writes a fresh store holding only the log record,
     * replacing any records already in the file; load first to keep them.
     */
    public void NastavLogZaznam(ZaznamPM nLogZaz) throws IOException{
        try {
            if (ds==null){
                ds=new DataStore();
            }
            ds.setLogReg(nLogZaz);

            SerializujZaznamy();

        } catch (Exception e) {
            throw e;
        }
    }

     /**
      * A cached store wins; otherwise the file is read, and any IOException, including a missing
      * file, gives null.
      */
     public ZaznamPM VratLogZaznam(){
         if (ds!=null){
                return ds.getLogReg();
            }

         try {
             DeserializujZaznamy();

             return ds.getLogReg();

         } catch (IOException ioException) {
         return null;
     }

    }

     /**
      * Any failure, including ds still null or a failed write, returns false instead of throwing.
      */
     public boolean UpravLogZaznam(ZaznamPM nLogZaz) throws IOException{
        boolean upraveno=false;

        try {

            ds.setLogReg(nLogZaz);

            SerializujZaznamy();

            upraveno=true;

        } catch (Exception e) {
        }

        return upraveno;
    }

    /**
     * The file is opened with append false, so each call replaces the whole file with the current
     * store.
     */
    public void SerializujZaznamy() throws IOException{

        ObjectOutputStream zapis=null;

        try {
            zapis=new ObjectOutputStream(new FileOutputStream(nazevSouboru,false));

            zapis.writeObject(ds);

        } catch (Exception e) {
            throw e;
        }

        finally{
            if (zapis!=null){
                zapis.close();
            }
        }

    }

    /**
     * Replaces ds with the file's contents; ClassNotFoundException is wrapped so callers deal only
     * with IOException.
     */
    public void DeserializujZaznamy() throws IOException{

        ObjectInputStream cteni=null;

        try {
            cteni=new ObjectInputStream(new FileInputStream(nazevSouboru));

            ds = (DataStore)cteni.readObject();

        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }

        finally{
            if (cteni!=null){
                cteni.close();
            }
        }
    }

      /**
       * Case-insensitive prefix match: "gm" finds both "Gmail" and "GMX". toLowerCase uses the
       * default locale.
       */
      public ArrayList HledejNazev(String hledanyNazev){
        int pocet=ds.getPocetZaznamu();
        hledanyNazev=hledanyNazev.toLowerCase();
        ArrayList alNalezy=new ArrayList();

        for (int i = 0; i < pocet; i++) {
            ZaznamPM nac=(ZaznamPM)ds.getSeznamZaznamu().get(i);
            String nacnaz=nac.getNazev();
            nacnaz=nacnaz.toLowerCase();
            
            if (nacnaz.startsWith(hledanyNazev)) {
                alNalezy.add(nac);
            }
        }


        return alNalezy;
    }

    public long VratDatumLong(){
        return new Date().getTime();
        }

     public boolean ExistujeSoubor(){
        boolean ex=new File(nazevSouboru).exists();
        
        if (ex){
            return true;
        } else {
            return  false;
        }
    }


    /**
     * Name must match exactly, case included, and the change time must be equal; the result says
     * only whether any record matched.
     */
    public boolean ExistujeStejny(String hledNazev, long hledDatum){
        int pocet=ds.getPocetZaznamu();
        int nalezeno=-1;

        for (int i = 0; i < pocet; i++) {
            ZaznamPM nac=(ZaznamPM)ds.getSeznamZaznamu().get(i);
            if ((nac.getNazev().equals(hledNazev)) && (nac.getDatumZmeny()==hledDatum)) {
                nalezeno=i;
            }
        }

        if (nalezeno!=-1){
            return true;
        } else {
            return false;
        }
        
    }

    /**
     * Each stored login is decrypted to compare with plaintext; returns the index of the last
     * record with the same name and login and a change time strictly below porDatum, else -1.
     * Passing Long.MAX_VALUE matches such a record at any time below that value. Decryption errors
     * propagate.
     */
    public int ExistujeStejnyStarsi(CrypterBC cr, String porNazev, String porLogin, long porDatum) throws Exception{
        int pocet=ds.getPocetZaznamu();
        int nalezeno=-1;

        for (int i = 0; i < pocet; i++) {
            ZaznamPM nac=(ZaznamPM)ds.getSeznamZaznamu().get(i);

            byte[] bl=nac.getLogin();
            String sl=cr.decryptStrWithAes(new ByteArrayInputStream(bl));


            if ((nac.getNazev().equals(porNazev)) && (sl.equals(porLogin)) && (nac.getDatumZmeny()<porDatum)) {
                nalezeno=i;
            }
        }

        if (nalezeno!=-1){
            return nalezeno;
        } else {
            return -1;
        }

    }



    /**
     * Starts from -1, so an empty list gives -1; keys 2, 5, 3 give 5.
     */
    public int VratMaxKlic(){
        int klic=-1;
        ArrayList vse=VratVsechnyZaznamy();

        if (!vse.isEmpty()){
            for (int i = 0; i < vse.size(); i++) {
                ZaznamPM akt=(ZaznamPM)vse.get(i);

                if (akt.getKlic()>klic) {
                    klic=akt.getKlic();
                }
            }

            return klic;
       } else {
            klic=-1;
            return klic;
        }

    }

     
   /**
    * An empty list gives 2; otherwise the largest key plus one, so keys 2 and 5 give 6.
    */
   public int VratDalsiKlic(){
        
        int klic=-1;

        ArrayList vse=VratVsechnyZaznamy();

        if (!vse.isEmpty()){
            klic=VratMaxKlic()+1;

            return klic;
        } else {
            return 2;
        }
    }


    /**
     * If nothing is loaded, reads the file first so the record joins the saved list; any failure,
     * such as a missing file, gives false. Nothing is written to disk.
     */
    public boolean PridejZaznam(ZaznamPM nZaznam) {
        boolean pridano=false;

        try {
            if (ds!=null){
                ArrayList sez = ds.getSeznamZaznamu();
                pridano = sez.add(nZaznam);

                ds.setSeznamZaznamu(sez);
         
            } else {
                DeserializujZaznamy();
                
                ArrayList sez = ds.getSeznamZaznamu();
                pridano = sez.add(nZaznam);

                ds.setSeznamZaznamu(sez);

            }
        } catch (Exception e) {
        }

        return pridano;
    }

    /**
     * Removes by list position, not by klic; an out-of-range index or unloaded store gives null.
     */
    public ZaznamPM OdeberZaznam(int index) {
        ZaznamPM odebrany=null;

        try {
                ArrayList seznam=ds.getSeznamZaznamu();

                odebrany=(ZaznamPM)seznam.remove(index);

                ds.setSeznamZaznamu(seznam);

        } catch (Exception e) {
        }

        return odebrany;
    }


    /**
     * Matches on klic; if several records share it, the last is replaced. Returns the replaced
     * record, or null when none matched.
     */
    public ZaznamPM UpravZaznam(ZaznamPM nZaz){
        ZaznamPM upraveny=null;

        try {
            ArrayList nac=ds.getSeznamZaznamu();

            int poc=nac.size();
            int ind=-1;

            for (int i = 0; i < poc;  i++) {
                ZaznamPM nacZaz=(ZaznamPM)nac.get(i);

                if (nZaz.getKlic()==nacZaz.getKlic()){
                    ind=i;
                }
            }

            if (ind!=-1){
                upraveny=(ZaznamPM)nac.set(ind, nZaz);
                ds.setSeznamZaznamu(nac);
            } 
        } catch (Exception e) {
        }

        return upraveny;

    }

    /**
     * Hands back the store's own list, so changes made by callers alter ds directly; null when ds
     * is not loaded.
     */
    public ArrayList VratVsechnyZaznamy() {
        ArrayList alVse=null;

        try {
            alVse=ds.getSeznamZaznamu();
        } catch (Exception e) {
        }

        return alVse;
    }

    /**
     * Returns "false" for an empty list, otherwise a status text or the exception message.
     */
    public String Exportuj() {
        String stav="";

        ArrayList vse=VratVsechnyZaznamy();

        if (vse.isEmpty()) {
            stav="false";
        } else {
            try {
                exml.Exportuj(vse);

                stav="Exportováno";
            } catch (Exception e) {
                stav=e.getLocalizedMessage();
            }
        }

        return stav;
    }

    /**
     * Replaces the whole list with the imported one, without merging or saving; -1 on any failure.
     */
    public int Importuj() {
        int pocet=-1;

        try {
           ArrayList imp=exml.Importuj();
            
           //To DO kontrolovat nově vložené s existujícími a vypsat o jaké se jedná, dát uživateli na výběr jestli některý nebo všechny vložit...

           ds.setSeznamZaznamu(imp);

           pocet=imp.size();

        } catch (Exception e) {
            pocet=-1;
        }

        return pocet;
    }

    /**
     * Runs in order: read incoming plaintext records, pick new ones and newer ones, export local
     * records the other side lacks, append the new ones with fresh keys and encrypted fields,
     * overwrite older local copies, then delete the import file. Counts stay -1 when a step had
     * nothing to do.
     */
    public String Synchronizuj(String exportPath, CrypterBC cr) throws Exception{

        int pridano=-1;
        int poslano=-1;
        int upraveno=-1;

        ArrayList vystup=new ArrayList();

        ArrayList kPridaniDoPc=new ArrayList();

        ArrayList kEditaciDoPc=new ArrayList();

        try {

            ArrayList vstup = exml.ImpSync(exportPath);
            ArrayList sez = ds.getSeznamZaznamu();
            // Taken before additions, so the export loop covers only records that existed before
            // this sync.
            int pocet=sez.size();

            for (int j = 0; j < vstup.size(); j++) {
                ZaznamIm zim = (ZaznamIm) vstup.get(j);

                int zik=zim.getKlic();
                String zin=zim.getNazev();
                String zil=zim.getLogin();
                String zih=zim.getHeslo();
                long zid=zim.getDatumZmeny();
                // kontrola jesli existuje zaznam - podle nazev a zároven porovnat jestl není linka jiná (staší)

                // přidá se jen záznam, který na PC není pod stejným názvem a loginem (ani starší, ani novější)
                if (!ExistujeStejny(zin, zid) && ExistujeStejnyStarsi(cr, zin, zil, Long.MAX_VALUE)==-1) {
                    // Example: incoming "mail"/"bob" at 200 against local "mail"/"bob" at 100 is
                    // not added, since a record with that name and login exists.
                    kPridaniDoPc.add(zim);
                }

                    // Cannot overlap with the add queue: adding needs no local record with that
                    // name and login, editing needs an older one.
                    if (ExistujeStejnyStarsi(cr, zin, zil, zid)!=-1){
                        kEditaciDoPc.add(zim);
                    }


            }

            for (int i = 0; i < pocet; i++) {
                ZaznamPM zpm = (ZaznamPM) sez.get(i);

                int zpk = zpm.getKlic();
                String zpn = zpm.getNazev();
                byte[] bl=zpm.getLogin();
                // Decrypted so the comparison in JeVseznamu works on plaintext, like the incoming
                // records.
                String zpl = cr.decryptStrWithAes(new ByteArrayInputStream(bl));
                byte[] bh=zpm.getHeslo();
                String zph = cr.decryptStrWithAes(new ByteArrayInputStream(bh));
                long zpd = zpm.getDatumZmeny();

                ZaznamIm zazim = new ZaznamIm(zpk, zpn, zpl, zph, zpd);

                // A local record is sent only if no incoming record has the same name, login and
                // change time.
                if (!JeVseznamu(vstup, zazim)){
                    vystup.add(zazim);
                }

            

            }

            if(vystup.size()>0){
                exml.ExpSync(vystup, exportPath);
                poslano=vystup.size();
            }

            if(kPridaniDoPc.size()>0) {
                pridano=0;

                for (int i = 0; i < kPridaniDoPc.size(); i++) {
                    ZaznamIm zim=(ZaznamIm)kPridaniDoPc.get(i);

                    ZaznamPM nzpm=new ZaznamPM();
                    // sez is the list VratDalsiKlic reads, so each added record raises the
                    // maximum: with a highest key of 5, two additions get 6 and 7.
                    nzpm.setKlic(VratDalsiKlic());
                    nzpm.setNazev(zim.getNazev());

                    byte[] bl=cr.encryptStrWithAes(zim.getLogin()).toByteArray();
                    nzpm.setLogin(bl);

                    byte[] bh=cr.encryptStrWithAes(zim.getHeslo()).toByteArray();
                    nzpm.setHeslo(bh);

                    nzpm.setDatumZmeny(zim.getDatumZmeny());

                    sez.add(nzpm);

                    pridano++;
            }

                ds.setSeznamZaznamu(sez);

            }

            if(kEditaciDoPc.size()>0){
                upraveno=0;

                for (int i = 0; i < kEditaciDoPc.size(); i++) {
                    ZaznamIm zim=(ZaznamIm)kEditaciDoPc.get(i);

                    // The prefix search only gives candidates; the check below needs exact name,
                    // equal login and an older local time.
                    ArrayList nalezy=HledejNazev(zim.getNazev());

                    if (nalezy.size()>0){
                        
                        for (int j = 0; j < nalezy.size(); j++) {
                            ZaznamPM nalez=(ZaznamPM)nalezy.get(j);

                            String nn=nalez.getNazev();
                            String zn=zim.getNazev();

                            byte[] bl=nalez.getLogin();
                            String sl=cr.decryptStrWithAes(new ByteArrayInputStream(bl));
                            String zl=zim.getLogin();

                            long nd=nalez.getDatumZmeny();
                            long zd=zim.getDatumZmeny();

                            if ((nn.equals(zn))&&(sl.equals(zl))&&(nd<zd)){

                                ZaznamPM upraveny=new ZaznamPM();

                                // Keeping the local klic is what lets UpravZaznam find and replace
                                // the old record.
                                upraveny.setKlic(nalez.getKlic());
                                upraveny.setNazev(zim.getNazev());

                                byte[] ubl=cr.encryptStrWithAes(zim.getLogin()).toByteArray();
                                upraveny.setLogin(ubl);

                                byte[] ubh=cr.encryptStrWithAes(zim.getHeslo()).toByteArray();
                                upraveny.setHeslo(ubh);

                                upraveny.setDatumZmeny(zim.getDatumZmeny());

                                UpravZaznam(upraveny);
                                upraveno++;
                        }


                    }

                }




                }

            }

            // Reached only when every earlier step succeeded; any exception leaves the import file
            // in place.
            exml.DropImportFile(exportPath);

        } catch (Exception e) {
            throw e;
        }

        return "Importováno: "+pridano+" a exportováno:" +poslano; 
    }


    /**
     * Linear scan comparing plaintext name, login and change time exactly; true if any incoming
     * record matches all three.
     */
    public boolean JeVseznamu(ArrayList vstup, ZaznamIm zaz){
        int pocet=vstup.size();

        boolean vystup=false;

        for (int i = 0; i < pocet; i++) {
            ZaznamIm por=(ZaznamIm)vstup.get(i);

            String pn=por.getNazev();
            String zn=zaz.getNazev();

            String pl=por.getLogin();
            String zl=zaz.getLogin();

            long pd=por.getDatumZmeny();
            long zd=zaz.getDatumZmeny();



            if ( (pn.equals(zn))&&(pl.equals(zl))&&(pd==zd))
            {
                vystup=true;
            }

        }

        return vystup;
    }


    

}
