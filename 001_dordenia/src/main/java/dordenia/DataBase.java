/*
 * JAXB root element wrapping a list of ZaznamPM records; the setter swaps in the given list rather
 * than copying it.
 */
package dordenia;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataBase {
    private List<ZaznamPM> zaznam = new ArrayList<ZaznamPM>();

    
    public List<ZaznamPM> getZaznam() {
        return zaznam;
    }

    public void setZaznam(List<ZaznamPM> zaznam) {
        this.zaznam = zaznam;
    }

}
