/*
 * Builds the 40-byte configuration frame the app sends to the Wavebetter device. toConfigBytes
 * takes the current time from getSystemTime and passes it with the model to putConfig, which
 * writes every byte in a fixed order. The frame holds the clock, the config mode, five gear
 * values, five run times and padding. Unlike SprayOutputPacket, the clock always comes from the
 * system time rather than from the model, and the model's numeric values are cast straight to
 * bytes.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.model.dev.SkinDev;
import com.calsalio.cbeauty.model.device.WavebetterSetConfigModel;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

/**
 * app发送配置信息给设备
 */
public class WavebetterOutputPacket {


    /**
     * Returns null for a null model; otherwise a 40-byte array, because array() returns the whole
     * backing buffer.
     */
    public static byte[] toConfigBytes(WavebetterSetConfigModel model)
    {

        byte[] wfBytes = null;
        if (model != null) {
            ByteBuffer dataBuffer = ByteBuffer.allocate(40);
            putConfig(model,getSystemTime(), dataBuffer);
            dataBuffer.flip();


            wfBytes = dataBuffer.array();


        }

        return wfBytes;

    }

    /**
     * Offsets: 0-6 zero, 7 constant 1, 8-14 year offset through day of week, 15-17 reserved, 18
     * config mode, 19 constant 4, 20-24 gears 1-5, 25-29 run times 1-5, 30 and 31 update flag,
     * 32-39 zero; the 40 writes fill the buffer exactly.
     */
    private static void putConfig(WavebetterSetConfigModel model,HashMap<String, Integer> dateTime, ByteBuffer dataBuffer) {
        if (model != null) {
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 1);
            // Unboxing throws NullPointerException if the map lacks this key; the same holds for
            // the month to second reads below.
            int tempData = dateTime.get("year");
            // The year is sent as an offset from 2000 so that it fits in one byte; a year of 2000
            // or earlier sends 0.
            if (tempData > 2000) {
                tempData = tempData - 2000;
            } else {
                tempData = 0;
            }
            dataBuffer.put((byte) (tempData));
            dataBuffer.put((byte) dateTime.get("month").intValue());
            dataBuffer.put((byte) dateTime.get("day").intValue());
            dataBuffer.put((byte) dateTime.get("hour").intValue());

            dataBuffer.put((byte) dateTime.get("minute").intValue());
            dataBuffer.put((byte) dateTime.get("second").intValue());
            // The day of week comes from a second, date-only reading of the clock rather than from
            // the map.
            String dateNow = DateTime.format(new Date(), "yyyy-MM-dd");
            int week = DateTime.getDayOfWeek(dateNow);
            dataBuffer.put((byte) (week));
            //保留
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);

            dataBuffer.put((byte) model.getConfigMode());
            //档位
            dataBuffer.put((byte) 4);
            // Each getter value is cast to byte, keeping its low 8 bits; for example, 300 goes out
            // as 44.
            dataBuffer.put((byte) model.getGears1());
            dataBuffer.put((byte) model.getGears2());
            dataBuffer.put((byte) model.getGears3());
            dataBuffer.put((byte) model.getGears4());
            dataBuffer.put((byte) model.getGears5());

            dataBuffer.put((byte) model.getRuntime1());
            dataBuffer.put((byte) model.getRuntime2());
            dataBuffer.put((byte) model.getRuntime3());
            dataBuffer.put((byte) model.getRuntime4());
            dataBuffer.put((byte) model.getRuntime5());
            // The update flag is written twice, filling bytes 30 and 31.
            dataBuffer.put((byte) model.getUpdateFlag());
            dataBuffer.put((byte) model.getUpdateFlag());
            dataBuffer.put((byte) 0);

            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
        }
    }


    /**
     * 获取系统时间
     */
    private static HashMap<String, Integer> getSystemTime()
    {
        // Formats the current time as text and converts it with SkinDev.testTimeConvert; putConfig
        // reads the keys year through second from the result.
        String dateString = DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        HashMap<String, Integer> dateTime = SkinDev.testTimeConvert(dateString);
        return dateTime;
    }

}
