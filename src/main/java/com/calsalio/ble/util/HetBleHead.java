/*
 * Encodes and decodes the header of packets exchanged with the communication module. DataHead
 * holds the header fields. Its byte-array constructor parses a received buffer that still begins
 * with the start marker, while its toBytes writes the fields without any marker. The outer toBytes
 * then frames those field bytes between the 0xF2 start byte and the 0xF3 end byte.
 */
package com.calsalio.ble.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class HetBleHead {
	public static byte PROTOCOL_START = (byte) 0xF2;// 包头
	public static byte PROTOCOL_END = (byte) 0xF3;// 包尾

	/**
	 * 下发通讯模块的数据头
	 */
	public static class DataHead implements Serializable {

		public DataHead() {

		}

		/**
		 * Parses only the first 24 bytes of headBytes: one leading marker byte is skipped, then
		 * fields are read big-endian in the order toBytes writes them. mac and protocolTime are
		 * filled in place, using the arrays created by the field initializers, so their lengths
		 * decide how many bytes are consumed. bodyLength is read as exactly 2 bytes and converted
		 * by Conversion.
		 */
		public DataHead(byte[] headBytes) throws IOException {
			ByteArrayInputStream bis = new ByteArrayInputStream(headBytes, 0,
					24);
			DataInputStream dis = new DataInputStream(bis);
			dis.readByte();
			terminalVersion = dis.readShort();
			protocolVersion = dis.readShort();
			encryptType = dis.readByte();
			command = dis.readShort();
			dis.read(mac);
			timeZone = dis.readByte();
			dis.read(protocolTime);

			byte[] bodyLengthBytes = new byte[2];
			dis.read(bodyLengthBytes);
			bodyLength = Conversion.bytes2Intger(bodyLengthBytes);
			bis.close();
			dis.close();
		}

		@Override
		public String toString() {
			return "{'terminalVersion':'" + terminalVersion
					+ "', " + " 'protocolVersion':'" + protocolVersion  
					+ "', " + " 'encryptType':'" + encryptType
					+ "', " + " 'command':'" + command + "', " + " 'mac':'"
					+ mac.toString() + "', " + " 'timeZone':'" + timeZone
					+ "' " + "'protocolTime':'" + protocolTime
					+ "', " + " 'bodyLength':'" + bodyLength + "', " + "}";
		}

		private static final long serialVersionUID = -228450643464310106L;
		/**
		 * 终端版本号
		 */
		public short terminalVersion = 0;
		/**
		 * 协议版本号
		 */
		public short protocolVersion = 0;

		/**
		 * 加密算法。
		 */
		public byte encryptType = 0;
		/**
		 * 控制命令，用于判断包体类型
		 */
		public short command = 0;
		/**
		 * mac地址
		 */
		public byte[] mac = new byte[6];

		/**
		 * 时区
		 */
		public byte timeZone;

		/**
		 * 协议时间
		 */
		public byte[] protocolTime = TimeUtils.getUtcTimeByte_seven();

		/**
		 * 包体长度
		 */
		public int bodyLength = 0;

		/**
		 * Writes the fields in the same order the parsing constructor reads them, starting at
		 * terminalVersion because the outer toBytes adds the start byte.
		 */
		public byte[] toBytes() throws Exception {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeShort(terminalVersion);
			dos.writeShort(protocolVersion);
			dos.writeByte(encryptType);
			dos.writeShort(command);
			dos.write(mac);
			dos.writeByte(timeZone);
			dos.write(protocolTime);
			dos.write(Conversion.integer2Bytes(bodyLength));
			byte[] data = bos.toByteArray();
			bos.close();
			dos.close();
			return data;
		}

	}

	/**
	 * The result is the start byte, then the DataHead bytes, then the end byte, so it is always
	 * two bytes longer than dhead.toBytes().
	 */
	public byte[] toBytes(HetBleHead.DataHead dhead) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		dos.writeByte(PROTOCOL_START); // 包起始标识 1Byte
		dos.write(dhead.toBytes());
		dos.writeByte(PROTOCOL_END); // 包结束标识 1Byte

		byte[] data = bos.toByteArray();
		bos.close();
		dos.close();
		return data;
	}
}
