/*
 * Stand-in for kXML 1's pull parser org.kxml.parser.XmlParser, which no reachable registry
 * serves. It reads plain XML such as the exchange files of ExportXML, with or without a root
 * element: start and end tags (attributes are skipped, <a/> gives both events), text with
 * &amp; &lt; &gt; &quot; &apos; decoded, and the end of the document. The XML declaration,
 * processing instructions, comments, DOCTYPE and whitespace-only text come as OTHER.
 */
package org.kxml.parser;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class XmlParser {

    public static final int OTHER = 1;
    public static final int END_DOCUMENT = 8;
    public static final int END_TAG = 16;
    public static final int START_TAG = 64;
    public static final int TEXT = 128;

    private final PushbackReader reader;
    private String pendingEndTag;

    public XmlParser(Reader reader) {
        this.reader = new PushbackReader(reader);
    }

    public ParseEvent read() throws IOException {
        if (pendingEndTag != null) {
            String name = pendingEndTag;
            pendingEndTag = null;
            return new ParseEvent(END_TAG, name, null);
        }
        int c = reader.read();
        if (c == -1) {
            return new ParseEvent(END_DOCUMENT, null, null);
        }
        if (c != '<') {
            StringBuilder text = new StringBuilder();
            while (c != -1 && c != '<') {
                text.append((char) c);
                c = reader.read();
            }
            if (c != -1) {
                reader.unread(c);
            }
            String s = decode(text.toString());
            return new ParseEvent(s.trim().isEmpty() ? OTHER : TEXT, null, s);
        }
        String markup = readMarkup();
        if (markup.startsWith("?") || markup.startsWith("!")) {
            return new ParseEvent(OTHER, null, null);
        }
        if (markup.startsWith("/")) {
            return new ParseEvent(END_TAG, markup.substring(1).trim(), null);
        }
        boolean empty = markup.endsWith("/");
        String name = markup.substring(0, empty ? markup.length() - 1 : markup.length()).trim().split("\\s+")[0];
        if (empty) {
            pendingEndTag = name;
        }
        return new ParseEvent(START_TAG, name, null);
    }

    /** Reads what stands between '<' and its closing '>', minding quotes and comments. */
    private String readMarkup() throws IOException {
        StringBuilder sb = new StringBuilder();
        char quote = 0;
        int c;
        while ((c = reader.read()) != -1) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = (char) c;
            } else if (c == '>' && !(sb.indexOf("!--") == 0 && !sb.toString().endsWith("--"))) {
                break;
            }
            sb.append((char) c);
        }
        return sb.toString();
    }

    private static String decode(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
