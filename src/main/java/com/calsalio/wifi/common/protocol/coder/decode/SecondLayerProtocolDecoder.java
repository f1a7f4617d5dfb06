/*
 * Reads the body bytes left by the first layer and turns each field of the matching protocol
 * definition into a named Integer. Fields are taken in the definition's order. The manager must be
 * set first, and an unknown type pair makes get throw.
 */
package com.calsalio.wifi.common.protocol.coder.decode;

import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;

import java.util.HashMap;
import java.util.Map;

/** Layer 2: the body fields named by the device's protocol definition, each as an Integer. */
public class SecondLayerProtocolDecoder {
    private ProtocolFileLoadManager manager;

    public void setProtocolXmlManager(ProtocolFileLoadManager manager) {
        this.manager = manager;
    }

    public Object decode(Map<String, Object> firstLayer) throws Exception {
        ProtocolFileLoadManager.Protocol p = manager.get(firstLayer.get("deviceType"), firstLayer.get("deviceSubType"));
        byte[] body = (byte[]) firstLayer.get("body");
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (ProtocolFileLoadManager.Field f : p.fields) {
            // The check runs before any read, so a short body raises an exception naming the field
            // instead of an index error.
            if (f.offset + f.length > body.length) throw new Exception("body too short for " + f.name);
            int v = 0;
            // Big-endian accumulation: the bytes 0x01 0x2C give 0x01 first, then 0x01 << 8 | 0x2C
            // = 300.
            for (int i = 0; i < f.length; i++) v = v << 8 | (body[f.offset + i] & 0xFF);
            map.put(f.name, v);
        }
        return map;
    }
}
