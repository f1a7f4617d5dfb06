/*
 * Keeps the registry of body definitions that all four coders consult. load reads each .xml file
 * of one directory through the injected parser and stores the result. get looks up a type pair and
 * throws when it is absent. setParser must be called before load.
 */
package com.calsalio.wifi.common.protocol.coder.parse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads every *.xml body definition of a directory, keyed by device type and sub-type. */
public class ProtocolFileLoadManager {
    private AnalyzeProtocalXmlImpl parser;
    /**
     * Keys are the decimal type and sub-type joined by an underscore, e.g. "11_3".
     */
    private final Map<String, Protocol> protocols = new HashMap<String, Protocol>();

    public static class Field {
        public final String name;
        /**
         * Offset and length are counted in bytes within the body.
         */
        public final int offset, length;

        public Field(String name, int offset, int length) {
            this.name = name;
            this.offset = offset;
            this.length = length;
        }
    }

    public static class Protocol {
        /**
         * length is the whole body size that the second-layer encoder allocates.
         */
        public int deviceType, deviceSubType, length;
        public final List<Field> fields = new ArrayList<Field>();
    }

    public void setParser(AnalyzeProtocalXmlImpl parser) {
        this.parser = parser;
    }

    public void load(String directory) throws Exception {
        // listFiles returns null when the path is not a readable directory, hence the check below.
        // Subdirectories are not searched.
        File[] files = new File(directory).listFiles();
        if (files == null) throw new Exception("no protocol directory: " + directory);
        for (File f : files) {
            // The suffix match is case-sensitive, so a file named "A.XML" is skipped.
            if (!f.getName().endsWith(".xml")) continue;
            InputStream in = new FileInputStream(f);
            try {
                // A parse failure propagates out of load after the finally block closes the
                // stream, and files read earlier stay registered. For two files with the same
                // pair, the one read later replaces the other, and listFiles gives no fixed order.
                // load never clears the map, so repeated calls add to it.
                Protocol p = parser.parse(in);
                protocols.put(p.deviceType + "_" + p.deviceSubType, p);
            } finally {
                in.close();
            }
        }
    }

    public boolean isEmpty() {
        return protocols.isEmpty();
    }

    public Protocol get(Object deviceType, Object deviceSubType) throws Exception {
        // Both arguments must be Numbers; a null argument throws NullPointerException. Masking to
        // 0..255 lets a signed byte -56 and an int 200 find the same key "200_...".
        Protocol p = protocols.get((((Number) deviceType).intValue() & 0xFF) + "_" + (((Number) deviceSubType).intValue() & 0xFF));
        if (p == null) throw new Exception("no protocol for device " + deviceType + "/" + deviceSubType);
        return p;
    }
}
