/*
 * Stand-in for kXML 1's org.kxml.parser.ParseEvent, which no reachable registry serves:
 * one event read by the stand-in XmlParser, with only the members that ExportXML calls.
 */
package org.kxml.parser;

public class ParseEvent {

    private final int type;
    private final String name;
    private final String text;

    ParseEvent(int type, String name, String text) {
        this.type = type;
        this.name = name;
        this.text = text;
    }

    /** One of XmlParser's event types. */
    public int getType() {
        return type;
    }

    /** The element name of a start or end tag, else null. */
    public String getName() {
        return name;
    }

    /** The decoded text of a text event, else null. */
    public String getText() {
        return text;
    }
}
