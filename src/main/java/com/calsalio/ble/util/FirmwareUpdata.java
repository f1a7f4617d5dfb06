/*
 * Builds the byte frames sent during a firmware update. UpdataFrame wraps one body chunk with a
 * FirmwareUpdataHead whose counters and body length it fills in. Its toBytes emits the start byte,
 * the header bytes, the body, a CRC16 of the body and, when one is supplied, a CRC covering all
 * data.
 */
package com.calsalio.ble.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 固件更新数据发送
 */
public class FirmwareUpdata {

	/**
	 * 固件更新数据帧
	 */
	public static class UpdataFrame {

		/**
		 * The header's bodyLength is taken from frame.length, so frame must not be null.
		 * allDataCRC may be null, and then nothing is appended after the body CRC.
		 */
		public UpdataFrame(short sendNum, short lastNum, byte[] frame,
				byte[] allDataCRC) {
			fuHead = new FirmwareUpdataHead();
			fuHead.sendNum = sendNum;
			fuHead.lastNum = lastNum;
			fuHead.bodyLength = (short) frame.length;
			this.frame = frame;
			this.allDataCRC = allDataCRC;
		}

		public FirmwareUpdataHead fuHead;
		byte[] frame;
		byte[] allDataCRC;

		public byte[] toBytes() throws Exception {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// The start byte is written here because the header's own toBytes leaves it out.
			dos.writeByte(fuHead.PROTOCOL_START);
			dos.write(fuHead.toBytes());
			dos.write(frame);
			// The checksum covers only the body bytes, not the start byte or the header.
			dos.write(Tools.shortToByte(Tools.encryptCRC16(frame, frame.length)));
			if (allDataCRC != null) {
				dos.write(allDataCRC);
			}

			byte[] mdata = bos.toByteArray();
			Log.e("UpdataFrame", StringUtils.byteArrayToHexString(mdata));
			bos.close();
			dos.close();
			return mdata;
		}
	}

	/**
	 * 固件更新数据帧帧头
	 */
	public static class FirmwareUpdataHead {
		public byte PROTOCOL_START = (byte) 0xF2;// 包头0xF2
		public byte COMMAND = 0x03;// 为0x03
		public byte protocolVerion = 0x01;// 为协议版本号=0x01
		public short sendNum = 0;// 当前的发送包的总序号 （0起始）
		public short lastNum = 0;// 剩余多少包 (所有的总包=sendNum+lastNum)
		public byte revbyte = 0;// 占位
		public short bodyLength = 0;// 包体长度

		/**
		 * Produces 9 bytes, big-endian as DataOutputStream writes them: version, command, 2-byte
		 * sendNum, 2-byte lastNum, reserved byte, 2-byte bodyLength. For example, sendNum 3
		 * becomes 00 03.
		 */
		public byte[] toBytes() throws Exception {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeByte(protocolVerion);
			dos.writeByte(COMMAND);
			dos.writeShort(this.sendNum);
			dos.writeShort(lastNum);
			dos.writeByte(revbyte);
			dos.writeShort(bodyLength);
			byte[] data = bos.toByteArray();
			bos.close();
			dos.close();
			return data;
		}
	}
}
