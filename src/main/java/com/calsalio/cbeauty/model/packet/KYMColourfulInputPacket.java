/*
 * Decodes raw byte replies from the device into string-valued config and run models, then turns a
 * run model into a ColorFulData with integer fields. toConfigModel and toRunModel copy the array
 * into a new ByteBuffer, flip it so reading starts at offset 0, and pass it to parseConfig or
 * parseRun. Those parsers read one byte per field in a fixed order, mask it with 0xff so it
 * becomes 0..255, and store it with String.valueOf. convertRunData parses those strings back to
 * ints for the gear and run-time settings.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.model.dev.ColourfulConfigDataModel;
import com.calsalio.cbeauty.model.dev.ColourfulRunDataModel;
import com.calsalio.cbeauty.model.device.ColorFulData;
import com.calsalio.cbeauty.model.device.ColorfulIERun;

import java.nio.ByteBuffer;

public class KYMColourfulInputPacket {
    /**
     * Returns null for a null array, otherwise a model filled from the config layout. parseConfig
     * reads offsets 0 through 39, so an array shorter than 40 bytes makes ByteBuffer.get throw
     * BufferUnderflowException partway through, and no model is returned.
     */
    public static ColourfulConfigDataModel toConfigModel(byte[] result, int fristReturnInfoLength) {

        ColourfulConfigDataModel data = null;
        if (result != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(result.length);
            data = new ColourfulConfigDataModel();
            byteBuffer.put(result);
            // flip sets the limit to the copied length and the position back to 0. Without it,
            // reading would start at the end of the data and underflow on the first get.
            byteBuffer.flip();
            parseConfig(data, byteBuffer, fristReturnInfoLength);
        }

        return data;
    }

    /**
     * Uses the same copy-and-flip pattern as toConfigModel, but parseRun consumes offsets 0
     * through 47. A reply shorter than 48 bytes throws BufferUnderflowException instead of
     * returning a partial model.
     */
    public static ColourfulRunDataModel toRunModel(byte[] result, int fristReturnInfoLength) {
        ColourfulRunDataModel data = null;
        if (result != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(result.length);
            data = new ColourfulRunDataModel();
            byteBuffer.put(result);
            byteBuffer.flip();
            parseRun(data, byteBuffer, fristReturnInfoLength);
        }

        return data;
    }


    /**
     * Reads strictly in sequence, so each setter's byte offset is fixed by how many get calls come
     * before it. Adding or removing a get shifts every later field by one byte.
     */
    private static void parseConfig(ColourfulConfigDataModel data, ByteBuffer byteBuffer, int index) {
        // Bytes 0-3 are a header that is consumed but not stored. The output packet writes zeros
        // in these same four positions.
        byteBuffer.get();// header
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();

        /*************************
         Byte	內容
         4	请求类型
         */
        data.setRequestType(String.valueOf(byteBuffer.get() & 0xff));

        /*************************
         Byte	內容
         5	电池电量
         6	充电状态
         7	时间类型
         8	年（加 2000）
         9	月
         10	日
         11	时
         12	分
         13	秒
         14	星期
         15	预留
         16	业务类型开关
         17	配置模式
         18	设备状态
         19	运行数据来源
         20 - 24	档位1 - 档位5
         25	运行时间
         */

        data.setElectricity(String.valueOf(byteBuffer.get() & 0xff));
        data.setChargeStatus(String.valueOf(byteBuffer.get() & 0xff));
        data.setTimeType(String.valueOf(byteBuffer.get() & 0xff));
        // The year byte is an offset from 2000, so raw 0x18 (24) is stored as "2024". Masking
        // before adding keeps bytes above 127 positive: 0xC8 gives 200, not -56.
        data.setYear(String.valueOf((byteBuffer.get() & 0xff) + 2000));
        data.setMonth(String.valueOf(byteBuffer.get() & 0xff));
        data.setDay(String.valueOf(byteBuffer.get() & 0xff));
        data.setHour(String.valueOf(byteBuffer.get() & 0xff));
        data.setMinute(String.valueOf(byteBuffer.get() & 0xff));
        data.setSecond(String.valueOf(byteBuffer.get() & 0xff));
        data.setWeek(String.valueOf(byteBuffer.get() & 0xff));
        // Byte 15 is reserved. It must still be read so that busiSwitch comes from byte 16.
        byteBuffer.get();
        data.setBusiSwitch(String.valueOf(byteBuffer.get() & 0xff));

        data.setConfigMode(String.valueOf(byteBuffer.get() & 0xff));
        data.setDeviceStatus(String.valueOf(byteBuffer.get() & 0xff));
        data.setRunDataSources(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears1(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears2(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears3(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears4(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears5(String.valueOf(byteBuffer.get() & 0xff));
        data.setRunTime(String.valueOf(byteBuffer.get() & 0xff));

        // Bytes 26-29 are discarded so that the update flag is read from byte 30.
        byteBuffer.get();//26
        byteBuffer.get();//27
        byteBuffer.get();//28
        byteBuffer.get();//29

        /*************************
         * Byte		內容
         30	        更新标志
         */
        data.setUpdateFlag(String.valueOf(byteBuffer.get() & 0xff));

        // Bytes 31-39 are discarded. This brings the total read to 40, the same length
        // KYMColourfulOutputPacket writes.
        byteBuffer.get();//31
        byteBuffer.get();//32
        byteBuffer.get();//33
        byteBuffer.get();//34
        byteBuffer.get();//35
        byteBuffer.get();//36
        byteBuffer.get();//37
        byteBuffer.get();//38
        byteBuffer.get();//39
    }

    /**
     * The run layout has no header to skip: byte 0 is already the battery level, unlike the config
     * layout, where data starts at byte 4.
     */
    private static void parseRun(ColourfulRunDataModel data, ByteBuffer byteBuffer, int index) {

        /*************************
         Byte	內容
         0	电池电量
         */
        data.setElectricity(String.valueOf(byteBuffer.get() & 0xff));
        /*************************
         Byte	內容
         1	充电状态
         */
        data.setChargeStatus(String.valueOf(byteBuffer.get() & 0xff));
        /*************************
         Byte	內容
         2	充电时长
         */
        data.setChargeTimeLong(String.valueOf(byteBuffer.get() & 0xff));
        /*************************
         Byte	內容
         3	充电次数
         */
        data.setChargeTimes(String.valueOf(byteBuffer.get() & 0xff));
        
        // Bytes 4 and 5 are reserved and skipped, so the time type is read from byte 6.
        byteBuffer.get();//4 预留
        byteBuffer.get();//5 预留

        /*************************
         Byte	內容
         6	时间类型
         7	年（加 2000）
         8	月
         9	日
         10	时
         11	分
         12	秒
         13	星期
         14	业务类型开关
         15	配置模式
         16	设备当前运行状态
         */

        data.setTimeType(String.valueOf(byteBuffer.get() & 0xff));
        // The year is stored as 2000 plus the raw byte, as in parseConfig. For example, raw 25
        // becomes "2025".
        data.setYear(String.valueOf((byteBuffer.get() & 0xff) + 2000));
        data.setMonth(String.valueOf(byteBuffer.get() & 0xff));
        data.setDay(String.valueOf(byteBuffer.get() & 0xff));
        data.setHour(String.valueOf(byteBuffer.get() & 0xff));
        data.setMinute(String.valueOf(byteBuffer.get() & 0xff));
        data.setSecond(String.valueOf(byteBuffer.get() & 0xff));
        data.setWeek(String.valueOf(byteBuffer.get() & 0xff));
        data.setBusiSwitch(String.valueOf(byteBuffer.get() & 0xff));
        data.setConfigMode(String.valueOf(byteBuffer.get() & 0xff));
        data.setDeviceStatus(String.valueOf(byteBuffer.get() & 0xff));

        /*************************
         Byte	內容
         17	运行数据来源
         18	档位模式(档位1)
         19	档位模式(档位2)
         20	档位模式(档位3)
         21	档位模式(档位4)
         22	档位模式(档位5)
         23	运行时间
         24	本地运行时间
         */
        data.setRunDataSources(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears1(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears2(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears3(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears4(String.valueOf(byteBuffer.get() & 0xff));
        data.setGears5(String.valueOf(byteBuffer.get() & 0xff));
        data.setRunTime(String.valueOf(byteBuffer.get() & 0xff));
        data.setLocalRunTime(String.valueOf(byteBuffer.get() & 0xff));
        
        // Bytes 25 through 47 are read and thrown away. This is why toRunModel needs at least 48
        // bytes.
        byteBuffer.get();//25
        byteBuffer.get();//26
        byteBuffer.get();//27
        byteBuffer.get();//28
        byteBuffer.get();//29
        byteBuffer.get();//30
        byteBuffer.get();//31
        byteBuffer.get();//32
        byteBuffer.get();//33
        byteBuffer.get();//34
        byteBuffer.get();//35
        byteBuffer.get();//36
        byteBuffer.get();//37
        byteBuffer.get();//38
        byteBuffer.get();//39
        byteBuffer.get();//40
        byteBuffer.get();//41
        byteBuffer.get();//42
        byteBuffer.get();//43
        byteBuffer.get();//44
        byteBuffer.get();//45
        byteBuffer.get();//46
        byteBuffer.get();//47
    }

    /**
     * Null in gives null out. Otherwise it copies busiSwitch and the config mode into the
     * top-level object and builds a ColorfulIERun with the config mode, five gears and run time.
     * Values written by parseRun are decimal strings and parse cleanly. A model whose fields are
     * null or non-numeric makes Integer.parseInt throw NumberFormatException.
     */
    public static ColorFulData convertRunData(ColourfulRunDataModel mColorfuData) {
        ColorFulData colorFulData = null;
        if (mColorfuData == null) {
            colorFulData = null;
        } else {
            colorFulData = new ColorFulData();
            colorFulData.busiSwitch = Integer.parseInt(mColorfuData.getBusiSwitch());
            // The config mode is set twice: once on colorFulData and once on currentRunConfig, so
            // both currentRunMode fields hold the same value.
            colorFulData.currentRunMode = Integer.parseInt(mColorfuData.getConfigMode());

            ColorfulIERun currentRunConfig = new ColorfulIERun();
            currentRunConfig.currentRunMode = Integer.parseInt(mColorfuData.getConfigMode());
            currentRunConfig.gears1 = Integer.parseInt(mColorfuData.getGears1());
            currentRunConfig.gears2 = Integer.parseInt(mColorfuData.getGears2());
            currentRunConfig.gears3 = Integer.parseInt(mColorfuData.getGears3());
            currentRunConfig.gears4 = Integer.parseInt(mColorfuData.getGears4());
            currentRunConfig.gears5 = Integer.parseInt(mColorfuData.getGears5());
            currentRunConfig.runTime = Integer.parseInt(mColorfuData.getRunTime());

            colorFulData.currentRunConfig = currentRunConfig;

        }
        return colorFulData;
    }
}
