/*
 * Stand-in for NanoXML's small-device element nanoxml.kXMLElement, which no reachable registry
 * serves: a tag with text content and child elements that prints itself as XML text, with only
 * the members that ExportXML calls.
 */
package nanoxml;

import java.util.ArrayList;
import java.util.List;

public class kXMLElement {

    private String tagName;
    private String content;
    private final List<kXMLElement> children = new ArrayList<kXMLElement>();

    public kXMLElement() {
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void addChild(kXMLElement child) {
        children.add(child);
    }

    /** The element as XML text: its escaped content, then its children in order. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(tagName).append('>');
        if (content != null) {
            sb.append(content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        for (kXMLElement child : children) {
            sb.append(child);
        }
        return sb.append("</").append(tagName).append('>').toString();
    }
}
