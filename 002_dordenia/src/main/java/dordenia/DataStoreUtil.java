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

/**
 * Trida, ktera obaluje tridu DataStore
 */
public class DataStoreUtil {

    private DataStore ds;
    private ExportXML exml;
    private String nazevSouboru = "PcPaManData.bin";

    /**
     * Konstruktor tridy, nastavi exportovac a parser z formatu xml
     */
    public DataStoreUtil() {
        exml = new ExportXML();
    }

    /**
     * Nastavuje logovaci zaznam
     * @param nLogZaz vstupni logovaci zaznam
     * @throws IOException 
     */
    public void NastavLogZaznam(ZaznamPM nLogZaz) throws IOException {
        try {
            if (ds == null) {
                ds = new DataStore();
            }
            ds.setLogReg(nLogZaz);
            SerializujZaznamy();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Vraci logovaci zaznam
     * @return vraci logovaci zaznam
     */
    public ZaznamPM VratLogZaznam() {
        if (ds != null) {//pokud je datastore nastaven, tak nacte z nej
            return ds.getLogReg();
        } else { //pokud neni nastaven, tak deserializuje zaznamy ze souboru
            try {
                DeserializujZaznamy();
                return ds.getLogReg();
            } catch (IOException ex) {
            }

        }
        return null;
    }

    /**
     * Uklada zmenu do logovaciho zaznamu
     * @param nLogZaz nove nastaveny logovaci zaznam
     * @return vraci true pokud byla zmena provedena
     * @throws IOException 
     */
    public boolean UpravLogZaznam(ZaznamPM nLogZaz) throws IOException {
        boolean upraveno = false;
        try {
            ds.setLogReg(nLogZaz);
            SerializujZaznamy();
            upraveno = true;
        } catch (Exception e) {
        }
        return upraveno;
    }

    /**
     * Ulozi DataStore do souboru
     * @throws IOException 
     */
    public void SerializujZaznamy() throws IOException {
        ObjectOutputStream zapis = null;
        try {
            zapis = new ObjectOutputStream(new FileOutputStream(nazevSouboru, false));
            zapis.writeObject(ds);
        } catch (Exception e) {
            throw e;
        } finally {
            if (zapis != null) {
                zapis.close();
            }
        }
    }

    /**
     * Nacte DataStore ze souboru
     * @throws IOException 
     */
    public void DeserializujZaznamy() throws IOException {
        ObjectInputStream cteni = null;
        try {
            cteni = new ObjectInputStream(new FileInputStream(nazevSouboru));
            ds = (DataStore) cteni.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            if (cteni != null) {
                cteni.close();
            }
        }

    }

    /**
     * Vraci aktualni datum v long
     * @return aktualni cas v milisekundach
     */
    public long VratDatumLong() {
        return new Date().getTime();
    }

    /**
     * Kontroluje existenci souboru se zaznamy
     * @return vraci true pokud soubor existuje
     */
    public boolean ExistujeSoubor() {
        boolean ex = (new File(nazevSouboru)).exists();
        if (ex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prohledava kolekci, vypisuje ty, ktere zacinaji stejnym nazvem
     * @param hledanyNazev nazev, podle ktereho se hleda
     * @return vraci list nalezenych zaznamu
     */
    public ArrayList HledejNazev(String hledanyNazev) {
        int pocet = ds.getPocetZaznamu();
        ArrayList alNalezy = new ArrayList();
        for (int i = 0; i < pocet; i++) {
            ZaznamPM nac = (ZaznamPM) ds.getSeznamZaznamu().get(i);
            if (nac.getNazev().startsWith(hledanyNazev)) {
                alNalezy.add(nac);
            }
        }
        return alNalezy;
    }
    
    public boolean ExistujeStejny(String hledNazev, long hledDatum) {
        int pocet = ds.getPocetZaznamu();
        int nalezeno = -1;//neexistuje, -1 = index v kolekci
        for (int i = 0; i < pocet; i++) {
            ZaznamPM nac = (ZaznamPM) ds.getSeznamZaznamu().get(i);
            //pokud nazev i datum se shoduje
            if (nac.getNazev().equals(hledNazev) && nac.getDatumZmeny() == hledDatum) {
                nalezeno = i;
            }
        }
        if (nalezeno!=-1) {
            return true;
        }
        return false;
    }
    
    /**
     * Hleda, jestli existuje stejny zaznam starsi, pokud ano, vraci jeho index
     * @param cr
     * @param porNazev
     * @param porLogin
     * @param porDatum
     * @return
     * @throws Exception 
     */
    public int ExistujeStejnyStarsi(CrypterBC cr,String porNazev, String porLogin, long porDatum) throws Exception {
        int pocet = ds.getPocetZaznamu();
        int nalezeno = -1;//neexistuje, -1 = index v kolekci
        for (int i = 0; i < pocet; i++) {
            ZaznamPM nac = (ZaznamPM) ds.getSeznamZaznamu().get(i);
            byte[] bl = nac.getLogin();
            String sl = cr.decryptStrWithAes(new ByteArrayInputStream(bl));
            //pokud nazev a login jsou shodne a zaznam je starsi
            if (nac.getNazev().equals(porNazev) && sl.equals(porLogin) && nac.getDatumZmeny()<porDatum) {
                nalezeno = i;
            }
        }
        if (nalezeno!=-1) {
            return nalezeno;
        }
        return -1;
    }

    /**
     * Pridava zaznam do DataStore
     * @param nZaznam pridavany zaznam
     * @return vraci true, pokud se zaznam podarilo pridat
     */
    public boolean PridejZaznam(ZaznamPM nZaznam) {
        boolean pridano = false;
        try {
            if (ds != null) {//pokud je nastavena, tak jen pridava do seznamu
                ArrayList sez = ds.getSeznamZaznamu();
                pridano = sez.add(nZaznam);
                ds.setSeznamZaznamu(sez);
            } else {//pokud neni, tak nacte z diskz a pridava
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
     * Odebira zaznam z kolekce
     * @param index index zaznamu v kolekci
     * @return vraci odebrany zaznam
     */
    public ZaznamPM OdeberZaznam(int index) {
        ZaznamPM odebrany = null;
        try {
            ArrayList seznam = ds.getSeznamZaznamu();
            odebrany = (ZaznamPM) seznam.remove(index);
            ds.setSeznamZaznamu(seznam);
        } catch (Exception e) {
        }
        return odebrany;
    }

    /**
     * Upravuje zaznam v kolekci
     * @param nZaz nove nastaveny zaznam
     * @return vraci stary zaznam
     */
    public ZaznamPM UpravZaznam(ZaznamPM nZaz) {
        ZaznamPM upraveny = null;
        try {
            ArrayList nac = ds.getSeznamZaznamu();
            int poc = nac.size();
            int ind = -1;//neexistujici index, ten co naplni cyklus bude vracen pro nahrazeni
            for (int i = 0; i < poc; i++) {
                ZaznamPM nacZaz = (ZaznamPM) nac.get(i);

                if (nZaz.getKlic() == nacZaz.getKlic()) {
                    ind = i;
                }
            }

            if (ind != -1) {
                upraveny = (ZaznamPM) nac.set(ind, nZaz);
                ds.setSeznamZaznamu(nac);

            }
        } catch (Exception e) {
        }
        return upraveny;
    }

    /**
     * Vraci vsechny zaznamy v kolekci
     * @return vraci vsechny zaznamy
     */
    public ArrayList VratVsechnyZaznamy() {
        ArrayList alVse = null;
        try {
            alVse = ds.getSeznamZaznamu();
        } catch (Exception e) {
        }
        return alVse;
    }

    /**
     * Vraci max klic kolekce
     * @return int klic
     */
    public int VratMaxKlic() {
        int klic = -1;
        ArrayList vse = VratVsechnyZaznamy();
        if (!vse.isEmpty()) {
            for (int i = 0; i < vse.size(); i++) {
                ZaznamPM akt = (ZaznamPM) vse.get(i);
                if (akt.getKlic() > klic) {
                    klic = akt.getKlic();
                }
            }
        } else {
            klic = -1;
        }
        return klic;
    }

    /**
     * Vraci dalsi klic s pouzitim max klicu prave ziskaneho
     * @return dalsi klcic
     */
    public int VratDalsiKlic() {
        ArrayList vse = VratVsechnyZaznamy();
        if (vse.isEmpty()) {
            return 2;
        } else {
            return VratMaxKlic() + 1;
        }
    }

    /**
     * Exportuje vsechna data do xml
     * @return stav exportu
     */
    public String Exportuj() {
        String stav = "";
        ArrayList vse = VratVsechnyZaznamy();
        if (vse.isEmpty()) {
            stav = "false";
        } else {
            try {
                exml.Exportuj(vse);
                stav = "Exportováno";
            } catch (Exception e) {
                stav = e.getLocalizedMessage();
            }
        }
        return stav;
    }

    /**
     * Importuje data, nahrazuje data stavaiciho uzlu
     * @return pocet importovanych zaznamu
     */
    public int Importuj() {
        int pocet = -1;
        try {
            ArrayList imp = exml.Importuj();
            ds.setSeznamZaznamu(imp);
            pocet = imp.size();
        } catch (Exception e) {
            pocet = -1;
        }
        return pocet;
    }

    /**
     * Synchronizuje data, preklada xml data do ZazamuPM, do serializacniho souboru
     * @param exportPath cesta k xml
     * @param cr
     * @return vraci pocet zaznamu udavajici synchronizaci        
     * @throws Exception 
     */
    public String Synchronizuj(String exportPath, CrypterBC cr) throws Exception {
        int pridano = -1, poslano=-1, upraveno=-1;
        ArrayList vystup = new ArrayList();
        ArrayList kPridaniDoPc = new ArrayList();
        ArrayList kEditaciDoPc = new ArrayList();
        try {
            //Nejdrive porovna prijata data s lokalnimi zaznamy
            ArrayList vstup = exml.ImpSync(exportPath);
            ArrayList sez = ds.getSeznamZaznamu();
            int pocet = sez.size();
            for (int j = 0; j< vstup.size(); j++) {
                ZaznamIm zim = (ZaznamIm) vstup.get(j);
                int zik = zim.getKlic();
                String zin = zim.getNazev();
                String zil = zim.getLogin();
                String zih = zim.getHeslo();
                long zid = zim.getDatumZmeny();
                //prida se jen zaznam, ktery na PC neni se stejnym nazvem a loginem (starsi ani novejsi)
                if (!ExistujeStejny(zin, zid) && ExistujeStejnyStarsi(cr,zin,zil,Long.MAX_VALUE)==-1) {
                    kPridaniDoPc.add(zim);
                }
                if (ExistujeStejnyStarsi(cr,zin,zil,zid)!=-1) {
                    kEditaciDoPc.add(zim);
                }
            }
            for (int i=0; i<pocet;i++) {
                ZaznamPM zpm = (ZaznamPM) sez.get(i);
                int zpk = zpm.getKlic();
                String zpn = zpm.getNazev();
                byte[] bl = zpm.getLogin();
                String zpl = cr.decryptStrWithAes(new ByteArrayInputStream(bl));
                byte[] bh = zpm.getHeslo();
                String zph = cr.decryptStrWithAes(new ByteArrayInputStream(bh));
                long zpd = zpm.getDatumZmeny();
                ZaznamIm zazim = new ZaznamIm(zpk, zpn, zpl, zph, zpd);
                if (!JeVseznamu(vstup,zazim)) {
                    vystup.add(zazim);
                }
            }
            if (vystup.size() > 0) {
                exml.ExpSync(vystup, exportPath);
                poslano = vystup.size();
            }
            if (kPridaniDoPc.size()>0) {
                pridano=0;
                for (int i=0; i< kPridaniDoPc.size(); i++) {
                    ZaznamIm zim = (ZaznamIm) kPridaniDoPc.get(i);
                    ZaznamPM nzpm = new ZaznamPM();
                    nzpm.setKlic(VratDalsiKlic());
                    nzpm.setNazev(zim.getNazev());
                    byte[] bl = cr.encryptStrWithAes(zim.getLogin()).toByteArray();
                    nzpm.setLogin(bl);
                    byte[] bh = cr.encryptStrWithAes(zim.getHeslo()).toByteArray();
                    nzpm.setHeslo(bh);
                    nzpm.setDatumZmeny(zim.getDatumZmeny());
                    sez.add(nzpm);
                    pridano++;
                }
                ds.setSeznamZaznamu(sez);
            }
            if(kEditaciDoPc.size()>0) {
                upraveno=0;
                for (int i=0; i< kEditaciDoPc.size(); i++) {
                    //od uzlu
                    ZaznamIm zim = (ZaznamIm) kEditaciDoPc.get(i);
                    ArrayList nalezy = HledejNazev(zim.getNazev());
                     if (nalezy.size()>0) {
                    for (int j = 0; j < nalezy.size(); j++) {
                        ZaznamPM nalez = (ZaznamPM) nalezy.get(j);
                        //kontrola ci souhlasi login
                        String nn = nalez.getNazev();
                        String zn = zim.getNazev();
                        byte[] bl = nalez.getLogin();
                        String sl = cr.decryptStrWithAes(new ByteArrayInputStream(bl));
                        String zl = zim.getLogin();
                        long nd = nalez.getDatumZmeny();
                        long zd = zim.getDatumZmeny();
                        if (nn.equals(zn) && sl.equals(zl) && nd<zd) {
                            ZaznamPM upraveny = new ZaznamPM();
                            upraveny.setKlic(nalez.getKlic());
                            upraveny.setNazev(zim.getNazev());
                            //encrypt login
                            byte[] ubl = cr.encryptStrWithAes(zim.getLogin()).toByteArray();
                            upraveny.setLogin(ubl);
                            //encrypt heslo
                            byte[] ubh = cr.encryptStrWithAes(zim.getHeslo()).toByteArray();
                            upraveny.setHeslo(ubh); 
                            upraveny.setDatumZmeny(zim.getDatumZmeny());
                            UpravZaznam(upraveny);
                            upraveno++;
                        }
                    }
                     }
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return "Importováno: "+ pridano + " a exportováno:"+ poslano;
        
    }

    public boolean JeVseznamu(ArrayList vstup, ZaznamIm zaz) {
        int pocet = vstup.size();
        boolean vystup = false;
        for (int i = 0; i < pocet; i++) {
            ZaznamIm por = (ZaznamIm) vstup.get(i);
            String pn = por.getNazev();
            String zn = zaz.getNazev();
            String pl = por.getLogin();
            String zl = zaz.getLogin();
            
            long pd = por.getDatumZmeny();
            long zd = zaz.getDatumZmeny();
            if (pn.equals(zn) && pl.equals(zl) && pd == zd) {
                vystup = true;
            }
        }
        
        return vystup;
    }
}
