package dordenia;

import java.util.ArrayList;

public class ZaznamUtil {

    /**
     * Builds a new list holding the same record objects. A null list or a non-ZaznamPM element
     * stops the copy, and whatever was copied so far is returned.
     */
    public ArrayList vratVsechnyZaznamy(ArrayList inSeznam) {
        ArrayList zaznamy = new ArrayList();
        try {
            int pocet = inSeznam.size();
            for (int i = 0; i < pocet; i++) {
                ZaznamPM prid = (ZaznamPM) inSeznam.get(i);
                zaznamy.add(prid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zaznamy;
    }

    /**
     * Returns the same list object; nothing is copied.
     */
    public ArrayList vratZaznamy(ArrayList inSeznam) {
        return inSeznam;
    }
}
