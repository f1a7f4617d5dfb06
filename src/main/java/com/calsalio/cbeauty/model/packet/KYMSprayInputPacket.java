/*
 * Decodes spray-device replies in two steps. parseConfig and parseRun read fixed byte layouts into
 * string-valued intermediate models, then toConfigModel and toRunModel copy a subset into
 * integer-valued models. Every byte is masked with 0xff, so each stored value is 0..255 as a
 * decimal string. isNull replaces null strings with "0" before Integer.valueOf. Some parsed fields
 * never reach the returned objects, including the date and time, electricity and the work
 * counters.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.model.dev.KYMSparyConfigDataModel;
import com.calsalio.cbeauty.model.dev.KYMSparyRunDataModel;
import com.calsalio.cbeauty.model.device.KYMSprayConfigDataModel;
import com.calsalio.cbeauty.model.device.KYMSprayRunData2H5Model;

import java.nio.ByteBuffer;

public class KYMSprayInputPacket {

    /**
     * Returns null for a null array. parseConfig consumes bytes 0..39, so a shorter reply throws
     * BufferUnderflowException. Of the parsed fields, only the run time, spray grade, reminder
     * settings, light colour, voice, switch status, config mode and busiSwitch are copied to the
     * returned model.
     */
    public static KYMSprayConfigDataModel toConfigModel(byte[] result, int fristReturnInfoLength) {

        KYMSprayConfigDataModel mKYMSparyConfigDataModel = null;
        if (result != null) {

            mKYMSparyConfigDataModel = new KYMSprayConfigDataModel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(result.length);
            KYMSparyConfigDataModel data = new KYMSparyConfigDataModel();
            byteBuffer.put(result);
            byteBuffer.flip();
            parseConfig(data, byteBuffer, fristReturnInfoLength);
            // Each copy passes through isNull, so a missing string becomes 0 rather than making
            // Integer.valueOf throw.
            mKYMSparyConfigDataModel.setRunTime(Integer.valueOf(isNull(data.getRunTime())));//运行时间
            mKYMSparyConfigDataModel.setSprayGrade(Integer.valueOf(isNull(data.getSprayGrade())));//喷淋档位
            mKYMSparyConfigDataModel.setRemindBeginTime(Integer.valueOf(isNull(data.getRemindBeginTime())));//提醒开始时间
            mKYMSparyConfigDataModel.setRemindEndTime(Integer.valueOf(isNull(data.getRemindEndTime())));//提醒结束时间
            mKYMSparyConfigDataModel.setRemindTimeInterval(Integer.valueOf(isNull(data.getRemindTimeInterval())));//提示间隔
            mKYMSparyConfigDataModel.setRemindLightColor(Integer.valueOf(isNull(data.getRemindLightColor())));//提醒灯颜色
            mKYMSparyConfigDataModel.setSwitchVoice(Integer.valueOf(isNull(data.getSwitchVoice())));//开关声音
            // deviceAlertSwitch is filled from switchStatus, which parseConfig reads from byte 6.
            mKYMSparyConfigDataModel.setDeviceAlertSwitch(Integer.valueOf(isNull(data.getSwitchStatus())));//设备报警开关
            mKYMSparyConfigDataModel.setConfigMode(Integer.valueOf(isNull(data.getConfigMode())));
            mKYMSparyConfigDataModel.setBusiSwitch(Integer.valueOf(isNull(data.getBusiSwitch())));
        }

        return mKYMSparyConfigDataModel;
    }

    /**
     * Returns null for a null array. parseRun consumes bytes 0..47, so a reply shorter than 48
     * bytes throws BufferUnderflowException.
     */
    public static KYMSprayRunData2H5Model toRunModel(byte[] result, int fristReturnInfoLength) {
        KYMSprayRunData2H5Model spayRunData = null;
        if (result != null) {

            spayRunData = new KYMSprayRunData2H5Model();
            ByteBuffer byteBuffer = ByteBuffer.allocate(result.length);
            KYMSparyRunDataModel data = new KYMSparyRunDataModel();
            byteBuffer.put(result);
            byteBuffer.flip();
            parseRun(data, byteBuffer, fristReturnInfoLength);
            // The current run mode comes from byte 17 of the run layout.
            spayRunData.setCurrentRunMode(Integer.valueOf(isNull(data.getCurrentConfigMode())));
            // currentRunTime is taken from timeSet (byte 11), not from the four work-time bytes
            // 27-30.
            spayRunData.setCurrentRunTime(Integer.valueOf(isNull(data.getTimeSet())));
            spayRunData.setCurrentSprayGrade(Integer.valueOf(isNull(data.getSprayGrade())));//喷淋档位
            spayRunData.setRemindBeginTime(Integer.valueOf(isNull(data.getRemindBeginTime())));//提醒开始时间
            spayRunData.setRemindEndTime(Integer.valueOf(isNull(data.getRemindEndTime())));//提醒结束时间
            spayRunData.setRemindTimeInterval(Integer.valueOf(isNull(data.getRemindTimeInterval())));//提示间隔
            spayRunData.setRemindLightColor(Integer.valueOf(isNull(data.getRemindLightColor())));//提醒灯颜色
            spayRunData.setSwitchVoice(Integer.valueOf(isNull(data.getSwitchVoice())));//开关声音
            spayRunData.setDeviceAlertSwitch(Integer.valueOf(isNull(data.getSwitchStatus())));//设备报警开关
            spayRunData.setBusiSwitch(Integer.valueOf(isNull(data.getBusiSwitch())));
        }
        return spayRunData;
    }


    /**
     * Reads sequentially after skipping the 4-byte header. The resulting offsets are: 4 request
     * type, 5 run data source, 6 switch status, 7 run time, 8 UTC, 9-15 date, time and week, 16
     * reserved, 17-23 mode and reminder settings, 24 update flag, 27 busiSwitch.
     */
    private static void parseConfig(KYMSparyConfigDataModel data, ByteBuffer byteBuffer, int index) {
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
    5 运行数据来源
        */
        String runDataSource = String.valueOf(byteBuffer.get() & 0xff);
        data.setRunDataSources(runDataSource);

        /*************************
    6 模块激活
        */
        String switchStatus = String.valueOf(byteBuffer.get() & 0xff);
        data.setSwitchStatus(switchStatus);

        // 运行时间
        String runTime = String.valueOf(byteBuffer.get() & 0xff);
        data.setRunTime(runTime);
        //UTC
        data.setUtc(String.valueOf(byteBuffer.get() & 0xff));

        // Byte 9 is the year offset from 2000. For example, raw 24 is stored as "2024".
        data.setYear(String.valueOf((byteBuffer.get() & 0xff) + 2000));
        data.setMonth(String.valueOf(byteBuffer.get() & 0xff));
        data.setDay(String.valueOf(byteBuffer.get() & 0xff));
        data.setHour(String.valueOf(byteBuffer.get() & 0xff));
        data.setMinute(String.valueOf(byteBuffer.get() & 0xff));
        data.setSecond(String.valueOf(byteBuffer.get() & 0xff));
        data.setWeek(String.valueOf(byteBuffer.get() & 0xff));
        // Byte 16 must be consumed so that the config mode is read from byte 17.
        byteBuffer.get();//16 预留

        //配置模式
        data.setConfigMode(String.valueOf(byteBuffer.get() & 0xff));
        //喷淋档位
        data.setSprayGrade(String.valueOf(byteBuffer.get() & 0xff));
        //提醒开始时间
        data.setRemindBeginTime(String.valueOf(byteBuffer.get() & 0xff));
        //提醒结束时间
        data.setRemindEndTime(String.valueOf(byteBuffer.get() & 0xff));
        //提示间隔
        data.setRemindTimeInterval(String.valueOf(byteBuffer.get() & 0xff));
        //提醒灯颜色
        data.setRemindLightColor(String.valueOf(byteBuffer.get() & 0xff));
        //开关声音
        data.setSwitchVoice(String.valueOf(byteBuffer.get() & 0xff));

        /*************************
         * Byte		內容
         24	            更新标志
         */
        data.setUpdateFlag(String.valueOf(byteBuffer.get() & 0xff));
        // Bytes 25 and 26 are skipped so that busiSwitch is read from byte 27.
        byteBuffer.get();//25
        byteBuffer.get();//26
        data.setBusiSwitch(String.valueOf(byteBuffer.get() & 0xff));
        // Bytes 28-39 are discarded, bringing the total read to 40.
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
    }

    /**
     * The run layout has no header. Byte 0 is the work model, byte 4 the time type, bytes 5-10 the
     * date and time (no weekday byte here), byte 11 timeSet, byte 12 electricity and byte 13 alarm
     * status.
     */
    private static void parseRun(KYMSparyRunDataModel data, ByteBuffer byteBuffer, int index) {

        data.setWorkModel(String.valueOf(byteBuffer.get() & 0xff));
        data.setWorkStatus(String.valueOf(byteBuffer.get() & 0xff));
        data.setRunStatus(String.valueOf(byteBuffer.get() & 0xff));
        data.setSwitchStatus(String.valueOf(byteBuffer.get() & 0xff));
        data.setTimeType(String.valueOf(byteBuffer.get() & 0xff));
        // Byte 5 is the year offset from 2000, stored as 2000 plus the raw value.
        data.setYear(String.valueOf((byteBuffer.get() & 0xff) + 2000));
        data.setMonth(String.valueOf(byteBuffer.get() & 0xff));
        data.setDay(String.valueOf(byteBuffer.get() & 0xff));
        data.setHour(String.valueOf(byteBuffer.get() & 0xff));
        data.setMinute(String.valueOf(byteBuffer.get() & 0xff));
        data.setSecond(String.valueOf(byteBuffer.get() & 0xff));
        data.setTimeSet(String.valueOf(byteBuffer.get() & 0xff));
        data.setElectricity(String.valueOf(byteBuffer.get() & 0xff));
        data.setAlarmStatus(String.valueOf(byteBuffer.get() & 0xff));
        // Bytes 14-16 are reserved. Reading them keeps the config mode at byte 17.
        byteBuffer.get();//14 预留
        byteBuffer.get();//15 预留
        byteBuffer.get();//16 预留
        /*************************
         Byte	內容
         17	配置模式
         */
        data.setCurrentConfigMode(String.valueOf(byteBuffer.get() & 0xff));
        data.setSprayGrade(String.valueOf(byteBuffer.get() & 0xff));
        data.setRemindBeginTime(String.valueOf(byteBuffer.get() & 0xff));

        data.setRemindEndTime(String.valueOf(byteBuffer.get() & 0xff));

        data.setRemindTimeInterval(String.valueOf(byteBuffer.get() & 0xff));

        data.setRemindLightColor(String.valueOf(byteBuffer.get() & 0xff));

        data.setSwitchVoice(String.valueOf(byteBuffer.get() & 0xff));

        data.setBusiSwitch(String.valueOf(byteBuffer.get() & 0xff));

        // Bytes 25 and 26 are skipped so the work-time bytes begin at 27.
        byteBuffer.get();//25
        byteBuffer.get();//26
        /*************************
         运行时间
         Byte		內容
         27 - 30 		运行时间
         */
        data.setWokerTimeHigh(String.valueOf(byteBuffer.get() & 0xff));
        data.setWokerTimeMid(String.valueOf(byteBuffer.get() & 0xff));
        data.setWokerTimeLower(String.valueOf(byteBuffer.get() & 0xff));
        data.setWokerTime(String.valueOf(byteBuffer.get() & 0xff));

        /*************************
         工作次数
         Byte		內容
         31 - 33 		工作次数
         */

        data.setWokerTimesHigh(String.valueOf(byteBuffer.get() & 0xff));
        data.setWokerTimesMid(String.valueOf(byteBuffer.get() & 0xff));
        data.setWokerTimesLower(String.valueOf(byteBuffer.get() & 0xff));

        // Bytes 34-47 are read and discarded, which is why the run reply must be at least 48
        // bytes.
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
     * Returns "0" for null and the input unchanged otherwise. This lets Integer.valueOf(isNull(x))
     * yield 0 instead of throwing NumberFormatException on a null field.
     */
    private static String isNull(String data) {
        if (data == null) {
            data = "0";
        }
        return data;
    }

}
