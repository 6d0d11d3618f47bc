/*
 * Saves and loads lists of records as XML files in two ways. The first uses JAXB: a DataBase of
 * ZaznamPM for the backup file, and an ImDataBase of ZaznamIm for the sync exchange files. The
 * second builds XML text by hand from kXMLElement nodes and reads it back with a kXML pull parser.
 * That parser yields a flat list of strings, which is cut into groups of five fields per ZaznamIm.
 * The three file-name fields are the only shared state: the backup name is used as the whole path,
 * and the two exchange names are appended to a directory path given by the caller.
 */
package dordenia;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import nanoxml.kXMLElement;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

public class ExportXML {
    
    /**
     * Used on its own as the full path of the backup file, so a relative name resolves against the
     * working directory.
     */
    private String NAZEV_XML = "backup.xml";
    /**
     * Name of the file that is read; ImportSync and LoadXmlFileStrings append it to the caller's
     * path.
     */
    private String ImportXML = "Ph2Pc.xml";
    /**
     * Name of the file that is written; ExportSync and SaveXmlFile append it to the caller's path.
     */
    private String ExportXML = "Pc2Ph.xml";
    private CrypterBC crypt;
    
    /**
     * Copies the records into a new DataBase and marshals it as indented XML, replacing any
     * existing backup file.
     */
    public void Exportuj(ArrayList seznamZaznamu) throws Exception {
        DataBase db = new DataBase();
        int pocet = seznamZaznamu.size();
        for (int i = 0; i < pocet; i++) {
            // Every element must be a ZaznamPM; any other type throws ClassCastException before
            // the file is opened.
            db.getZaznam().add((ZaznamPM)seznamZaznamu.get(i));
        }
        JAXBContext con = JAXBContext.newInstance(DataBase.class);
        Marshaller mar = con.createMarshaller();
        mar.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        try (FileWriter fw = new FileWriter(this.getNAZEV_XML())) {
            mar.marshal(db, fw);
        }
    }
    
    /**
     * Unmarshals the backup through createSafeReader and returns its records in file order as a
     * new list.
     */
    public ArrayList Importuj() throws Exception {
        DataBase db = new DataBase();
        try (FileReader fr = new FileReader(this.getNAZEV_XML())) {
        JAXBContext con = JAXBContext.newInstance(DataBase.class);
        Unmarshaller unm = con.createUnmarshaller();
        db = (DataBase)unm.unmarshal(createSafeReader(fr));
        int pocetVr = db.getZaznam().size();
        ArrayList vystSeznam = new ArrayList();
        for (int i = 0; i < pocetVr; i++) {
            vystSeznam.add(i,db.getZaznam().get(i));
        }
        return vystSeznam;
        }catch(Exception e)
        {
            // a missing or invalid backup file is thrown to the caller
            throw e;
        }
    }
    
    /**
     * Writes the same way as Exportuj, but for ZaznamIm records, to exPath + ExportXML; exPath
     * needs a trailing separator.
     */
    public void ExportSync(ArrayList seznamZaznamu,String exPath) throws Exception {
        ImDataBase idb = new ImDataBase();
        int pocet = seznamZaznamu.size();
        for (int i = 0; i < pocet; i++) {
            idb.getZaznam().add((ZaznamIm)seznamZaznamu.get(i));
        }
        JAXBContext con = JAXBContext.newInstance(ImDataBase.class);
        Marshaller mar = con.createMarshaller();
        mar.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        try (FileWriter fw = new FileWriter(exPath + this.getExportXML())) {
            mar.marshal(idb, fw);
        }
    }
    
    /**
     * Reads imPath + ImportXML through createSafeReader and returns the ZaznamIm records in file
     * order.
     */
    public ArrayList ImportSync(String imPath) throws Exception {
        ImDataBase idb = new ImDataBase();
        try (FileReader fr = new FileReader(imPath + this.getImportXML())) {
        JAXBContext con = JAXBContext.newInstance(ImDataBase.class);
        Unmarshaller unm = con.createUnmarshaller();
        idb = (ImDataBase)unm.unmarshal(createSafeReader(fr));
        int pocetVr = idb.getZaznam().size();
        ArrayList vystSeznam = new ArrayList();
        for (int i = 0; i < pocetVr; i++) {
            vystSeznam.add(i,idb.getZaznam().get(i));
        }
        return vystSeznam;
        }catch(Exception e)
        {
            // a missing or invalid exchange file is thrown to the caller
            throw e;
        }
    }
    
    // XML reader with DTDs and external entities disabled
    private XMLStreamReader createSafeReader(FileReader fr) throws Exception {
        // The input is a character Reader, so FileReader has already decoded the bytes with the
        // platform default charset before StAX sees them.
        XMLInputFactory xif = XMLInputFactory.newInstance();
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        return xif.createXMLStreamReader(fr);
    }
    
    /**
     * Loads the records via LoadXmlRecords and wraps them in a list of the same size and order; an
     * empty file gives an empty list.
     */
    public ArrayList ImpSync(String imPath)throws Exception
    {
        ZaznamIm pole[] = LoadXmlRecords(imPath);
        ArrayList al = new ArrayList(pole.length);
        al.addAll(Arrays.asList(pole));
        return al;
    }
    
    /**
     * Builds the XML text in memory first and then writes it to path + ExportXML, so nothing is
     * written if building fails.
     */
    public void ExpSync(ArrayList seznamZaznamu, String path)throws Exception {
        String nxmls = CreateXmlFile(seznamZaznamu, crypt);
        SaveXmlFile(nxmls, path);
    }
    
    public void SaveXmlFile(String xmlRetezec, String path) throws IOException {//přijme řetězec XML a absolutní či relativní cestu, na kterou má uložit XML
        // The file name comes from the ExportXML field; the path needs a trailing separator.
        // A failed write throws to the caller, and the file is closed either way.
        try (OutputStream os = new FileOutputStream(path+this.ExportXML)) {
        OutputStreamWriter osw = new OutputStreamWriter(os);
        osw.write(xmlRetezec);
        // Closing the writer flushes its buffered characters into the stream before
        // try-with-resources closes the stream; without this call the text could stay in the
        // buffer.
        osw.close();
        }
    }
    
    /**
     * Emits an XML declaration and then one zaznam element per record, with no enclosing root
     * element. Each zaznam holds the children klic, nazev, login, heslo and datumZmeny in that
     * fixed order, the order LoadXmlRecords depends on.
     */
    public String CreateXmlFile(ArrayList seznamZaznamu,CrypterBC cr)throws Exception{
        int pocet = seznamZaznamu.size();
        // The argument is only an initial capacity hint and does not limit the length.
        StringBuffer sb = new StringBuffer(pocet);
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        sb.append("\n");
        for(int i = 0;i<pocet;i++)
        {
            kXMLElement  element = new kXMLElement();
            element.setTagName("zaznam");
            ZaznamIm zaz = (ZaznamIm)seznamZaznamu.get(i);
            kXMLElement k = new kXMLElement();
            kXMLElement n = new kXMLElement();
            kXMLElement l = new kXMLElement();
            kXMLElement h = new kXMLElement();
            kXMLElement d = new kXMLElement();
            k.setTagName("klic");
            k.setContent(String.valueOf(zaz.getKlic()));
            n.setTagName("nazev");
            n.setContent(zaz.getNazev());
            l.setTagName("login");
            l.setContent(zaz.getLogin());
            h.setTagName("heslo");
            h.setContent(zaz.getHeslo());
            d.setTagName("datumZmeny");
            d.setContent(String.valueOf(zaz.getDatumZmeny()));
            element.addChild(k);
            element.addChild(n);
            element.addChild(l);
            element.addChild(h);
            element.addChild(d);
            // Appends the element in its string form, directly after the previous record.
            sb.append(element);
        }
        return sb.toString();
    }
    
    /**
     * Groups the flat strings five at a time into records. For example, 10 strings give pocet 2:
     * indexes 0 to 4 fill out[0] and 5 to 9 fill out[1].
     */
    public ZaznamIm[] LoadXmlRecords(String path) throws IOException//přijme absolutní či relativní cestu k nalezenému XML souboru a vrátí pole záznamů obsažených v tomto souboru
    {
       String[] poleRetezcu = LoadXmlFileStrings(path);
       int pocet = poleRetezcu.length/5;
       ZaznamIm []out = new ZaznamIm[pocet];
       // If the count is not a multiple of five, the last pass reads past the array end and throws
       // ArrayIndexOutOfBoundsException. A non-numeric klic or datumZmeny throws
       // NumberFormatException.
       for(int i = 0;i<poleRetezcu.length;i+=5)
       {
           int k = Integer.parseInt(poleRetezcu[i]);
           String n = poleRetezcu[i+1];
           String l = poleRetezcu[i+2];
           String h = poleRetezcu[i+3];
           long d = Long.parseLong(poleRetezcu[i+4]);
           ZaznamIm p = new ZaznamIm(k,n,l,h,d);
           out[i/5] = p;
       }
       return out;
    }
    
    public String[] LoadXmlFileStrings(String path) throws IOException//přijme absolutní či relativní cestu k XML souboru a vrátí pole řetězců obsažených v tomto souboru
    {
        // Stays a zero-length array when the parser finds no text inside zaznam elements.
        String [] out = new String[0];
        // The path is joined to the file name directly, so a directory path needs a trailing
        // separator, e.g. "data/" gives "data/Ph2Pc.xml". A missing file throws to the caller.
        try (InputStream is = new FileInputStream(path+this.ImportXML)) {
        InputStreamReader isr = new InputStreamReader(is);
        ArrayList pars = parsekXML(isr);
        if(!pars.isEmpty())
        {
            out = new String[pars.size()];
        }
        for(int i = 0;i<pars.size();i++)
        {
            out[i] = (String)pars.get(i);
        }
        return out;
        }
    }
    
    /**
     * Walks the parse events with two flags. inItem marks being inside a zaznam, and hasText marks
     * whether the current child has produced text. Stops at END_DOCUMENT, and returns whatever was
     * collected before an IOException.
     */
    public ArrayList parsekXML(InputStreamReader reader) {
        ArrayList items = new ArrayList();
        boolean inItem = false;
        boolean hasText = false;
        boolean perform = true;
        try {
            XmlParser parser = new XmlParser(reader);
            while (perform) {
                ParseEvent event = parser.read();
                switch (event.getType()) {
                    case XmlParser.END_DOCUMENT:
                        perform = false;
                        break;
                    case XmlParser.END_TAG:
                        // The closing zaznam tag ends the record without adding a value. Closing a
                        // child tag that had no text adds "". For example,
                        // <klic>3</klic><nazev></nazev> yields "3" and then "".
                        if(event.getName().equals("zaznam"))
                        {
                            inItem = false;
                        }
                        else if(inItem && !hasText)
                        {
                            // an empty element gives no text event; it stands for ""
                            items.add("");
                        }
                        break;
                    // Only text between a zaznam start and end tag is kept, in document order
                    // (an empty child as ""), which gives the flat list that LoadXmlRecords cuts
                    // into groups of five.
                    case XmlParser.TEXT:
                        if(inItem){
                            items.add(event.getText());
                            hasText = true;
                        }    
                        break;
                    case XmlParser.START_TAG:
                        if(event.getName().equals("zaznam")){
                            inItem = true;
                        }
                        // Reset on every start tag, so each child is checked for its own text.
                        hasText = false;
                        break;
                }
            }
        } catch(IOException e) {}
        return items;
    }

    public String getNAZEV_XML() {
        return NAZEV_XML;
    }

    /**
     * Changes the backup path used by later Exportuj and Importuj calls.
     */
    public void setNAZEV_XML(String NAZEV_XML) {
        this.NAZEV_XML = NAZEV_XML;
    }

    public String getImportXML() {
        return ImportXML;
    }

    /**
     * Changes the file name that later reads append to their path.
     */
    public void setImportXML(String ImportXML) {
        this.ImportXML = ImportXML;
    }

    public String getExportXML() {
        return ExportXML;
    }

    /**
     * Changes the file name that later writes append to their path.
     */
    public void setExportXML(String exportXML) {
        ExportXML = exportXML;
    }
    
}
