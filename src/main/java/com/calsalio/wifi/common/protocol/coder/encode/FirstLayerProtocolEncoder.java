package com.calsalio.wifi.common.protocol.coder.encode;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;

import java.util.Map;

/**
 * Layer 1: wraps the map's header fields and "body" into a whole packet; a "deviceInfo" DeviceModel
 * in the map gives the rest of the header (open flag, protocol version, data status and type).
 */
public class FirstLayerProtocolEncoder {
    private ProtocolFileLoadManager manager;

    public void setProtocolXmlManager(ProtocolFileLoadManager manager) {
        this.manager = manager;
    }

    public byte[] encode(Map<String, Object> map) throws Exception {
        manager.get(map.get("deviceType"), map.get("deviceSubType"));
        DeviceModel d = map.get("deviceInfo") instanceof DeviceModel ? (DeviceModel) map.get("deviceInfo") : new DeviceModel();
        d.setCommandType(((Number) map.get("command")).shortValue());
        d.setDeviceMac((String) map.get("macAddress"));
        d.setDeviceType(((Number) map.get("deviceType")).byteValue());
        d.setDeviceSubType(((Number) map.get("deviceSubType")).byteValue());
        PacketModel packet = new PacketModel();
        packet.setDeviceInfo(d);
        packet.setBody((byte[]) map.get("body"));
        return PacketUtils.out(packet);
    }
}
