/*
 * Parses frames from the device. toConfigModel copies fixed offsets of a configuration frame into
 * a WavebetterSetConfigModel. toRunModel builds a WavebetterRunDataModel from the current mode
 * plus one CurrentRunConfig per entry of PARTS, pairing each part code with its gear byte and its
 * run time byte.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.model.device.WavebetterRunDataModel;
import com.calsalio.cbeauty.model.device.WavebetterSetConfigModel;

import java.util.ArrayList;

/**
 * app接收到洁面仪数据后解析。配置帧的偏移同WavebetterOutputPacket（18模式，20-24档位1-5，25-29时间1-5，30更新标志）；
 * 运行帧：0当前模式，1-5各部位档位，6-10各部位时间，部位顺序与配置相同（11,12,14,13,15）。帧太短时返回null。
 */
public class WavebetterInputPacket {

    /**
     * Entry i names the part whose gear is at byte 1+i and whose run time is at byte 6+i of a run
     * frame.
     */
    static final int[] PARTS = {11, 12, 14, 13, 15};

    public static WavebetterSetConfigModel toConfigModel(byte[] bytes) {
        // Byte 30 is the last one read, so at least 31 bytes are needed. Byte 19 is never read.
        if (bytes == null || bytes.length < 31) {
            return null;
        }
        WavebetterSetConfigModel model = new WavebetterSetConfigModel();
        model.setConfigMode(bytes[18] & 0xFF);
        model.setGears1(bytes[20] & 0xFF);
        model.setGears2(bytes[21] & 0xFF);
        model.setGears3(bytes[22] & 0xFF);
        model.setGears4(bytes[23] & 0xFF);
        model.setGears5(bytes[24] & 0xFF);
        model.setRuntime1(bytes[25] & 0xFF);
        model.setRuntime2(bytes[26] & 0xFF);
        model.setRuntime3(bytes[27] & 0xFF);
        model.setRuntime4(bytes[28] & 0xFF);
        model.setRuntime5(bytes[29] & 0xFF);
        model.setUpdateFlag(bytes[30] & 0xFF);
        return model;
    }

    public static WavebetterRunDataModel toRunModel(byte[] bytes) {
        if (bytes == null || bytes.length < 11) {
            return null;
        }
        WavebetterRunDataModel model = new WavebetterRunDataModel();
        model.setCurrentRunMode(bytes[0] & 0xFF);
        // A fresh list is set first because the loop appends to it through getCurrentRunConfig.
        model.setCurrentRunConfig(new ArrayList<WavebetterRunDataModel.CurrentRunConfig>());
        for (int i = 0; i < PARTS.length; i++) {
            // CurrentRunConfig is an inner class, so it is created through the model instance.
            WavebetterRunDataModel.CurrentRunConfig config = model.new CurrentRunConfig();
            config.part = PARTS[i];
            // For i = 2 the part is 14, its gear comes from byte 3 and its run time from byte 8.
            config.gears = bytes[1 + i] & 0xFF;
            config.runTime = bytes[6 + i] & 0xFF;
            model.getCurrentRunConfig().add(config);
        }
        return model;
    }
}
