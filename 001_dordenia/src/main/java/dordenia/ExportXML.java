package dordenia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

/**
 * Reads and writes lists of records as XML files: the backup file through JAXB, and the exchange
 * files through JAXB or through kXML with hand-built text.
 */
public class ExportXML {

    private String NAZEV_XML = "backup.xml";
    private String ImportXML = "Ph2Pc.xml";
    private String ExportXML = "Pc2Ph.xml";
    private CrypterBC crypt;

    public ExportXML() {
    }

    /**
     * Every element must be a ZaznamPM, or the cast throws ClassCastException. The output file
     * name is used as given, so a relative name resolves against the working directory.
     */
    public void Exportuj(ArrayList seznamZaznamu) throws Exception {
        DataBase db = new DataBase();
        int pocet = seznamZaznamu.size();
        for (int i = 0; i < pocet; i++) {
            db.getZaznam().add((ZaznamPM) seznamZaznamu.get(i));
        }
        JAXBContext con = JAXBContext.newInstance(DataBase.class);
        Marshaller mar = con.createMarshaller();
        mar.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        try (FileWriter fw = new FileWriter(getNAZEV_XML())) {
            mar.marshal(db, fw);
        }
    }

    /**
     * Any failure, such as a missing or invalid backup file, is thrown to the caller.
     */
    public ArrayList Importuj() throws Exception {
        DataBase db = new DataBase();
        try (FileReader fr = new FileReader(getNAZEV_XML())) {
            JAXBContext con = JAXBContext.newInstance(DataBase.class);
            Unmarshaller unm = con.createUnmarshaller();
            // čtení bez DTD a externích entit
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xsr = xif.createXMLStreamReader(fr);
            db = (DataBase) unm.unmarshal(xsr);
            int pocetVr = db.getZaznam().size();
            ArrayList vystSeznam = new ArrayList();
            for (int i = 0; i < pocetVr; i++) {
                vystSeznam.add(i, db.getZaznam().get(i));
            }
            return vystSeznam;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * path is a plain string prefix, so it needs its own trailing separator. For example, "data/"
     * gives "data/Ph2Pc.xml". The result is a status text, not an exception.
     */
    public String DropImportFile(String path) {
        try {
            File f = new File(path + ImportXML);
            if (f.exists()) {
                f.delete();
                return "smazáno: " + ImportXML;
            } else {
                return ImportXML + " nenalezen";
            }
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }
    }

    /**
     * Writes to exPath + ExportXML, which is also a plain prefix. Every element must be a
     * ZaznamIm.
     */
    public void ExportSync(ArrayList seznamZaznamu, String exPath) throws Exception {
        ImDataBase idb = new ImDataBase();
        int pocet = seznamZaznamu.size();
        for (int i = 0; i < pocet; i++) {
            idb.getZaznam().add((ZaznamIm) seznamZaznamu.get(i));
        }
        JAXBContext con = JAXBContext.newInstance(ImDataBase.class);
        Marshaller mar = con.createMarshaller();
        mar.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        try (FileWriter fw = new FileWriter(exPath + getExportXML())) {
            mar.marshal(idb, fw);
        }
    }

    /**
     * Failures follow the Importuj convention: they are thrown to the caller.
     */
    public ArrayList ImportSync(String imPath) throws Exception {
        ImDataBase idb = new ImDataBase();
        try (FileReader fr = new FileReader(imPath + getImportXML())) {
            JAXBContext con = JAXBContext.newInstance(ImDataBase.class);
            Unmarshaller unm = con.createUnmarshaller();
            // čtení bez DTD a externích entit
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xsr = xif.createXMLStreamReader(fr);
            idb = (ImDataBase) unm.unmarshal(xsr);
            int pocetVr = idb.getZaznam().size();
            ArrayList vystSeznam = new ArrayList();
            for (int i = 0; i < pocetVr; i++) {
                vystSeznam.add(i, idb.getZaznam().get(i));
            }
            return vystSeznam;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * kXML-based counterpart of ImportSync; the list keeps the record order of the file.
     */
    public ArrayList ImpSync(String imPath) throws Exception {
        ZaznamIm[] pole = this.LoadXmlRecords(imPath);
        ArrayList al = new ArrayList(pole.length);
        al.addAll(Arrays.asList(pole));
        return al;
    }

    /**
     * Builds the whole document in memory first, then writes it in a single step.
     */
    public void ExpSync(ArrayList seznamZaznamu, String path) throws Exception {
        String nxmls = CreateXmlFile(seznamZaznamu, crypt);
        this.SaveXmlFile(nxmls, path);
    }

    /**
     * FileWriter truncates an existing file, so the previous content is replaced. An IOException
     * is thrown to the caller.
     */
    public void SaveXmlFile(String xmlRetezec, String path) throws IOException {
        BufferedWriter output;
        try {
            File f = new File(path + ExportXML);
            if (f.exists()) {
                f.createNewFile();
            }
            output = new BufferedWriter(new FileWriter(f));
            output.append(xmlRetezec);
            output.close();
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * The output is the XML declaration followed by one "zaznam" element per record, with no
     * enclosing root element. The children must stay in the order klic, nazev, login, heslo,
     * datumZmeny, because LoadXmlRecords reads them back in groups of five.
     */
    public String CreateXmlFile(ArrayList seznamZaznamu, CrypterBC cr) throws Exception {
        int pocet = seznamZaznamu.size();
        // pocet is only an initial capacity; the buffer grows as needed.
        StringBuffer sb = new StringBuffer(pocet);
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        sb.append("\n");
        for (int i = 0; i < pocet; i++) {
            kXMLElement element = new kXMLElement();
            element.setTagName("zaznam");
            ZaznamIm zaz = (ZaznamIm) seznamZaznamu.get(i);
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
            sb.append(element);
        }
        return sb.toString();
    }

    /**
     * Precondition: the string count is a multiple of five. For example, 10 strings give 2
     * records: [0..4] and [5..9]. klic and datumZmeny must be numeric, or parseInt or parseLong
     * throws NumberFormatException.
     */
    public ZaznamIm[] LoadXmlRecords(String path) throws IOException {
        String[] poleRetezcu = this.LoadXmlFileStrings(path);
        //5x String = 1x celý záznam
        int pocet = poleRetezcu.length / 5;
        ZaznamIm out[] = new ZaznamIm[pocet];
        for (int i = 0; i < poleRetezcu.length; i = i + 5) {
            int k = Integer.parseInt(poleRetezcu[i]);
            String n = poleRetezcu[i + 1];
            String l = poleRetezcu[i + 2];
            String h = poleRetezcu[i + 3];
            long d = Long.parseLong(poleRetezcu[i + 4]);
            ZaznamIm p = new ZaznamIm(k, n, l, h, d);
            out[i / 5] = p;
        }
        return out;
    }

    /**
     * Returns an empty array when the file holds no text inside "zaznam". An IOException, such as
     * a missing file, is thrown to the caller. The reader uses the platform default charset.
     */
    public String[] LoadXmlFileStrings(String path) throws IOException {
        String out[] = new String[0];
        try (InputStream is = new FileInputStream(path + ImportXML)) {
            InputStreamReader isr = new InputStreamReader(is);
            ArrayList pars = parsekXML(isr);
            if (!pars.isEmpty()) {
                out = new String[pars.size()];
            }
            for (int i = 0; i < pars.size(); i++) {
                out[i] = (String) pars.get(i);
            }
            return out;
        }
    }

    /**
     * Collects every text event between a "zaznam" start and end, in document order; an empty
     * element inside "zaznam" gives "". An IOException stops the loop and returns what was
     * collected so far.
     */
    public ArrayList parsekXML(InputStreamReader reader) {
        ArrayList items = new ArrayList();
        boolean inItem = false;
        boolean maText = false;
        boolean perform = true;
        try {
            XmlParser parser = new XmlParser(reader);
            while (perform) {
                // sbírá se jen text uvnitř elementů "zaznam", vše ostatní se přeskočí
                ParseEvent event = parser.read();
                switch (event.getType()) {
                    case XmlParser.START_TAG: // začátek elementu
                        if (event.getName().equals("zaznam")) {
                            inItem = true;
                        }
                        maText = false;
                        break;
                    case XmlParser.END_TAG: // konec elementu
                        if (event.getName().equals("zaznam")) {
                            inItem = false;
                        } else if (inItem && !maText) {
                            // prázdný element nedává text, jeho hodnota je ""
                            items.add("");
                        }
                        break;
                    case XmlParser.TEXT: // text
                        if (inItem) {
                            items.add(event.getText());
                            maText = true;
                        }
                        break;
                    case XmlParser.END_DOCUMENT: // konec dokumentu
                        perform = false;
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
        }
        return items;
    }

    public String getNAZEV_XML() {
        return NAZEV_XML;
    }

    public void setNAZEV_XML(String NAZEV_XML) {
        this.NAZEV_XML = NAZEV_XML;
    }

    public String getImportXML() {
        return ImportXML;
    }

    public void setImportXML(String ImportXML) {
        this.ImportXML = ImportXML;
    }

    public String getExportXML() {
        return ExportXML;
    }

    public void setExportXML(String ExportXML) {
        this.ExportXML = ExportXML;
    }
}
