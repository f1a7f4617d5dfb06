/*
 * Decodes frames received from the spray device into app models: configuration frames of 40 bytes
 * and run-state frames of 48 bytes. Each public method copies the raw bytes into a ByteBuffer and
 * hands it to a private parser. The parser reads every byte in a fixed order into a string-valued
 * intermediate model. The method then copies a few of those fields into its result model as
 * Integers, using isNull to turn an absent value into 0. A null input yields null.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.model.dev.SparyConfigDataModel;
import com.calsalio.cbeauty.model.dev.SparyRunDataModel;
import com.calsalio.cbeauty.model.device.SprayConfigDataModel;
import com.calsalio.cbeauty.model.device.SprayRunData2H5Model;

import java.nio.ByteBuffer;

/**
 * app接收到设备状态后解析
 */
public class SprayInputPacket {



    /**
     * Only busiSwitch, configMode, runTime and updateFlag reach the returned model; the clock,
     * battery and request-type fields parsed into the intermediate model are not copied.
     */
    public static SprayConfigDataModel toConfigModel(byte[] buffer,int mFilterTime)
    {

        SprayConfigDataModel spModel = null;
        SparyConfigDataModel model = null;
        ByteBuffer dataBuffer = null;
        if (buffer != null) {
            spModel = new SprayConfigDataModel();
            model = new SparyConfigDataModel();

            // Copying into a buffer sized to the input and then flipping sets the position to 0
            // and the limit to the input length, so the parser starts at the first byte and cannot
            // read past the last.
            dataBuffer = ByteBuffer.allocate(buffer.length);
            dataBuffer.put(buffer);
            dataBuffer.flip();

            // Parsing has to come before the copies below, because they read what it stored; a
            // frame shorter than 40 bytes makes ByteBuffer.get throw BufferUnderflowException
            // here.
            parseConfig(model, dataBuffer, mFilterTime);



            /**
             * 业务开关
             */
            spModel.setBusiSwitch(Integer.valueOf(isNull(model.getBusiSwitch())));

            /**
             * 配置模式
             */
            spModel.setConfigMode(Integer.valueOf(isNull(model.getConfigMode())));

            /**
             * 运行时间
             */
            spModel.setRunTime(Integer.valueOf(isNull(model.getRunTime())));


            // updateFlag comes from byte 21 of the frame.
            spModel.setUpdateFlag(Integer.valueOf(isNull(model.getUpdateFlag())));
        }

        return spModel;

    }



    /**
     * Follows the same flow as toConfigModel for a run-state frame; the returned current run time
     * is the byte the parser stores as timeSet.
     */
    public static SprayRunData2H5Model toRunModel(byte[] buffer,int mFilterTime)
    {

        SprayRunData2H5Model spModel = null;
        SparyRunDataModel model = null;
        ByteBuffer dataBuffer = null;
        if (buffer != null) {
            spModel = new SprayRunData2H5Model();
            model = new SparyRunDataModel();

            dataBuffer = ByteBuffer.allocate(buffer.length);
            dataBuffer.put(buffer);
            dataBuffer.flip();

            // A run-state frame shorter than 48 bytes makes ByteBuffer.get throw
            // BufferUnderflowException here.
            parseRun(model, dataBuffer, mFilterTime);

            /**
             * 运行时间
             */
            spModel.setCurrentRunTime(Integer.valueOf(isNull(model.getTimeSet())));
            /**
             * 运行的配置模式
             */
            spModel.setCurrentRunMode(Integer.valueOf(isNull(model.getConfigMode())));
            /**
             * 业务开关
             */
            spModel.setBusiSwitch(Integer.valueOf(isNull(model.getBusiSwitch())));


        }

        return spModel;

    }

    /**
     * 解析 接收到的配置数据
     */
    private static void parseConfig(SparyConfigDataModel model, ByteBuffer buffer, int index) {

        // 序列号
        buffer.get();
        // Each get() advances one byte, so a field's offset depends only on call order: sequence
        // number 0-3, request type 4, config mode 5, run time 7, clock 8-15, battery 16, update
        // flag 21, business switch 23, reserved 25-39. Adding or removing a get() shifts every
        // later field. The 0x00FF mask reads each byte as unsigned, so 0xC8 is stored as "200",
        // not "-56".
        buffer.get();
        buffer.get();
        buffer.get();
        // Required 01请求 02配置
        model.setRequestType((buffer.get() & 0x00FF)+ "");
        // Required 配置模式
        model.setConfigMode((buffer.get() & 0x00FF)+ "");

        // Byte 6 is skipped; SprayOutputPacket writes the constant 4 at this offset.
        buffer.get();
         // Required 运行时间
        model.setRunTime((buffer.get() & 0x00FF)+ "");

        // Required 时间类型
        model.setUtc((buffer.get() & 0x00FF)+ "");

        // Required 年
        model.setYear((2000 + (buffer.get() & 0x00FF))+ "");

        // Required 月
        model.setMonth((buffer.get() & 0x00FF)+ "");

        // Required 日
        model.setDay((buffer.get() & 0x00FF)+ "");

        // Required 时
        model.setHour((buffer.get() & 0x00FF)+ "");

        // Required 分
        model.setMinute((buffer.get() & 0x00FF)+ "");

        // Required 秒
        model.setSecond((buffer.get() & 0x00FF)+ "");
        // Required 周
        model.setWeek((buffer.get() & 0x00FF)+ "");

         // Required 电量
        model.setElectricity((buffer.get() & 0x00FF)+ "");

        // Bytes 17-20 are skipped; the outgoing frame fills them with zeros.
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        // Required 更新标志
        model.setUpdateFlag((buffer.get() & 0x00FF)+ "");

        // Byte 22 is skipped; the outgoing frame writes 0 here.
        buffer.get();
        // Required 业务开关
        model.setBusiSwitch((buffer.get() & 0x00FF)+ "");

        // Byte 24 is skipped; the outgoing frame writes the constant 4 here.
        buffer.get();

        //保留
        buffer.get();
        // These reads only advance the position, so the parser consumes the full 40 bytes.
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
    }
    /**
     * 解析 接收到的运行状态
     */
    private static void parseRun(SparyRunDataModel model, ByteBuffer buffer, int index) {

        // Required 雾化器工作模式
        model.setWorkModel((buffer.get() & 0x00FF)+ "");

        // Required 工作状态
        model.setWorkStatus((buffer.get() & 0x00FF)+ "");

        // Required 运行状态
        model.setRunStatus((buffer.get() & 0x00FF)+ "");

        // Required 关机状态
        model.setDeviceStatus((buffer.get() & 0x00FF)+ "");

        // Required 时间类型
        model.setTimeType((buffer.get() & 0x00FF)+ "");

        // Required 年
        model.setYear((2000 + (buffer.get() & 0x00FF))+ "");

        // Required 月
        model.setMonth((buffer.get() & 0x00FF)+ "");

        // Required 日
        model.setDay((buffer.get() & 0x00FF)+ "");

        // Required 时
        model.setHour((buffer.get() & 0x00FF)+ "");

        // Required 分
        model.setMinute((buffer.get() & 0x00FF)+ "");

        // Required 秒
        model.setSecond((buffer.get() & 0x00FF)+ "");

        // Required 运行时间
        model.setTimeSet((buffer.get() & 0x00FF)+ "");

        // Required 电量
        model.setElectricity((buffer.get() & 0x00FF)+ "");

        // Required 报警状态
        model.setAlarmStatus((buffer.get() & 0x00FF)+ "");

        // Required 配置模式
        model.setConfigMode((buffer.get() & 0x00FF)+ "");
        // Required 业务开关状态
        model.setBusiSwitch((buffer.get() & 0x00FF)+ "");

          // Required Reserved
        buffer.get();
        // Bytes 16-47 are reserved; the 32 reads bring the total consumed to 48 bytes.
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.get();
    }

    /**
     * Maps null to "0" so that Integer.valueOf in the callers gets a numeric string; any other
     * string passes through unchanged.
     */
    private static String isNull(String str)
    {
        if(str==null)
        {
            return "0";
        }
        return str;
    }
}
