/*
 * Turns frames from the device into models. toConfigModel copies four bytes of a configuration
 * frame, and toRunModel reads seven bytes of a run frame into a TyraRunData before copying part of
 * it into the returned TyraRunDataModel.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.model.dev.TyraRunData;
import com.calsalio.cbeauty.model.device.TyraRunDataModel;
import com.calsalio.cbeauty.model.device.TyraSetConfigModel;

/**
 * app接收到净肤仪数据后解析。配置帧的偏移同TyraOutputPacket；运行帧（16字节）：0电量，1充电状态，2机器状态，
 * 3当前模式，4当前档位，5探头加载状态，6业务开关，7-15保留。字节按无符号读取；帧太短时返回null。
 */
public class TyraInputPacket {

    public static TyraSetConfigModel toConfigModel(byte[] bytes) {
        // 19 is the smallest length that holds byte 18, the last one read.
        if (bytes == null || bytes.length < 19) {
            return null;
        }
        TyraSetConfigModel model = new TyraSetConfigModel();
        // Masking with 0xFF reads the byte unsigned, so 0xFF gives 255 instead of -1.
        model.setMode(bytes[15] & 0xFF);
        model.setGears(bytes[16] & 0xFF);
        model.setUpdateFlag(bytes[17] & 0xFF);
        model.setBusiSwitch(bytes[18] & 0xFF);
        return model;
    }

    public static TyraRunDataModel toRunModel(byte[] bytes) {
        // Byte 6 is the last one read, so seven bytes are enough and the trailing reserved bytes
        // are not required.
        if (bytes == null || bytes.length < 7) {
            return null;
        }
        TyraRunData run = new TyraRunData();
        run.setElectricity(bytes[0] & 0xFF);
        run.setChargeStatus(bytes[1] & 0xFF);
        run.setWorkStatus(bytes[2] & 0xFF);
        run.setCurrentMode(bytes[3] & 0xFF);
        run.setCurrentGears(bytes[4] & 0xFF);
        run.setLoadStatus(bytes[5] & 0xFF);
        run.setBusiSwitch(bytes[6] & 0xFF);
        TyraRunDataModel model = new TyraRunDataModel();
        // The returned model gets the work status as its type, plus mode, gears and busiSwitch.
        // Electricity, charge status and load status are not carried over.
        model.setType(run.getWorkStatus());
        model.setCurrentMode(run.getCurrentMode());
        model.setCurrentGears(run.getCurrentGears());
        model.setBusiSwitch(run.getBusiSwitch());
        return model;
    }
}
