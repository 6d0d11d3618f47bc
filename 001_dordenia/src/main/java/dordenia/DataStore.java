/*
 * Serializable container written and read as one unit: a single ZaznamPM kept apart as logReg,
 * plus an untyped list of records. getPocetZaznamu returns the list size, not the pocetZaznamu
 * field.
 */
package dordenia;

import java.io.Serializable;
import java.util.ArrayList;

public class DataStore implements Serializable {

    private ZaznamPM logReg;
    private ArrayList seznamZaznamu=new ArrayList();
    private int pocetZaznamu;


    public ZaznamPM getLogReg() {
        return logReg;
    }

    public void setLogReg(ZaznamPM logReg) {
        this.logReg = logReg;
    }

    public ArrayList getSeznamZaznamu() {
        return seznamZaznamu;
    }

    public void setSeznamZaznamu(ArrayList seznamZaznamu) {
        this.seznamZaznamu = seznamZaznamu;
    }


    public int getPocetZaznamu() {
        
        return seznamZaznamu.size();
    }





}
