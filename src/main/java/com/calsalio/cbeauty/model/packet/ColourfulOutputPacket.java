/*
 * Encodes a config model into the 40-byte layout that ColourfulInputPacket.parseConfig reads,
 * writing fixed values for the header and reserved bytes and model values everywhere else. The
 * model's values fit in one byte only after convertData has run, because that method turns gear
 * codes back into raw device codes and sets the time fields from the current clock, with the year
 * stored as an offset. Null string fields are written as 0.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.model.dev.ColourfulConfigDataModel;
import com.calsalio.cbeauty.model.dev.SkinDev;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

/**
 * des 绫彩的内西爱 设备的数据模型
 */

public class ColourfulOutputPacket {
    /**
     * Returns null for a null model; array() returns the whole 40-byte backing array whatever flip
     * sets as the limit.
     */
    public static byte[] toConfigBytes(ColourfulConfigDataModel model, int msgType) {
        byte[] data = null;
        if (model != null) {
            ByteBuffer request = ByteBuffer.allocate(40);
            putConfig(model, request);
            ((Buffer) request).flip();
            data = request.array();
        }
        return data;
    }

    /**
     * Writes exactly 40 bytes in the decoder's order. Bytes 4 and 7 are fixed at 2 and 1 where the
     * decoder reads request type and time type, and bytes 18 and 19 are fixed at 4 where it reads
     * deviceStatus and runDataSources.
     */
    private static void putConfig(ColourfulConfigDataModel model, ByteBuffer request) {
        if (model != null) {
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 2);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 1);
            // The byte cast keeps only the low 8 bits, so an unconverted full year of 2000 would
            // be sent as 208. Integer.valueOf throws NumberFormatException on a non-numeric
            // string.
            request.put((byte) Integer.valueOf(model.getYear() != null ? model.getYear() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getMonth() != null ? model.getMonth() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getDay() != null ? model.getDay() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getHour() != null ? model.getHour() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getMinute() != null ? model.getMinute() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getSecond() != null ? model.getSecond() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getWeek() != null ? model.getWeek() : "0").intValue());
            request.put((byte) 0);
            request.put((byte) Integer.valueOf(model.getBusiSwitch() != null ? model.getBusiSwitch() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getConfigMode() != null ? model.getConfigMode() : "0").intValue());
            request.put((byte) 4);
            request.put((byte) 4);
            request.put((byte) Integer.valueOf(model.getGears1() != null ? model.getGears1() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getGears2() != null ? model.getGears2() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getGears3() != null ? model.getGears3() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getGears4() != null ? model.getGears4() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getGears5() != null ? model.getGears5() : "0").intValue());
            request.put((byte) Integer.valueOf(model.getRunTime() != null ? model.getRunTime() : "0").intValue());
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) Integer.valueOf(model.getUpdateFlag() != null ? model.getUpdateFlag() : "0").intValue());
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
            request.put((byte) 0);
        }
    }

    /**
     * Changes and returns the same model instance rather than a copy; a null model gives null.
     */
    public static ColourfulConfigDataModel convertData(ColourfulConfigDataModel model) {
        ColourfulConfigDataModel newModel = null;
        if(model == null){
            newModel = null;
        }else{
            newModel = model;
            // Reverses the decoder's mapping: "6" becomes "1", and anything else, including an
            // already raw "1", becomes "0".
            if ("6".equals(model.getGears4())) {
                model.setGears4("1");
            } else {
                model.setGears4("0");
            }
            // "7", "8" and "9" become "1", "2" and "3", and any other value becomes "0", so
            // calling this twice on one model zeroes both gear fields.
            if ("7".equals(model.getGears5())) {
                model.setGears5("1");
            } else if ("8".equals(model.getGears5())) {
                model.setGears5("2");
            } else if ("9".equals(model.getGears5())) {
                model.setGears5("3");
            } else {
                model.setGears5("0");
            }

            // the device stores the year as an offset from 2000
            HashMap<String, Integer> time = SkinDev.testTimeConvert(DateTime.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
            // A year of 2000 or earlier is clamped to offset 0; otherwise a year of 2000 + n is
            // stored as n.
            if(2000 < Integer.valueOf(time.get("year")))
                model.setYear(String.valueOf(time.get("year") - 2000));
            else
                model.setYear(String.valueOf(0));
            model.setMonth(String.valueOf(time.get("month")));
            model.setDay(String.valueOf(time.get("day")));
            model.setHour(String.valueOf(time.get("hour")));
            model.setMinute(String.valueOf(time.get("minute")));
            model.setSecond(String.valueOf(time.get("second")));
            // Week is taken from DateTime.getDayOfWeek on the current date rather than from the
            // time map.
            model.setWeek(String.valueOf(DateTime.getDayOfWeek(DateTime.format(new Date(), "yyyy-MM-dd"))));
        }
        return newModel;
    }
}
