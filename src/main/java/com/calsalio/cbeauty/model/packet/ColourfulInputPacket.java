/*
 * Decodes raw byte messages from the device into string-valued config and run models, then turns a
 * run model into a ColorFulData with integer fields. Bytes are read in a fixed order: parseConfig
 * consumes exactly 40 bytes and parseRun exactly 47, skipping reserved positions. Every field is
 * read as an unsigned byte, so its string lies in 0..255, except year, which is offset by 2000,
 * and the two gear fields, which are remapped from small codes. convertRunData parses those
 * strings back to int, so it expects a model that parseRun filled.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.model.dev.ColourfulConfigDataModel;
import com.calsalio.cbeauty.model.dev.ColourfulRunDataModel;
import com.calsalio.cbeauty.model.device.ColorFulData;
import com.calsalio.cbeauty.model.device.ColorfulIERun;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * des 绫彩的内西爱 获取的设备的数据模型
 */

public class ColourfulInputPacket {

    /**
     * Returns null for a null array. Otherwise it copies the bytes into a buffer of the same
     * length and flips it, so reading starts at index 0 with the limit at the array length.
     */
    public static ColourfulConfigDataModel toConfigModel(byte[] msgByte, int msgType) {
        ColourfulConfigDataModel model = null;
        if (msgByte != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(msgByte.length);
            model = new ColourfulConfigDataModel();
            byteBuffer.put(msgByte);
            ((Buffer) byteBuffer).flip();
            // An array shorter than 40 bytes makes a relative get throw BufferUnderflowException
            // partway through, and any bytes past 40 are left unread.
            parseConfig(model, byteBuffer, msgType);
        }
        return model;
    }

    /**
     * Same null handling and buffer setup as toConfigModel, but the run layout needs 47 bytes.
     */
    public static ColourfulRunDataModel toRunModel(byte[] msgByte, int msgType) {
        ColourfulRunDataModel model=null;
        if (msgByte != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(msgByte.length);
            model = new ColourfulRunDataModel();
            byteBuffer.put(msgByte);
            ((Buffer) byteBuffer).flip();
            parseRun(model, byteBuffer, msgType);
        }
        return model;
    }

    /**
     * Layout: bytes 0-3 skipped, 4 request type, 5 electricity, 6 charge status, 7 time type, 8-14
     * year through week, 15 skipped, 16-19 busiSwitch, configMode, deviceStatus and
     * runDataSources, 20-24 the five gears, 25 run time, 26-29 skipped, 30 updateFlag, 31-39
     * skipped.
     */
    private static void parseConfig(ColourfulConfigDataModel model, ByteBuffer rcve, int mode) {
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        // Masking with 0xFF reads the byte as unsigned, so a raw 0xC8 becomes "200" instead of
        // "-56".
        model.setRequestType(String.valueOf(rcve.get() & 0xFF));
        model.setElectricity(String.valueOf(rcve.get() & 0xFF));
        model.setChargeStatus(String.valueOf(rcve.get() & 0xFF));
        model.setTimeType(String.valueOf(rcve.get() & 0xFF));
        // The year byte is an offset, so a raw 0..255 maps to 2000..2255.
        model.setYear(String.valueOf((rcve.get() & 0xFF) + 2000));
        model.setMonth(String.valueOf(rcve.get() & 0xFF));
        model.setDay(String.valueOf(rcve.get() & 0xFF));
        model.setHour(String.valueOf(rcve.get() & 0xFF));
        model.setMinute(String.valueOf(rcve.get() & 0xFF));
        model.setSecond(String.valueOf(rcve.get() & 0xFF));
        model.setWeek(String.valueOf(rcve.get() & 0xFF));
        rcve.get();
        model.setBusiSwitch(String.valueOf(rcve.get() & 0xFF));
        model.setConfigMode(String.valueOf(rcve.get() & 0xFF));
        model.setDeviceStatus(String.valueOf(rcve.get() & 0xFF));
        model.setRunDataSources(String.valueOf(rcve.get() & 0xFF));
        model.setGears1(String.valueOf(rcve.get() & 0xFF));
        model.setGears2(String.valueOf(rcve.get() & 0xFF));
        model.setGears3(String.valueOf(rcve.get() & 0xFF));
        int temp = rcve.get() & 0xFF;
        // Only raw 1 maps to "6"; any other value, including 0 and 2, becomes "0".
        model.setGears4(String.valueOf(temp == 1 ? 6 : 0));
        temp = rcve.get() & 0xFF;
        // Raw 1, 2 and 3 become "7", "8" and "9", and every other value becomes "0";
        // ColourfulOutputPacket.convertData maps these back.
        model.setGears5(String.valueOf(temp == 1 ? 7 : temp == 2 ? 8 : temp == 3 ? 9 : 0));
        model.setRunTime(String.valueOf(rcve.get() & 0xFF));
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        model.setUpdateFlag(String.valueOf(rcve.get() & 0xFF));
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
    }

    /**
     * The run layout has no leading header: bytes 0-2 electricity, charge status and time type,
     * 3-9 year through week, 10 skipped, 11-13 busiSwitch, configMode and deviceStatus, 14-18 the
     * five gears, 19 run time, 20 local run time, 21 skipped, 22 chargeTimeLong, 23 chargeTimes,
     * 24-46 skipped.
     */
    private static void parseRun(ColourfulRunDataModel model, ByteBuffer rcve, int mode) {
        model.setElectricity(String.valueOf(rcve.get() & 0xFF));
        model.setChargeStatus(String.valueOf(rcve.get() & 0xFF));
        model.setTimeType(String.valueOf(rcve.get() & 0xFF));
        model.setYear(String.valueOf((rcve.get() & 0xFF) + 2000));
        model.setMonth(String.valueOf(rcve.get() & 0xFF));
        model.setDay(String.valueOf(rcve.get() & 0xFF));
        model.setHour(String.valueOf(rcve.get() & 0xFF));
        model.setMinute(String.valueOf(rcve.get() & 0xFF));
        model.setSecond(String.valueOf(rcve.get() & 0xFF));
        model.setWeek(String.valueOf(rcve.get() & 0xFF));
        rcve.get();
        model.setBusiSwitch(String.valueOf(rcve.get() & 0xFF));
        model.setConfigMode(String.valueOf(rcve.get() & 0xFF));
        model.setDeviceStatus(String.valueOf(rcve.get() & 0xFF));
        model.setGears1(String.valueOf(rcve.get() & 0xFF));
        model.setGears2(String.valueOf(rcve.get() & 0xFF));
        model.setGears3(String.valueOf(rcve.get() & 0xFF));
        int temp = rcve.get() & 0xFF;
        model.setGears4(String.valueOf(temp == 1 ? 6 : 0));
        temp = rcve.get() & 0xFF;
        model.setGears5(String.valueOf(temp == 1 ? 7 : temp == 2 ? 8 : temp == 3 ? 9 : 0));
        model.setRunTime(String.valueOf(rcve.get() & 0xFF));
        model.setLocalRunTime(String.valueOf(rcve.get() & 0xFF));
        rcve.get();
        model.setChargeTimeLong(String.valueOf(rcve.get() & 0xFF));
        model.setChargeTimes(String.valueOf(rcve.get() & 0xFF));
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
        rcve.get();
    }

    /**
     * Returns null for null input. Integer.parseInt throws NumberFormatException on a null or
     * non-numeric field, which cannot happen for a model filled by parseRun. The config mode is
     * written both to the top-level currentRunMode and to the nested run config.
     */
    public static ColorFulData convertRunData(ColourfulRunDataModel model){
        ColorFulData data = null;
        if(model != null){
            data = new ColorFulData();
            data.busiSwitch = Integer.parseInt(model.getBusiSwitch());
            data.currentRunMode = Integer.parseInt(model.getConfigMode());
            data.currentRunConfig = new ColorfulIERun();
            data.currentRunConfig.currentRunMode = Integer.parseInt(model.getConfigMode());
            data.currentRunConfig.gears1 = Integer.parseInt(model.getGears1());
            data.currentRunConfig.gears2 = Integer.parseInt(model.getGears2());
            data.currentRunConfig.gears3 = Integer.parseInt(model.getGears3());
            data.currentRunConfig.gears4 = Integer.parseInt(model.getGears4());
            data.currentRunConfig.gears5 = Integer.parseInt(model.getGears5());
            data.currentRunConfig.runTime = Integer.parseInt(model.getRunTime());
        }
        return data;
    }
}
