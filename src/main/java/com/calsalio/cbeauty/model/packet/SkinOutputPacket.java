/*
 * Builds the configuration frame for the skin tester from a SkinConfigDataModel and the current
 * local time. Fields go in a fixed order into a zero-filled 44-byte buffer, and each numeric text
 * becomes one byte through toByte. Only 39 bytes are written, so the last five stay zero.
 */
package com.calsalio.cbeauty.model.packet;

import com.calsalio.cbeauty.model.dev.SkinConfigDataModel;

import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * app发送配置信息给肤质测试仪，布局与 SkinInputPacket.parseConfig 一致
 */
public class SkinOutputPacket {

    public static byte[] toConfigBytes(SkinConfigDataModel model, int size) {
        if (model == null) return null;
        Calendar now = Calendar.getInstance();
        // allocate already zero-fills the buffer, so the zero arrays written below only advance
        // the position.
        ByteBuffer buffer = ByteBuffer.allocate(44);
        buffer.put(new byte[4]);//包头
        buffer.put((byte) 2);//service_ID
        buffer.put(toByte(model.getElectricity())).put(toByte(model.getChargeStatus())).put((byte) 1);//时间类型
        // Calendar months count from 0, hence the +1. The year keeps only its offset from 2000 so
        // that it fits in one byte.
        buffer.put((byte) (now.get(Calendar.YEAR) - 2000)).put((byte) (now.get(Calendar.MONTH) + 1)).put((byte) now.get(Calendar.DAY_OF_MONTH));
        buffer.put((byte) now.get(Calendar.HOUR_OF_DAY)).put((byte) now.get(Calendar.MINUTE)).put((byte) now.get(Calendar.SECOND));
        buffer.put((byte) now.get(Calendar.DAY_OF_WEEK)).put(toByte(model.getChargeTime())).put(toByte(model.getChargeNum()));
        buffer.put(new byte[3]);//预留
        buffer.put(toByte(model.getWorkStatus())).put(toByte(model.getPart())).put(toByte(model.getTestStyle()));
        buffer.put(toByte(model.getRespAppStatusA())).put(toByte(model.getRespAppStatusB()));
        buffer.put(toByte(model.getLowWater())).put(toByte(model.getHighWater())).put(toByte(model.getLowOil())).put(toByte(model.getHighOil()));
        buffer.put(toByte(model.getLowElasticity())).put(toByte(model.getHighElasticity()));
        buffer.put(new byte[7]);//预留
        buffer.put(toByte(model.getUpdateFlag()));
        return buffer.array();
    }

    private static byte toByte(String value) {
        // Null or empty text becomes 0. Any other text must be a decimal integer, or parseInt
        // throws NumberFormatException. The cast keeps the low eight bits: "200" becomes 0xC8,
        // read unsigned as 200, and "300" wraps to 44.
        return value == null || value.isEmpty() ? 0 : (byte) Integer.parseInt(value);
    }
}
