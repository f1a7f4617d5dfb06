/*
 * Turns a device packet's raw bytes into JSON and back using protocol XML held in one shared
 * ProtocolFileLoadManager. Decoding runs the first-layer decoder on the data bytes and feeds its
 * map to the second layer, whose result Gson writes as JSON. Encoding goes the other way: the
 * second layer builds the body bytes that the first layer then wraps into the whole packet. isLoad
 * reports whether any protocol files have been loaded yet.
 */
package com.calsalio.wifi.common.protocol;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.protocol.coder.decode.FirstLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.decode.SecondLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.encode.FirstLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.encode.SecondLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.parse.AnalyzeProtocalXmlImpl;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/** Converts packet bodies to and from JSON through the per-device protocol XML files. */
public class ProtocolManager {
    private static ProtocolManager instance;
    private final ProtocolFileLoadManager files = new ProtocolFileLoadManager();
    private final Gson gson = new Gson();

    /**
     * Synchronized so threads calling it at the same time still share one instance and one set of
     * loaded files.
     */
    public static synchronized ProtocolManager getInstance() {
        if (instance == null) instance = new ProtocolManager();
        return instance;
    }

    private ProtocolManager() {
        files.setParser(new AnalyzeProtocalXmlImpl());
    }

    /** Loads every *.xml in dir, then runs onLoaded (may be null). */
    public void loadProtocolXmlPath(String dir, Runnable onLoaded) throws Exception {
        files.load(dir);
        if (onLoaded != null) onLoaded.run();
    }

    public boolean isLoad() {
        return !files.isEmpty();
    }

    public String decode(PacketModel packet) throws Exception {
        FirstLayerProtocolDecoder first = new FirstLayerProtocolDecoder();
        first.setProtocolXmlManager(files);
        SecondLayerProtocolDecoder second = new SecondLayerProtocolDecoder();
        second.setProtocolXmlManager(files);
        return gson.toJson(second.decode((Map<String, Object>) first.decode(packet.getData())));
    }

    /** Builds the whole packet from the packet's JSON body fields and its device header. */
    public byte[] encode(PacketModel packet) throws Exception {
        // The device header fields are then put over any same-named keys from the JSON, so the
        // packet's device model wins.
        HashMap<String, Object> map = gson.fromJson(packet.getJson(), new TypeToken<HashMap<String, Object>>() {}.getType());
        DeviceModel d = packet.getDeviceInfo();
        map.put("command", d.getCommandType());
        map.put("macAddress", d.getDeviceMac());
        map.put("deviceType", d.getDeviceType());
        map.put("deviceSubType", d.getDeviceSubType());
        // The whole model goes in too, so the first layer can take the rest of the header from it.
        map.put("deviceInfo", d);
        SecondLayerProtocolEncoder second = new SecondLayerProtocolEncoder();
        second.setProtocolXmlManager(files);
        // The second layer must run first: its body bytes are stored under "body", which the first
        // layer reads when building the packet.
        map.put("body", second.encode(map));
        FirstLayerProtocolEncoder first = new FirstLayerProtocolEncoder();
        first.setProtocolXmlManager(files);
        byte[] data = first.encode(map);
        // The encoded bytes are also written back into the packet, so the caller's packet holds
        // them after return.
        packet.setData(data);
        return data;
    }
}
