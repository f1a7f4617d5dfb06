package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.model.dev.SiliconeWavebetterModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Decodes device frames into SiliconeWavebetterModel. Every byte is masked with 0xff, so fields
 * read as 0 to 255 instead of negative Java bytes.
 */
public class SiliconeWavebetterInputPacket {
    /**
     * Returns null for a null array. An array shorter than the layout read by getConfigModel makes
     * get() throw BufferUnderflowException, and bytes past the layout are ignored.
     */
    public static SiliconeWavebetterModel toConfigModel(byte[] bytes) {
        SiliconeWavebetterModel configModel = null;
        ByteBuffer recBuffer;
        if(bytes != null){
            // The copy into a fresh buffer followed by flip() starts reading at index 0 with the
            // limit at bytes.length.
            recBuffer = ByteBuffer.allocate(bytes.length);
            recBuffer.put(bytes);
            ((Buffer) recBuffer).flip();
            configModel = getConfigModel(recBuffer);
        }
        return configModel;
    }

    /**
     * Same null and length rules as toConfigModel, but this uses the run layout, which has no
     * leading header bytes.
     */
    public static SiliconeWavebetterModel toRunModel(byte[] bytes) {
        SiliconeWavebetterModel configModel = null;
        ByteBuffer recBuffer;
        if(bytes != null){
            recBuffer = ByteBuffer.allocate(bytes.length);
            recBuffer.put(bytes);
            ((Buffer) recBuffer).flip();
            configModel = getRunModel(recBuffer);
        }
        return configModel;
    }


    /**
     * Config layout: a 5-byte header, status and time fields, then 5 reserved bytes, then the
     * settings block. Each get() advances by one, so the read order is the byte layout, and
     * skipping a get() misaligns every following field.
     */
    private static SiliconeWavebetterModel getConfigModel(ByteBuffer recBuffer) {
        SiliconeWavebetterModel testConfig = new SiliconeWavebetterModel();
        // Masking with 0xff turns a signed byte into its unsigned value: 0xC8 reads as 200 instead
        // of -56.
        int value = 0xff;
        recBuffer.get();//包头
        recBuffer.get();//包头
        recBuffer.get();//包头
        recBuffer.get();//包头
        recBuffer.get();//包头

        testConfig.setElectricity(recBuffer.get() & value);
        testConfig.setChargeStatus(recBuffer.get() & value);
        testConfig.setTimeType(recBuffer.get() & value);
        testConfig.setYear(recBuffer.get() & value);
        testConfig.setMonth(recBuffer.get() & value);
        testConfig.setDay(recBuffer.get() & value);
        testConfig.setHour(recBuffer.get() & value);
        testConfig.setMinute(recBuffer.get() & value);
        testConfig.setSecond(recBuffer.get() & value);
        testConfig.setWeek(recBuffer.get() & value);
        // These five skipped bytes line up with the four reserved bytes plus the 0x04 byte that
        // SiliconeWavebetterOutputPacket writes after the weekday.
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        recBuffer.get();//预留
        testConfig.setCleanSwitch(recBuffer.get() & value);
        testConfig.setGears1(recBuffer.get() & value);
        testConfig.setGears2(recBuffer.get() & value);
        testConfig.setGears3(recBuffer.get() & value);
        testConfig.setGears4(recBuffer.get() & value);
        testConfig.setGears5(recBuffer.get() & value);
        testConfig.setRuntime1(recBuffer.get() & value);
        testConfig.setRuntime2(recBuffer.get() & value);
        testConfig.setRuntime3(recBuffer.get() & value);
        testConfig.setRuntime4(recBuffer.get() & value);
        testConfig.setRuntime5(recBuffer.get() & value);
        testConfig.setLongWashSwitch(recBuffer.get() & value);
        testConfig.setLongWashGears(recBuffer.get() & value);
        testConfig.setLongWashRuntime(recBuffer.get() & value);
        testConfig.setMassageSwitch(recBuffer.get() & value);
        testConfig.setMassageGears1(recBuffer.get() & value);
        testConfig.setMassageGears2(recBuffer.get() & value);
        testConfig.setMassageGears3(recBuffer.get() & value);
        testConfig.setMassageGears4(recBuffer.get() & value);
        testConfig.setMassageGears5(recBuffer.get() & value);
        testConfig.setMassageRuntime1(recBuffer.get() & value);
        testConfig.setMassageRuntime2(recBuffer.get() & value);
        testConfig.setMassageRuntime3(recBuffer.get() & value);
        testConfig.setMassageRuntime4(recBuffer.get() & value);
        testConfig.setMassageRuntime5(recBuffer.get() & value);
        testConfig.setCommonGears1(recBuffer.get() & value);
        testConfig.setCommonGears2(recBuffer.get() & value);
        testConfig.setCommonGears3(recBuffer.get() & value);
        testConfig.setCommonGears4(recBuffer.get() & value);
        testConfig.setCommonGears5(recBuffer.get() & value);
        testConfig.setCommonMassageGears1(recBuffer.get() & value);
        testConfig.setCommonMassageGears2(recBuffer.get() & value);
        testConfig.setCommonMassageGears3(recBuffer.get() & value);
        testConfig.setCommonMassageGears4(recBuffer.get() & value);
        testConfig.setCommonMassageGears5(recBuffer.get() & value);
        testConfig.setBusiSwitch(recBuffer.get() & value);
        // The log switch byte is consumed but not stored.
        recBuffer.get();//日志开关
        recBuffer.get();//预留
        return testConfig;
    }

    /**
     * Run layout: there is no header, and no weekday byte follows the seconds, so cleanSwitch
     * comes right after second. The week field is left unset here.
     */
    private static SiliconeWavebetterModel getRunModel(ByteBuffer recBuffer) {
        SiliconeWavebetterModel testConfig = new SiliconeWavebetterModel();
        int value = 0xff;
        testConfig.setElectricity(recBuffer.get() & value);
        testConfig.setChargeStatus(recBuffer.get() & value);
        testConfig.setTimeType(recBuffer.get() & value);
        testConfig.setYear(recBuffer.get() & value);
        testConfig.setMonth(recBuffer.get() & value);
        testConfig.setDay(recBuffer.get() & value);
        testConfig.setHour(recBuffer.get() & value);
        testConfig.setMinute(recBuffer.get() & value);
        testConfig.setSecond(recBuffer.get() & value);
        testConfig.setCleanSwitch(recBuffer.get() & value);
        testConfig.setGears1(recBuffer.get() & value);
        testConfig.setGears2(recBuffer.get() & value);
        testConfig.setGears3(recBuffer.get() & value);
        testConfig.setGears4(recBuffer.get() & value);
        testConfig.setGears5(recBuffer.get() & value);
        testConfig.setRuntime1(recBuffer.get() & value);
        testConfig.setRuntime2(recBuffer.get() & value);
        testConfig.setRuntime3(recBuffer.get() & value);
        testConfig.setRuntime4(recBuffer.get() & value);
        testConfig.setRuntime5(recBuffer.get() & value);
        testConfig.setLongWashSwitch(recBuffer.get() & value);
        testConfig.setLongWashGears(recBuffer.get() & value);
        testConfig.setLongWashRuntime(recBuffer.get() & value);
        testConfig.setMassageSwitch(recBuffer.get() & value);
        testConfig.setMassageGears1(recBuffer.get() & value);
        testConfig.setMassageGears2(recBuffer.get() & value);
        testConfig.setMassageGears3(recBuffer.get() & value);
        testConfig.setMassageGears4(recBuffer.get() & value);
        testConfig.setMassageGears5(recBuffer.get() & value);
        testConfig.setMassageRuntime1(recBuffer.get() & value);
        testConfig.setMassageRuntime2(recBuffer.get() & value);
        testConfig.setMassageRuntime3(recBuffer.get() & value);
        testConfig.setMassageRuntime4(recBuffer.get() & value);
        testConfig.setMassageRuntime5(recBuffer.get() & value);
        testConfig.setCommonGears1(recBuffer.get() & value);
        testConfig.setCommonGears2(recBuffer.get() & value);
        testConfig.setCommonGears3(recBuffer.get() & value);
        testConfig.setCommonGears4(recBuffer.get() & value);
        testConfig.setCommonGears5(recBuffer.get() & value);
        testConfig.setCommonMassageGears1(recBuffer.get() & value);
        testConfig.setCommonMassageGears2(recBuffer.get() & value);
        testConfig.setCommonMassageGears3(recBuffer.get() & value);
        testConfig.setCommonMassageGears4(recBuffer.get() & value);
        testConfig.setCommonMassageGears5(recBuffer.get() & value);
        testConfig.setBusiSwitch(recBuffer.get() & value);
        // Three trailing bytes are consumed without being stored, one more than in the config
        // layout.
        recBuffer.get();//日志开关
        recBuffer.get();//预留
        recBuffer.get();//预留
        return testConfig;
    }
}
