/*
 * Builds a body of exactly the definition's length. Each field whose name appears in the map is
 * written big-endian at its offset. Fields absent from the map stay zero, because a new byte array
 * starts zero-filled.
 */
package com.calsalio.wifi.common.protocol.coder.encode;

import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;

import java.util.HashMap;

/** Layer 2: writes the named fields of the map into a body of the definition's length. */
public class SecondLayerProtocolEncoder {
    private ProtocolFileLoadManager manager;

    public void setProtocolXmlManager(ProtocolFileLoadManager manager) {
        this.manager = manager;
    }

    public byte[] encode(HashMap<String, Object> map) throws Exception {
        ProtocolFileLoadManager.Protocol p = manager.get(map.get("deviceType"), map.get("deviceSubType"));
        byte[] body = new byte[p.length];
        for (ProtocolFileLoadManager.Field f : p.fields) {
            Object v = map.get(f.name);
            if (v == null) continue;
            long n = ((Number) v).longValue();
            // Writes from the field's last byte backward, shifting right each step. 300 in two
            // bytes puts 0x2C at offset+1 and 0x01 at offset. Bits beyond the field's length are
            // dropped, so 0x1234 in a one-byte field writes 0x34.
            for (int i = f.length - 1; i >= 0; i--, n >>= 8) body[f.offset + i] = (byte) n;
        }
        return body;
    }
}
