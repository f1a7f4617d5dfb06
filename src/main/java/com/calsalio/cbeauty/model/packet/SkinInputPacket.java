package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.model.dev.SkinConfigDataModel;
import com.calsalio.cbeauty.model.dev.SkinRunDataModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Decodes skin-tester frames into string-valued models. Each byte is masked to 0 to 255 and then
 * converted with String.valueOf.
 */
public class SkinInputPacket {
    /**
     * Returns null for a null array. A short array throws BufferUnderflowException partway through
     * parsing. size is passed along but not read by the parser.
     */
    public static SkinConfigDataModel toConfigModel(byte[] bytes, int size) {
        SkinConfigDataModel configModel = null;
        ByteBuffer recBuffer;
        if (bytes != null) {
            recBuffer = ByteBuffer.allocate(bytes.length);
            configModel = new SkinConfigDataModel();
            recBuffer.put(bytes);
            ((Buffer) recBuffer).flip();
            parseConfig(configModel, recBuffer, size);
        }
        return configModel;
    }

    public static SkinRunDataModel toRunModel(byte[] bytes, int size) {
        SkinRunDataModel runModel = null;
        ByteBuffer recBuffer;
        if (bytes != null) {
            recBuffer = ByteBuffer.allocate(bytes.length);
            runModel = new SkinRunDataModel();
            recBuffer.put(bytes);
            ((Buffer) recBuffer).flip();
            parseRun(runModel, recBuffer,size);
        }
        return runModel;
    }

    /**
     * Config layout: a 4-byte header followed by a service byte. Read order equals byte offset, so
     * every get(), including skipped reserved bytes, keeps later fields aligned.
     */
    private static void parseConfig(SkinConfigDataModel configModel, ByteBuffer recBuffer, int size) {

        recBuffer.get();//包头
        recBuffer.get();//包头
        recBuffer.get();//包头
        recBuffer.get();//包头
        configModel.setRequestType(String.valueOf(recBuffer.get()&0xff));//service_ID

        configModel.setElectricity(String.valueOf(recBuffer.get()&0xff));//电量
        configModel.setChargeStatus(String.valueOf(recBuffer.get()&0xff));//充电状态
        configModel.setTimeType(String.valueOf(recBuffer.get()&0xff));//时间类型
        // The year byte is an offset from 2000: 0x18 becomes "2024". This is the inverse of the
        // -2000 applied on the outbound side.
        configModel.setYear(String.valueOf((recBuffer.get()&0xff)+2000));//年
        configModel.setMonth(String.valueOf(recBuffer.get()&0xff));//月
        configModel.setDay(String.valueOf(recBuffer.get()&0xff));//日

        configModel.setHour(String.valueOf(recBuffer.get()&0xff));//时
        configModel.setMinute(String.valueOf(recBuffer.get()&0xff));//分
        configModel.setSecond(String.valueOf(recBuffer.get()&0xff));//秒
        configModel.setWeek(String.valueOf(recBuffer.get()&0xff));//星期
        configModel.setChargeTime(String.valueOf(recBuffer.get()&0xff));//充电时间
        configModel.setChargeNum(String.valueOf(recBuffer.get()&0xff));//充电次数
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get(); //预留


        configModel.setWorkStatus(String.valueOf(recBuffer.get()&0xff));//工作状态
        configModel.setPart(String.valueOf(recBuffer.get()&0xff));//位置
        configModel.setTestStyle(String.valueOf(recBuffer.get()&0xff));//测试方式
        configModel.setRespAppStatusA(String.valueOf(recBuffer.get()&0xff));//响应APP A5
        configModel.setRespAppStatusB(String.valueOf(recBuffer.get()&0xff));//响应APP FE
        configModel.setLowWater(String.valueOf(recBuffer.get()&0xff));//低水份阀值
        configModel.setHighWater(String.valueOf(recBuffer.get()&0xff)); //干皮水份阀值
        configModel.setLowOil(String.valueOf(recBuffer.get()&0xff));//低油份阀值
        configModel.setHighOil(String.valueOf(recBuffer.get()&0xff));//干皮油份阀值
        configModel.setLowElasticity(String.valueOf(recBuffer.get()&0xff));//质地（低弹性阀值）
        configModel.setHighElasticity(String.valueOf(recBuffer.get()&0xff));//弹性（高弹性阀值）

        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        configModel.setUpdateFlag(String.valueOf(recBuffer.get()&0xff)); //升级标示
        recBuffer.get();//预留

    }

    /**
     * Run layout differs from config: there is no header, and the charge fields come before the
     * time block. The two parsers are not interchangeable.
     */
    private static void parseRun(SkinRunDataModel runModel, ByteBuffer recBuffer, int size) {
        runModel.setElectricity(String.valueOf(recBuffer.get()&0xff));//电量
        runModel.setChargeStatus(String.valueOf(recBuffer.get()&0xff));//充电状态
        runModel.setChargeTime(String.valueOf(recBuffer.get()&0xff));//充电时间
        runModel.setChargeNum(String.valueOf(recBuffer.get()&0xff));//充电次数
        // Two unlabeled bytes are skipped so that timeType lands at offset 6.
        recBuffer.get();
        recBuffer.get();

        runModel.setTimeType(String.valueOf(recBuffer.get()&0xff));//时间类型
        runModel.setYear(String.valueOf((recBuffer.get()&0xff)+2000));//年
        runModel.setMonth(String.valueOf(recBuffer.get()&0xff));//月
        runModel.setDay(String.valueOf(recBuffer.get()&0xff));//日
        runModel.setHour(String.valueOf(recBuffer.get()&0xff));//时
        runModel.setMinute(String.valueOf(recBuffer.get()&0xff));//分
        runModel.setSecond(String.valueOf(recBuffer.get()&0xff)); //秒
        runModel.setWeek(String.valueOf(recBuffer.get()&0xff));//星期
        // Two bytes are skipped here, the first unlabeled, before workStatus at offset 16.
        recBuffer.get();
        recBuffer.get();//预留
        runModel.setWorkStatus(String.valueOf(recBuffer.get()&0xff)); //工作状态
        runModel.setTestTaker(String.valueOf(recBuffer.get()&0xff));//肤质（吸收力）
        runModel.setRespAppStatusA(String.valueOf(recBuffer.get()&0xff)); //响应APP A5
        runModel.setRespAppStatusB(String.valueOf(recBuffer.get()&0xff));//响应APP FE
        runModel.setPart(String.valueOf(recBuffer.get()&0xff));//位置
        runModel.setLowWater(String.valueOf(recBuffer.get()&0xff));//低水份阀值
        runModel.setHighWater(String.valueOf(recBuffer.get()&0xff));//干皮水份阀值
        runModel.setLowOil(String.valueOf(recBuffer.get()&0xff)); //低油份阀值
        runModel.setHighOil(String.valueOf(recBuffer.get()&0xff));//干皮油份阀值
        runModel.setLowElasticity(String.valueOf(recBuffer.get()&0xff));//特殊肤质值（弹性）
        runModel.setHighElasticity(String.valueOf(recBuffer.get()&0xff));//高弹值（质地）
        // Twenty-one trailing reserved bytes are consumed, so a frame must hold at least 48 bytes.
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留

    }


}
