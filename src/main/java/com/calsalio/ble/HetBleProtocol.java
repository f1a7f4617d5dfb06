/*
 * Builds request frames for the device: a 0xF2 start byte, the serialized DataHead, then a 0xF3
 * end byte. Every head here has bodyLength 0, so no body follows. Each nested class presets a head
 * with one command code, and toBytes refreshes timeZone and protocolTime just before serializing,
 * so each frame carries the current time. PreUpdataFirmware keeps its head per instance with the
 * caller's terminal version; GetRunningData, DeleteData and SyncData each share one static head
 * fixed to terminal version 1. On any exception, toBytes prints the trace and returns null, so
 * callers must handle null.
 */
package com.calsalio.ble;

import com.calsalio.ble.util.HetBleHead;
import com.calsalio.ble.util.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

public class HetBleProtocol {

    public static byte PROTOCOL_START = (byte) 0xF2;
    public static byte PROTOCOL_END = (byte) 0xF3;

    public static short COMMAND_SYNC_DATA = 0x31;
    public static short COMMAND_DEVICE_BIND = 0x32;
    public static short COMMAND_DELETE_DATA = 0x35;
    public static short COMMAND_MONITOR_STATE = 0x33;
    public static short COMMAND_CORRECT_CUP = 0x34;
    public static short COMMAND_REALTIMEDATA = 0x37;
    public static short COMMAND_PRE_UPDATA_FIRMARE = 0x39;

    /**
     * The result is the whole-hour part of the raw offset plus 12, so UTC+8 gives 20, UTC-8
     * gives 4, and UTC itself gives 12. Daylight saving is not included
     * because getRawOffset is used.
     */
    public static byte getByteTimeZone() {
        // 时区偏移的小时数再加 12
        return (byte) ((int) ((long) TimeZone.getDefault().getRawOffset() / 3600000L) + 12);
    }

    public static class PreUpdataFirmware {

        /**
         * Per instance, so the terminal version given to the constructor stays with this object.
         */
        HetBleHead.DataHead head;

        public PreUpdataFirmware(short terminalVersion) {
            head = new HetBleHead.DataHead();
            head.terminalVersion = terminalVersion;
            head.protocolVersion = 1;
            head.command = COMMAND_PRE_UPDATA_FIRMARE;
            // Set here and again in toBytes; the later value is the one written.
            head.timeZone = getByteTimeZone();
            head.bodyLength = 0;
        }

        public byte[] toBytes() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {

                // Recomputed on each call, so a change of the default zone between construction
                // and sending is picked up.
                head.timeZone = getByteTimeZone();
                head.protocolTime = TimeUtils.getUtcTimeByte_seven();
                // The frame is start byte, head bytes, end byte, so it is exactly two bytes longer
                // than head.toBytes().
                dos.writeByte(PROTOCOL_START);
                dos.write(head.toBytes());

                dos.writeByte(PROTOCOL_END);

                // Taken before the streams are closed; closing a ByteArrayOutputStream leaves its
                // buffer readable.
                byte[] dataBytes = baos.toByteArray();

                baos.close();
                dos.close();
                return dataBytes;

            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }

            // Reached only if head serialization or the time helper throws.
            return null;
        }

    }

    /**
     * 获取实时数据
     */
    public static class GetRunningData {
        /**
         * One head shared by every caller of this class, created once when the class is first
         * initialized.
         */
        static HetBleHead.DataHead head;

        static {
            head = new HetBleHead.DataHead();
            head.terminalVersion = 1;
            head.protocolVersion = 1;
            head.command = COMMAND_REALTIMEDATA;
            // Evaluated at class initialization; toBytes overwrites it with the zone current at
            // send time.
            head.timeZone = getByteTimeZone();
            head.bodyLength = 0;
        }

        public static HetBleHead.DataHead getHeader() {
            // Returns the shared object itself, so a change made through it shows up in every
            // later toBytes and getHeader call.
            return head;

        }

        public static byte[] toBytes() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {

                head.timeZone = getByteTimeZone();
                head.protocolTime = TimeUtils.getUtcTimeByte_seven();
                dos.writeByte(PROTOCOL_START);
                dos.write(head.toBytes());

                dos.writeByte(PROTOCOL_END);

                byte[] dataBytes = baos.toByteArray();

                baos.close();
                dos.close();
                return dataBytes;

            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

    }

    public static class DeleteData {
        static HetBleHead.DataHead head;
        static byte isSyncSucc;

        static {
            // Same layout as the other heads; only the command code, COMMAND_DELETE_DATA, differs.
            head = new HetBleHead.DataHead();
            head.terminalVersion = 1;
            head.protocolVersion = 1;
            head.command = COMMAND_DELETE_DATA;
            head.timeZone = getByteTimeZone();
            head.bodyLength = 0;
        }

        /**
         * Stores isSuccess in the static isSyncSucc, so the last call wins across all callers,
         * then returns the shared head.
         */
        public static HetBleHead.DataHead getHeader(byte isSuccess) {
            isSyncSucc = isSuccess;
            return head;

        }

        /**
         * Same frame build as GetRunningData.toBytes, using this class's own static head.
         */
        public static byte[] toBytes() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {
                head.timeZone = getByteTimeZone();
                head.protocolTime = TimeUtils.getUtcTimeByte_seven();
                dos.writeByte(PROTOCOL_START);
                dos.write(head.toBytes());

                dos.writeByte(PROTOCOL_END);

                byte[] dataBytes = baos.toByteArray();

                baos.close();
                dos.close();
                return dataBytes;

            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

    }

    public static class SyncData {
        static HetBleHead.DataHead head;

        static {
            head = new HetBleHead.DataHead();
            head.terminalVersion = 1;
            head.protocolVersion = 1;
            head.command = COMMAND_SYNC_DATA;
            head.timeZone = getByteTimeZone();
            head.bodyLength = 0;
        }

        public static HetBleHead.DataHead getHeader() {
            return head;

        }

        /**
         * Same frame build as the other classes; between calls only protocolTime changes, and
         * timeZone too if the default zone changed, unless someone edits the head via getHeader.
         */
        public static byte[] toBytes() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            try {
                head.timeZone = getByteTimeZone();
                head.protocolTime = TimeUtils.getUtcTimeByte_seven();
                dos.writeByte(PROTOCOL_START);
                dos.write(head.toBytes());

                dos.writeByte(PROTOCOL_END);

                byte[] dataBytes = baos.toByteArray();

                baos.close();
                dos.close();
                return dataBytes;

            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

    }

}
