/*
 * Parses one XML protocol definition into a Protocol using the JDK DOM parser. The root's three
 * numeric attributes fill the header, and every field element becomes a Field.
 * ProtocolFileLoadManager calls this once per file and stores the result.
 */
package com.calsalio.wifi.common.protocol.coder.parse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads one body definition:
 * {@code <protocol deviceType="11" deviceSubType="3" length="22"><field name=".." offset=".." length=".."/>..</protocol>}.
 * Fields are unsigned big-endian numbers of 1 to 4 bytes at a body offset.
 */
public class AnalyzeProtocalXmlImpl {

    public ProtocolFileLoadManager.Protocol parse(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        ProtocolFileLoadManager.Protocol p = new ProtocolFileLoadManager.Protocol();
        // Integer.parseInt throws NumberFormatException for a non-numeric attribute. A malformed
        // file therefore aborts the whole parse and returns no partial Protocol.
        p.deviceType = Integer.parseInt(root.getAttribute("deviceType"));
        p.deviceSubType = Integer.parseInt(root.getAttribute("deviceSubType"));
        p.length = Integer.parseInt(root.getAttribute("length"));
        // getElementsByTagName matches field elements at any depth below the root, in document
        // order. That order becomes the order in which fields are decoded and encoded.
        NodeList fields = root.getElementsByTagName("field");
        for (int i = 0; i < fields.getLength(); i++) {
            Element f = (Element) fields.item(i);
            p.fields.add(new ProtocolFileLoadManager.Field(f.getAttribute("name"),
                    Integer.parseInt(f.getAttribute("offset")), Integer.parseInt(f.getAttribute("length"))));
        }
        return p;
    }
}
