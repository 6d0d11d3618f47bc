package dordenia;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB wrapper. The getter returns the live list, so callers fill it directly.
 */
@XmlRootElement
public class ImDataBase{

    private List<ZaznamIm> zaznam=new ArrayList();

    public List<ZaznamIm> getZaznam(){
        return zaznam;
    }

    public void setZaznam(List<ZaznamIm> zaznam){
        this.zaznam=zaznam;
    }
   
}
