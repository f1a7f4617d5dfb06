package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.model.dev.SiliconeWavebetterModel;
import com.calsalio.cbeauty.model.dev.SkinDev;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the 58-byte configuration frame for the SiliconeWavebetter device. Its slots mirror what
 * SiliconeWavebetterInputPacket.getConfigModel reads back.
 */
public class SiliconeWavebetterOutputPacket {
    /**
     * 功能: 获取测试配置信息
     *
     * @param configModel
     * @return
     */
    public static byte[] toConfigBytes(SiliconeWavebetterModel configModel) {
        ByteBuffer configBuffer;
        byte[] configBytes = null;
        HashMap<String,Integer> time;
        if (configModel != null) {
            // putConfig writes exactly 58 bytes. Any additional put would throw
            // BufferOverflowException unless this size is raised too.
            configBuffer = ByteBuffer.allocate(58);
            time = getSystemTime();
            putConfig(configModel,time,configBuffer);
            ((Buffer) configBuffer).flip();
            configBytes = configBuffer.array();
        }
        return configBytes;
    }
    /**
     * 功能: 获取测试配置信息
     *
     * @param configModel
     * @param time
     * @param configBuffer
     */
    private static void putConfig(SiliconeWavebetterModel configModel,HashMap<String,Integer> time,ByteBuffer configBuffer) {
        if (configModel != null) {
            configBuffer.put((byte) 0x00);//帧头
            configBuffer.put((byte) 0x00);//帧头
            configBuffer.put((byte) 0x00);//帧头
            configBuffer.put((byte) 0x00);//帧头
            configBuffer.put((byte) 0x00);//帧头
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x01);//时间类型
            // The year is sent as an offset from 2000 in one byte: 2024 becomes 24. Anything at or
            // below 2000 becomes 0.
            int year=time.get("year");
            if(year>2000){
                year-=2000;
            }else{
                year=0;
            }
            configBuffer.put((byte)year);//年
            // These unbox the map values, so a missing key throws NullPointerException. The (int)
            // cast is needed before the narrowing (byte) cast.
            configBuffer.put((byte)(int)time.get("month"));//月
            configBuffer.put((byte)(int)time.get("day"));//日
            configBuffer.put((byte)(int)time.get("hour"));//时
            configBuffer.put((byte)(int)time.get("minute"));//分
            configBuffer.put((byte)(int)time.get("second"));//秒
            // The weekday comes from a second clock read, separate from the time map.
            configBuffer.put((byte) DateTime.getDayOfWeek(DateTime.format(new Date(), "yyyy-MM-dd")));//星期
            configBuffer.put((byte) 0x00);//预留
            configBuffer.put((byte) 0x00);//预留
            configBuffer.put((byte) 0x00);//预留
            configBuffer.put((byte) 0x00);//预留
            configBuffer.put((byte) 0x04);
            // Casting model ints to byte keeps only the low 8 bits: 256 is sent as 0.
            configBuffer.put((byte) configModel.getCleanSwitch());
            configBuffer.put((byte) configModel.getGears1());
            configBuffer.put((byte) configModel.getGears2());
            configBuffer.put((byte) configModel.getGears3());
            configBuffer.put((byte) configModel.getGears4());
            configBuffer.put((byte) configModel.getGears5());
            configBuffer.put((byte) configModel.getRuntime1());
            configBuffer.put((byte) configModel.getRuntime2());
            configBuffer.put((byte) configModel.getRuntime3());
            configBuffer.put((byte) configModel.getRuntime4());
            configBuffer.put((byte) configModel.getRuntime5());
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) configModel.getMassageSwitch());
            configBuffer.put((byte) configModel.getMassageGears1());
            configBuffer.put((byte) configModel.getMassageGears2());
            configBuffer.put((byte) configModel.getMassageGears3());
            configBuffer.put((byte) configModel.getMassageGears4());
            configBuffer.put((byte) configModel.getMassageGears5());
            configBuffer.put((byte) configModel.getMassageRuntime1());
            configBuffer.put((byte) configModel.getMassageRuntime2());
            configBuffer.put((byte) configModel.getMassageRuntime3());
            configBuffer.put((byte) configModel.getMassageRuntime4());
            configBuffer.put((byte) configModel.getMassageRuntime5());
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) configModel.getBusiSwitch());
            configBuffer.put((byte) 0x00);//日志开关
            configBuffer.put((byte) 0x00);//预留
        }
    }

    /**
     * Returns the current local time split into year, month, day, hour, minute and second entries.
     */
    private static HashMap<String,Integer> getSystemTime() {
        return SkinDev.testTimeConvert(DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

}
