package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.model.dev.KYMSparyConfigDataModel;
import com.calsalio.cbeauty.model.dev.SkinDev;
import com.calsalio.cbeauty.model.device.KYMSprayConfigDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the outbound configuration frame for the spray device from a string-valued model and the
 * current clock.
 */
public class KYMSprayOutputPacket {

    /**
     * 功能: 获取测试配置信息
     *
     * @param configModel
     * @param size
     * @return
     */
    public static byte[] toConfigBytes(KYMSparyConfigDataModel configModel, int size) {
        byte[] configBytes = null;
        ByteBuffer buffer;
        if (configModel != null) {
            buffer = ByteBuffer.allocate(40);
            putConfig(configModel, buffer);
            ((Buffer) buffer).flip();
            configBytes = buffer.array();
        }
        return configBytes;
    }

    /**
     * 功能: 获取测试配置信息
     *
     * @param configModel
     * @param configBuffer
     */
    private static void putConfig(KYMSparyConfigDataModel configModel, ByteBuffer configBuffer) {
        if (configModel != null) {
            configBuffer.put((byte) 0x00);//帧头
            configBuffer.put((byte) 0x00);//帧头
            configBuffer.put((byte) 0x00);//帧头
            configBuffer.put((byte) 0x00);//帧头
            configBuffer.put((byte) 0x02);//请求类型
            configBuffer.put((byte) 0x04);//数据长度
            configBuffer.put((byte) 0x02);//配置类型
            // Each string field is parsed with Integer.valueOf, so non-numeric text throws
            // NumberFormatException. byteValue keeps only the low 8 bits, so "300" goes out as 44
            // and "-1" as 0xFF.
            configBuffer.put(Integer.valueOf(isNull(configModel.getRunTime())).byteValue());//使用时间
            configBuffer.put((byte) 0x01);//测试配置版本
            // Year is expected to hold an offset from 2000, as produced by converDate, so that it
            // fits in one byte.
            configBuffer.put(Integer.valueOf(isNull(configModel.getYear())).byteValue());//年
            configBuffer.put(Integer.valueOf(isNull(configModel.getMonth())).byteValue());//月
            configBuffer.put(Integer.valueOf(isNull(configModel.getDay())).byteValue());//日
            configBuffer.put(Integer.valueOf(isNull(configModel.getHour())).byteValue());//时
            configBuffer.put(Integer.valueOf(isNull(configModel.getMinute())).byteValue());//分
            configBuffer.put(Integer.valueOf(isNull(configModel.getSecond())).byteValue());//秒
            configBuffer.put(Integer.valueOf(isNull(configModel.getWeek())).byteValue());//星期
            configBuffer.put((byte) 0x00);//当日喷雾次数
            configBuffer.put(Integer.valueOf(isNull(configModel.getConfigMode())).byteValue());//配置方式
            configBuffer.put(Integer.valueOf(isNull(configModel.getSprayGrade())).byteValue());//喷雾量等级
            configBuffer.put(Integer.valueOf(isNull(configModel.getRemindBeginTime())).byteValue());//定时提醒时间
            configBuffer.put(Integer.valueOf(isNull(configModel.getRemindEndTime())).byteValue());//终止提醒时间
            configBuffer.put(Integer.valueOf(isNull(configModel.getRemindTimeInterval())).byteValue());//提醒间隔时长
            configBuffer.put(Integer.valueOf(isNull(configModel.getRemindLightColor())).byteValue());//提醒灯闪烁颜色
            configBuffer.put(Integer.valueOf(isNull(configModel.getSwitchVoice())).byteValue());//开关声
            configBuffer.put(Integer.valueOf(isNull(configModel.getUpdateFlag())).byteValue());//是否更新
            configBuffer.put((byte) 0x00);//上传标志
            configBuffer.put((byte) 0x00);//测试完成确认
            configBuffer.put(Integer.valueOf(isNull(configModel.getBusiSwitch())).byteValue());//业务开关
            configBuffer.put((byte) 0x00);//预留
            configBuffer.put((byte) 0x00);//预留
            configBuffer.put((byte) 0x00);//预留
            configBuffer.put((byte) 0x00);//预留
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
            configBuffer.put((byte) 0x00);
        }
    }

    private static String isNull(String value) {
        String questValue = value;
        if (value == null) {
            questValue = "0";
        }
        return questValue;
    }

    public static KYMSparyConfigDataModel converDate(KYMSprayConfigDataModel commonModel) {
        KYMSparyConfigDataModel configModel = new KYMSparyConfigDataModel();
        configModel.setRunTime(commonModel.getRunTime() + "");
        // Spray grade 0 is sent as 1, so the frame never carries grade 0.
        if (commonModel.getSprayGrade() == 0) {
            configModel.setSprayGrade("1");
        } else {
            configModel.setSprayGrade(commonModel.getSprayGrade() + "");
        }
        configModel.setRemindBeginTime(commonModel.getRemindBeginTime() + "");
        configModel.setBusiSwitch(commonModel.getBusiSwitch() + "");
        configModel.setRemindEndTime(commonModel.getRemindEndTime() + "");
        configModel.setRemindTimeInterval(commonModel.getRemindTimeInterval() + "");
        configModel.setRemindLightColor(commonModel.getRemindLightColor() + "");
        configModel.setSwitchVoice(commonModel.getSwitchVoice() + "");
        configModel.setSwitchStatus(commonModel.getDeviceAlertSwitch() + "");
        configModel.setConfigMode(commonModel.getConfigMode() + "");
        configModel.setUpdateFlag(commonModel.getUpdateFlag() + "");
        // Reads the wall clock once here and again on the week line below. A call that spans
        // midnight can therefore pair one day's date with the next day's weekday.
        HashMap<String, Integer> timeMap = SkinDev.testTimeConvert(DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // The device stores the year as an offset in one byte: 2024 becomes "24". Years up to 2000
        // are sent as 0.
        if (Integer.valueOf(timeMap.get("year")) > 2000) {
            configModel.setYear(String.valueOf(Integer.valueOf(timeMap.get("year")) - 2000));
        } else {
            configModel.setYear(String.valueOf(0));
        }
        configModel.setMonth(String.valueOf(timeMap.get("month")));
        configModel.setDay(String.valueOf(timeMap.get("day")));
        configModel.setHour(String.valueOf(timeMap.get("hour")));
        configModel.setMinute(String.valueOf(timeMap.get("minute")));
        configModel.setSecond(String.valueOf(timeMap.get("second")));
        configModel.setWeek(String.valueOf(DateTime.getDayOfWeek(DateTime.format(new Date(), "yyyy-MM-dd"))));
        return configModel;
    }
}
