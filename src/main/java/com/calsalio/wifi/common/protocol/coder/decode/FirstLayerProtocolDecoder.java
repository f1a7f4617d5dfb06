/*
 * Turns a raw packet into a header map. PacketUtils.in parses the bytes into a PacketModel, and
 * the device header is copied into map entries. The untouched body bytes go under "body", where
 * SecondLayerProtocolDecoder reads them. setProtocolXmlManager must be called before decode.
 */
package com.calsalio.wifi.common.protocol.coder.decode;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;

import java.util.HashMap;
import java.util.Map;

/** Layer 1: the packet header as a map, with the raw body under "body". */
public class FirstLayerProtocolDecoder {
    private ProtocolFileLoadManager manager;

    public void setProtocolXmlManager(ProtocolFileLoadManager manager) {
        this.manager = manager;
    }

    public Object decode(byte[] data) throws Exception {
        PacketModel packet = new PacketModel();
        packet.setData(data);
        PacketUtils.in(packet);
        DeviceModel d = packet.getDeviceInfo();
        // The result is not used. The lookup throws when no definition is loaded for this type
        // pair, so packets from unknown devices fail here instead of in the second layer.
        manager.get(d.getDeviceType(), d.getDeviceSubType());
        Map<String, Object> map = new HashMap<String, Object>();
        // Masking stores header values as non-negative ints: a type byte of (byte) 0xC8 is stored
        // as 200, not -56.
        map.put("command", d.getCommandType() & 0xFFFF);
        map.put("macAddress", d.getDeviceMac());
        map.put("deviceType", d.getDeviceType() & 0xFF);
        map.put("deviceSubType", d.getDeviceSubType() & 0xFF);
        map.put("body", packet.getBody());
        return map;
    }
}
