package dordenia;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * nešifrovaný záznam pro výměnu dat přes XML;
 * šifrovaný záznam pro DB je ZaznamPM.
 */
@XmlRootElement(name="zaznam")
@XmlType(propOrder={"klic","nazev","login","heslo","datumZmeny"})
public class ZaznamIm implements Serializable
{
    private int klic;
    private String nazev;
    private String login;
    private String heslo;
    private long datumZmeny;
    // JAXB needs this no-argument constructor.
    public ZaznamIm(){}
    public ZaznamIm(int inK,String inN,String inL,String inH,long inD)
    {
        klic=inK;
        nazev=inN;
        login=inL;
        heslo=inH;
        datumZmeny=inD;
    }
    protected String ToString()
    {
        return nazev+" : "+login;
    }
    // Fields here are already plain text, so nothing is decrypted.
    protected String ToStringLong(CrypterBC cr)
    {
        return "Název: "+nazev+"  Login: "+login+"  Heslo: "+heslo+" "+DateConverter.timeDateToString(datumZmeny);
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

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getHeslo() {
        return heslo;
    }

    public void setHeslo(String heslo) {
        this.heslo = heslo;
    }

    public long getDatumZmeny() {
        return datumZmeny;
    }

    public void setDatumZmeny(long datumZmeny) {
        this.datumZmeny = datumZmeny;
    }
}
