package dordenia;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "zaznam")
@XmlType(propOrder = {
    "klic",
    "nazev",
    "login",
    "heslo",
    "datumZmeny"
})
public class ZaznamPM implements Serializable {

    private int klic;
    private String nazev;
    private byte[] login;
    private byte[] heslo;
    private long datumZmeny;

    public ZaznamPM() {
    }

    public ZaznamPM(int inK, String inN, byte[] inL, byte[] inH, long inD) {
        klic = inK;
        nazev = inN;
        login = inL;
        heslo = inH;
        datumZmeny = inD;
    }

    // Returns the exception message instead of the text when login cannot be decrypted.
    protected String ToString(CrypterBC cr) {
        try {
            String log = cr.decryptStrWithAes(new ByteArrayInputStream(login));
            return nazev + " : " + log;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    // If either field fails to decrypt, the whole result is just the exception message.
    protected String ToStringLong(CrypterBC cr) {
        try {
            String log = cr.decryptStrWithAes(new ByteArrayInputStream(login));
            String hes = cr.decryptStrWithAes(new ByteArrayInputStream(heslo));
            return "Název: " + nazev + "  Login: " + log + "  Heslo: " + hes + " " + DateConverter.timeDateToString(datumZmeny);
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public int getKlic() {
        return klic;
    }

    public void setKlic(int klic) {
        this.klic = klic;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public byte[] getLogin() {
        return login;
    }

    public void setLogin(byte[] login) {
        this.login = login;
    }

    public byte[] getHeslo() {
        return heslo;
    }

    public void setHeslo(byte[] heslo) {
        this.heslo = heslo;
    }

    public long getDatumZmeny() {
        return datumZmeny;
    }

    public void setDatumZmeny(long datumZmeny) {
        this.datumZmeny = datumZmeny;
    }
}
