/*
 * Builds the 40-byte configuration frame the app sends to the spray device, using the same offsets
 * that SprayInputPacket.parseConfig reads. toConfigBytes allocates the buffer, and putConfig
 * writes every byte in a fixed order, reading the model's string fields through isNull so that
 * unset ones become 0. converDate fills the model's clock fields from the current system time.
 * Unless it runs before toConfigBytes, the clock bytes carry whatever the model already holds, or
 * 0 where a field is unset.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.model.dev.SkinDev;
import com.calsalio.cbeauty.model.dev.SparyConfigDataModel;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

/**
 * app发送配置信息给设备
 */
public class SprayOutputPacket {


    public static byte[] toConfigBytes(SparyConfigDataModel model,int mFilterTime)
    {

        byte[] wfBytes = null;
        if (model != null) {
            // putConfig writes exactly 40 bytes and fills the buffer; adding a byte there without
            // growing this size throws BufferOverflowException.
            ByteBuffer dataBuffer = ByteBuffer.allocate(40);
            putConfig(model, dataBuffer);
            dataBuffer.flip();


            // array() returns the whole backing array regardless of position and limit, so a
            // non-null result is always 40 bytes.
            wfBytes = dataBuffer.array();


        }

        return wfBytes;

    }

    /**
     * Offsets: 0-3 sequence number, 4 data type (2), 5 config mode, 6 constant 4, 7 run time, 8
     * constant 1, 9-15 year to day of week, 16-20 zero, 21 update flag, 22 zero, 23 business
     * switch, 24 constant 4, 25-39 reserved.
     */
    private static void putConfig(SparyConfigDataModel model, ByteBuffer dataBuffer) {
        if (model != null) {
            //数据序列号
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            //数据类型
            dataBuffer.put((byte) 2);
            //配置模式
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getConfigMode())).intValue());
            dataBuffer.put((byte) 4);
            // The (byte) cast keeps the low 8 bits, so 200 goes out as 0xC8, and the device reads
            // it back as 200 when it treats the byte as unsigned; a string that is not a number
            // makes Integer.valueOf throw NumberFormatException.
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getRunTime())).intValue());
            dataBuffer.put((byte) 1);
            // The year is written as stored; converDate stores it as an offset from 2000 so that
            // it fits in one byte.
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getYear())).intValue());
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getMonth())).intValue());
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getDay())).intValue());
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getHour())).intValue());
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getMinute())).intValue());
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getSecond())).intValue());
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getWeek())).intValue());
            // Bytes 16-20 are zero; in the incoming frame the device reports its battery level at
            // byte 16.
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getUpdateFlag())).intValue());

            dataBuffer.put((byte) 0);

            //业务开关
            dataBuffer.put((byte) Integer.valueOf(isNull(model.getBusiSwitch())).intValue());
            dataBuffer.put((byte) 4);
            //保留
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
            dataBuffer.put((byte) 0);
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
     * Maps null to "0" so that an unset model field is sent as a zero byte instead of failing in
     * Integer.valueOf.
     */
    private static String isNull(String str)
    {
        if(str==null)
        {
            return "0";
        }
        return str;
    }

    /**
     * 用当前系统时间填充年月日时分秒和周
     */
    public static SparyConfigDataModel converDate(SparyConfigDataModel model)
    {
        int tempData = 0;
        // The current time is formatted as text and turned by SkinDev.testTimeConvert into a map;
        // the code below reads its keys year through second.
        String dateString = DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        HashMap<String, Integer> dateTime = SkinDev.testTimeConvert(dateString);
        tempData = Integer.valueOf(dateTime.get("year")).intValue();
        // Years after 2000 are stored as their offset from 2000; a year of 2000 or earlier is
        // stored as "0".
        if (tempData > 2000) {
            model.setYear(String.valueOf(Integer.valueOf(dateTime.get("year")).intValue() - 2000));
        } else {
            model.setYear(String.valueOf(0));
        }
        model.setMonth(String.valueOf(dateTime.get("month")));
        model.setDay(String.valueOf(dateTime.get("day")));
        model.setHour(String.valueOf(dateTime.get("hour")));
        model.setMinute(String.valueOf(dateTime.get("minute")));
        model.setSecond(String.valueOf(dateTime.get("second")));

        // The day of week comes from a second, date-only reading of the clock rather than from the
        // map.
        String dateNow = DateTime.format(new Date(), "yyyy-MM-dd");
        tempData = DateTime.getDayOfWeek(dateNow);
        model.setWeek(String.valueOf(tempData));

        // The same model instance is modified and returned.
        return model;
    }

}
