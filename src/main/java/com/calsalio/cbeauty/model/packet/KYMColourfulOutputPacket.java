/*
 * Encodes a ColourfulConfigDataModel into the 40-byte config layout that
 * KYMColourfulInputPacket.parseConfig reads. convertData overwrites the model's date and time
 * fields with the current clock and stores the year as years past 2000, so it fits the single byte
 * putConfig writes. toConfigBytes allocates the buffer, and putConfig fills it in fixed order. Any
 * null string field is written as 0. The request type, time type, device status and run data
 * source are fixed constants.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.model.dev.ColourfulConfigDataModel;
import com.calsalio.cbeauty.model.dev.SkinDev;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

public class KYMColourfulOutputPacket {

    /**
     * Returns null for a null model. array() returns the whole 40-byte backing array whatever the
     * buffer position. putConfig writes exactly 40 bytes, so every slot is set.
     */
    public static byte[] toConfigBytes(ColourfulConfigDataModel mSkinDev, int fristReturnInfoLength) {
        byte[] skinDevByte = null;
        if (mSkinDev != null) {
            // The 40 bytes cover offsets 0..39. One more put would throw BufferOverflowException.
            ByteBuffer byteBuffer = ByteBuffer.allocate(40);
            putConfig(mSkinDev, byteBuffer);
            byteBuffer.flip();
            skinDevByte = byteBuffer.array();
        }

        return skinDevByte;
    }

    private static void putConfig(ColourfulConfigDataModel mSkinDev, ByteBuffer byteBuffer) {
        if (mSkinDev != null) {

            // Bytes 0-3 are a zero header, matching the four bytes the input parser skips.
            byteBuffer.put((byte) 0x00);// header
            byteBuffer.put((byte) 0x00);
            byteBuffer.put((byte) 0x00);
            byteBuffer.put((byte) 0x00);

            // The request type is fixed at 2 and the time type at 1. The battery and charge bytes
            // go out as 0 because they are reported by the device, not set by this request.
            byteBuffer.put((byte) 0x02);// 4 请求类型
            byteBuffer.put((byte) 0x00);// 5 电池电量
            byteBuffer.put((byte) 0x00);// 6 充电状态
            byteBuffer.put((byte) 0x01);// 7 时间类型

            if (mSkinDev.getYear() != null)// 年
            {
                // Integer.valueOf parses the string, and the byte cast keeps the low 8 bits, so
                // "24" is sent as 0x18. A non-numeric string throws NumberFormatException. A null
                // field falls through to the else branch and is sent as 0.
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getYear()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            if (mSkinDev.getMonth() != null)// 月
            {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getMonth()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            if (mSkinDev.getDay() != null)// 日
            {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getDay()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            if (mSkinDev.getHour() != null)// 时
            {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getHour()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            if (mSkinDev.getMinute() != null)// 分
            {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getMinute()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            if (mSkinDev.getSecond() != null)// 秒
            {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getSecond()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            if (mSkinDev.getWeek() != null)// 周
            {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getWeek()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            // Byte 15 is reserved and written as zero. This keeps busiSwitch at byte 16.
            byteBuffer.put((byte) 0x00);// 预留15

            if (mSkinDev.getBusiSwitch() != null)// 业务开关
            {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getBusiSwitch()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            if (mSkinDev.getConfigMode() != null)// 配置模式
            {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getConfigMode()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            // Device status and run data source are both written as 4, whatever the model holds.
            byteBuffer.put((byte) 4);// 设备状态
            byteBuffer.put((byte) 4);// 运行数据来源

            if (mSkinDev.getGears1() != null) {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getGears1()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }
            if (mSkinDev.getGears2() != null) {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getGears2()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }
            if (mSkinDev.getGears3() != null) {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getGears3()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }
            if (mSkinDev.getGears4() != null) {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getGears4()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }
            if (mSkinDev.getGears5() != null) {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getGears5()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }
            if (mSkinDev.getRunTime() != null) {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getRunTime()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            // Bytes 26-29 are zero filler so the update flag lands at byte 30.
            byteBuffer.put((byte) 0x00);// 26
            byteBuffer.put((byte) 0x00);// 27
            byteBuffer.put((byte) 0x00);// 28
            byteBuffer.put((byte) 0x00);// 29

            if (mSkinDev.getUpdateFlag() != null) {
                byteBuffer.put((byte) Integer.valueOf(mSkinDev.getUpdateFlag()).intValue());
            } else {
                byteBuffer.put((byte) Integer.valueOf(0).intValue());
            }

            // Bytes 31-39 are zero padding that fills the buffer to exactly 40 bytes.
            byteBuffer.put((byte) 0x00);// 31
            byteBuffer.put((byte) 0x00);// 32
            byteBuffer.put((byte) 0x00);// 33
            byteBuffer.put((byte) 0x00);// 34
            byteBuffer.put((byte) 0x00);// 35
            byteBuffer.put((byte) 0x00);// 36
            byteBuffer.put((byte) 0x00);// 37
            byteBuffer.put((byte) 0x00);// 38
            byteBuffer.put((byte) 0x00);// 39
        }
    }

    /**
     * Null gives null. Otherwise it mutates and returns the same instance it was given, so the
     * caller's model changes too. The current time comes from SkinDev.testTimeConvert, read by the
     * keys year, month, day, hour, minute and second. The weekday comes from DateTime.getDayOfWeek
     * on the date string.
     */
    public static ColourfulConfigDataModel convertData(ColourfulConfigDataModel currentData) {
        ColourfulConfigDataModel data = null;
        if (currentData == null) {
            data = null;
        } else {
            data = currentData;
            HashMap<String, Integer> testTimeConvert = SkinDev.testTimeConvert(DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // The year becomes an offset, so 2024 is stored as "24". Years of 2000 or earlier
            // become "0", so the value sent never goes negative.
            if (Integer.valueOf(testTimeConvert.get("year")).intValue() > 2000) {
                data.setYear(String.valueOf(Integer.valueOf(testTimeConvert.get("year")).intValue() - 2000));
            } else {
                data.setYear(String.valueOf(0));
            }
            data.setMonth(String.valueOf(testTimeConvert.get("month")));
            data.setDay(String.valueOf(testTimeConvert.get("day")));
            data.setHour(String.valueOf(testTimeConvert.get("hour")));
            data.setMinute(String.valueOf(testTimeConvert.get("minute")));
            data.setSecond(String.valueOf(testTimeConvert.get("second")));
            // The weekday uses whatever numbering DateTime.getDayOfWeek returns for today's
            // "yyyy-MM-dd" string.
            data.setWeek(String.valueOf(
                    DateTime.getDayOfWeek(DateTime.format(new Date(), "yyyy-MM-dd"))));// 周
        }
        return data;
    }
}
