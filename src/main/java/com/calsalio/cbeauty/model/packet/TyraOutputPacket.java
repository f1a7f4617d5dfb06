/*
 * Builds the configuration frame for the device from a TyraSetConfigModel and the current time,
 * and returns null for a null model. The time is formatted as text, split into named fields by
 * SkinDev.testTimeConvert and written one byte per field.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.model.dev.SkinDev;
import com.calsalio.cbeauty.model.device.TyraSetConfigModel;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

/**
 * app发送配置信息给净肤仪（24字节）：0-6包头，7时间类型，8-14年(减2000)月日时分秒周，15模式，16档位，17更新标志，
 * 18业务开关，19-23保留。TyraInputPacket.toConfigModel按同样的偏移解析。
 */
public class TyraOutputPacket {

    public static byte[] toConfigBytes(TyraSetConfigModel model) {
        if (model == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(24);
        // allocate already zero-fills the buffer, so this only advances the position past the
        // header. Bytes 19 to 23 also stay zero.
        buffer.put(new byte[7]);
        buffer.put((byte) 1);
        HashMap<String, Integer> dateTime = SkinDev.testTimeConvert(DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        int year = dateTime.get("year");
        // A year of 2000 or earlier is written as 0 rather than as a negative offset.
        buffer.put((byte) (year > 2000 ? year - 2000 : 0));
        for (String key : new String[]{"month", "day", "hour", "minute", "second"}) {
            // The array order fixes the byte order: month, day, hour, minute, second. If the map
            // lacks one of these keys, unboxing throws NullPointerException.
            buffer.put((byte) dateTime.get(key).intValue());
        }
        buffer.put((byte) DateTime.getDayOfWeek(DateTime.format(new Date(), "yyyy-MM-dd")));
        buffer.put((byte) model.getMode());
        buffer.put((byte) model.getGears());
        buffer.put((byte) model.getUpdateFlag());
        buffer.put((byte) model.getBusiSwitch());
        return buffer.array();
    }
}
