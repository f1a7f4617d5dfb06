/*
 * Turns an SSID and key into a list of integers: a fixed preamble, table-driven CRC-8 checksums of
 * both strings, the key length, and each key byte tagged by its position. getCrc8 folds bytes
 * through a 256-entry lookup table. buildConfigPacket copies each string into one scratch buffer,
 * checksums it, and writes the results into an int array whose layout depends only on the key
 * length. The SSID itself never appears in the output, only its checksum.
 */
package com.renrolor.util;

public class ConfigwlHelper {

	public ConfigwlHelper() {
	}

	/**
	 * Indexed by the running CRC XORed with the next byte, taken as an unsigned value from 0 to
	 * 255; entry 0 is never assigned and keeps the default 0.
	 */
	private final static byte __crc8_tbl[] = new byte[256];
	static {
		__crc8_tbl[1] = -111;
		__crc8_tbl[2] = -29;
		__crc8_tbl[3] = 114;
		__crc8_tbl[4] = 7;
		__crc8_tbl[5] = -106;
		__crc8_tbl[6] = -28;
		__crc8_tbl[7] = 117;
		__crc8_tbl[8] = 14;
		__crc8_tbl[9] = -97;
		__crc8_tbl[10] = -19;
		__crc8_tbl[11] = 124;
		__crc8_tbl[12] = 9;
		__crc8_tbl[13] = -104;
		__crc8_tbl[14] = -22;
		__crc8_tbl[15] = 123;
		__crc8_tbl[16] = 28;
		__crc8_tbl[17] = -115;
		__crc8_tbl[18] = -1;
		__crc8_tbl[19] = 110;
		__crc8_tbl[20] = 27;
		__crc8_tbl[21] = -118;
		__crc8_tbl[22] = -8;
		__crc8_tbl[23] = 105;
		__crc8_tbl[24] = 18;
		__crc8_tbl[25] = -125;
		__crc8_tbl[26] = -15;
		__crc8_tbl[27] = 96;
		__crc8_tbl[28] = 21;
		__crc8_tbl[29] = -124;
		__crc8_tbl[30] = -10;
		__crc8_tbl[31] = 103;
		__crc8_tbl[32] = 56;
		__crc8_tbl[33] = -87;
		__crc8_tbl[34] = -37;
		__crc8_tbl[35] = 74;
		__crc8_tbl[36] = 63;
		__crc8_tbl[37] = -82;
		__crc8_tbl[38] = -36;
		__crc8_tbl[39] = 77;
		__crc8_tbl[40] = 54;
		__crc8_tbl[41] = -89;
		__crc8_tbl[42] = -43;
		__crc8_tbl[43] = 68;
		__crc8_tbl[44] = 49;
		__crc8_tbl[45] = -96;
		__crc8_tbl[46] = -46;
		__crc8_tbl[47] = 67;
		__crc8_tbl[48] = 36;
		__crc8_tbl[49] = -75;
		__crc8_tbl[50] = -57;
		__crc8_tbl[51] = 86;
		__crc8_tbl[52] = 35;
		__crc8_tbl[53] = -78;
		__crc8_tbl[54] = -64;
		__crc8_tbl[55] = 81;
		__crc8_tbl[56] = 42;
		__crc8_tbl[57] = -69;
		__crc8_tbl[58] = -55;
		__crc8_tbl[59] = 88;
		__crc8_tbl[60] = 45;
		__crc8_tbl[61] = -68;
		__crc8_tbl[62] = -50;
		__crc8_tbl[63] = 95;
		__crc8_tbl[64] = 112;
		__crc8_tbl[65] = -31;
		__crc8_tbl[66] = -109;
		__crc8_tbl[67] = 2;
		__crc8_tbl[68] = 119;
		__crc8_tbl[69] = -26;
		__crc8_tbl[70] = -108;
		__crc8_tbl[71] = 5;
		__crc8_tbl[72] = 126;
		__crc8_tbl[73] = -17;
		__crc8_tbl[74] = -99;
		__crc8_tbl[75] = 12;
		__crc8_tbl[76] = 121;
		__crc8_tbl[77] = -24;
		__crc8_tbl[78] = -102;
		__crc8_tbl[79] = 11;
		__crc8_tbl[80] = 108;
		__crc8_tbl[81] = -3;
		__crc8_tbl[82] = -113;
		__crc8_tbl[83] = 30;
		__crc8_tbl[84] = 107;
		__crc8_tbl[85] = -6;
		__crc8_tbl[86] = -120;
		__crc8_tbl[87] = 25;
		__crc8_tbl[88] = 98;
		__crc8_tbl[89] = -13;
		__crc8_tbl[90] = -127;
		__crc8_tbl[91] = 16;
		__crc8_tbl[92] = 101;
		__crc8_tbl[93] = -12;
		__crc8_tbl[94] = -122;
		__crc8_tbl[95] = 23;
		__crc8_tbl[96] = 72;
		__crc8_tbl[97] = -39;
		__crc8_tbl[98] = -85;
		__crc8_tbl[99] = 58;
		__crc8_tbl[100] = 79;
		__crc8_tbl[101] = -34;
		__crc8_tbl[102] = -84;
		__crc8_tbl[103] = 61;
		__crc8_tbl[104] = 70;
		__crc8_tbl[105] = -41;
		__crc8_tbl[106] = -91;
		__crc8_tbl[107] = 52;
		__crc8_tbl[108] = 65;
		__crc8_tbl[109] = -48;
		__crc8_tbl[110] = -94;
		__crc8_tbl[111] = 51;
		__crc8_tbl[112] = 84;
		__crc8_tbl[113] = -59;
		__crc8_tbl[114] = -73;
		__crc8_tbl[115] = 38;
		__crc8_tbl[116] = 83;
		__crc8_tbl[117] = -62;
		__crc8_tbl[118] = -80;
		__crc8_tbl[119] = 33;
		__crc8_tbl[120] = 90;
		__crc8_tbl[121] = -53;
		__crc8_tbl[122] = -71;
		__crc8_tbl[123] = 40;
		__crc8_tbl[124] = 93;
		__crc8_tbl[125] = -52;
		__crc8_tbl[126] = -66;
		__crc8_tbl[127] = 47;
		__crc8_tbl[128] = -32;
		__crc8_tbl[129] = 113;
		__crc8_tbl[130] = 3;
		__crc8_tbl[131] = -110;
		__crc8_tbl[132] = -25;
		__crc8_tbl[133] = 118;
		__crc8_tbl[134] = 4;
		__crc8_tbl[135] = -107;
		__crc8_tbl[136] = -18;
		__crc8_tbl[137] = 127;
		__crc8_tbl[138] = 13;
		__crc8_tbl[139] = -100;
		__crc8_tbl[140] = -23;
		__crc8_tbl[141] = 120;
		__crc8_tbl[142] = 10;
		__crc8_tbl[143] = -101;
		__crc8_tbl[144] = -4;
		__crc8_tbl[145] = 109;
		__crc8_tbl[146] = 31;
		__crc8_tbl[147] = -114;
		__crc8_tbl[148] = -5;
		__crc8_tbl[149] = 106;
		__crc8_tbl[150] = 24;
		__crc8_tbl[151] = -119;
		__crc8_tbl[152] = -14;
		__crc8_tbl[153] = 99;
		__crc8_tbl[154] = 17;
		__crc8_tbl[155] = -128;
		__crc8_tbl[156] = -11;
		__crc8_tbl[157] = 100;
		__crc8_tbl[158] = 22;
		__crc8_tbl[159] = -121;
		__crc8_tbl[160] = -40;
		__crc8_tbl[161] = 73;
		__crc8_tbl[162] = 59;
		__crc8_tbl[163] = -86;
		__crc8_tbl[164] = -33;
		__crc8_tbl[165] = 78;
		__crc8_tbl[166] = 60;
		__crc8_tbl[167] = -83;
		__crc8_tbl[168] = -42;
		__crc8_tbl[169] = 71;
		__crc8_tbl[170] = 53;
		__crc8_tbl[171] = -92;
		__crc8_tbl[172] = -47;
		__crc8_tbl[173] = 64;
		__crc8_tbl[174] = 50;
		__crc8_tbl[175] = -93;
		__crc8_tbl[176] = -60;
		__crc8_tbl[177] = 85;
		__crc8_tbl[178] = 39;
		__crc8_tbl[179] = -74;
		__crc8_tbl[180] = -61;
		__crc8_tbl[181] = 82;
		__crc8_tbl[182] = 32;
		__crc8_tbl[183] = -79;
		__crc8_tbl[184] = -54;
		__crc8_tbl[185] = 91;
		__crc8_tbl[186] = 41;
		__crc8_tbl[187] = -72;
		__crc8_tbl[188] = -51;
		__crc8_tbl[189] = 92;
		__crc8_tbl[190] = 46;
		__crc8_tbl[191] = -65;
		__crc8_tbl[192] = -112;
		__crc8_tbl[193] = 1;
		__crc8_tbl[194] = 115;
		__crc8_tbl[195] = -30;
		__crc8_tbl[196] = -105;
		__crc8_tbl[197] = 6;
		__crc8_tbl[198] = 116;
		__crc8_tbl[199] = -27;
		__crc8_tbl[200] = -98;
		__crc8_tbl[201] = 15;
		__crc8_tbl[202] = 125;
		__crc8_tbl[203] = -20;
		__crc8_tbl[204] = -103;
		__crc8_tbl[205] = 8;
		__crc8_tbl[206] = 122;
		__crc8_tbl[207] = -21;
		__crc8_tbl[208] = -116;
		__crc8_tbl[209] = 29;
		__crc8_tbl[210] = 111;
		__crc8_tbl[211] = -2;
		__crc8_tbl[212] = -117;
		__crc8_tbl[213] = 26;
		__crc8_tbl[214] = 104;
		__crc8_tbl[215] = -7;
		__crc8_tbl[216] = -126;
		__crc8_tbl[217] = 19;
		__crc8_tbl[218] = 97;
		__crc8_tbl[219] = -16;
		__crc8_tbl[220] = -123;
		__crc8_tbl[221] = 20;
		__crc8_tbl[222] = 102;
		__crc8_tbl[223] = -9;
		__crc8_tbl[224] = -88;
		__crc8_tbl[225] = 57;
		__crc8_tbl[226] = 75;
		__crc8_tbl[227] = -38;
		__crc8_tbl[228] = -81;
		__crc8_tbl[229] = 62;
		__crc8_tbl[230] = 76;
		__crc8_tbl[231] = -35;
		__crc8_tbl[232] = -90;
		__crc8_tbl[233] = 55;
		__crc8_tbl[234] = 69;
		__crc8_tbl[235] = -44;
		__crc8_tbl[236] = -95;
		__crc8_tbl[237] = 48;
		__crc8_tbl[238] = 66;
		__crc8_tbl[239] = -45;
		__crc8_tbl[240] = -76;
		__crc8_tbl[241] = 37;
		__crc8_tbl[242] = 87;
		__crc8_tbl[243] = -58;
		__crc8_tbl[244] = -77;
		__crc8_tbl[245] = 34;
		__crc8_tbl[246] = 80;
		__crc8_tbl[247] = -63;
		__crc8_tbl[248] = -70;
		__crc8_tbl[249] = 43;
		__crc8_tbl[250] = 89;
		__crc8_tbl[251] = -56;
		__crc8_tbl[252] = -67;
		__crc8_tbl[253] = 44;
		__crc8_tbl[254] = 94;
		__crc8_tbl[255] = -49;
	}

	/**
	 * Reads the first len bytes of data from index 0. A len of 0 returns 0, and a len beyond the
	 * array's length throws ArrayIndexOutOfBoundsException.
	 */
	public static byte getCrc8(byte[] data, int len) {
		byte crc = 0;
		int offset = 0;
		while (len-- != 0) {
			// Adding 256 before the modulo maps the signed XOR result into 0..255 so it is a valid
			// index; for example, -5 becomes 251.
			crc = __crc8_tbl[((crc ^ data[offset++]) + 256) % 256];
		}
		return crc;
	}

	/**
	 * Both strings are encoded with the platform default charset. A null argument throws
	 * NullPointerException, and an encoding longer than 128 bytes does not fit the scratch buffer,
	 * so System.arraycopy throws.
	 */
	public static int[] buildConfigPacket(String ssid, String key) {
		// One scratch buffer serves both checksums. The key copy overwrites the SSID bytes only up
		// to key_len, and each CRC reads only its own length, so leftover SSID bytes are never
		// counted.
		byte src[] = new byte[128];
		int key_len = key.getBytes().length,
				ssid_len = ssid.getBytes().length,
				offset;
		// Exact size: 6 header slots, 5 slots for crcA, 1, crcB, 2 and key length, then 2 per key
		// byte, which gives 2*key_len + 11. For example, a 2-byte key gives 15 entries.
		int[] datalink = new int[(key_len + 6) * 2 - 1];

		System.arraycopy(ssid.getBytes(), 0, src, 0, ssid_len);
		byte crcA = getCrc8(src, ssid_len);

		System.arraycopy(key.getBytes(), 0, src, 0, key_len);
		byte crcB = getCrc8(src, key_len);

		// guide code
		for (offset = 0; offset < 3; offset++)
			datalink[offset] = 291;

		// magic code
		for (; offset < 6; offset++)
			datalink[offset] = 0;

		// offset is 6 here. Data values are shifted by 35, so a byte of 0 becomes 35 and 255
		// becomes 290, and they can never equal the preamble value 291.
		datalink[offset] = 35 + (256 + crcA) % 256;
		// Fixed layout after the preamble: slot 6 holds crcA, slot 7 tag 1, slot 8 crcB, slot 9
		// tag 2, slot 10 the key length, and the key pairs start at slot 11.
		datalink[offset = offset + 1] = 1;
		datalink[++offset] = 35 + (256 + crcB) % 256;
		datalink[offset = offset + 1] = 2;
		// The length is reduced mod 256, so a key of 256 bytes or more would be sent with a
		// wrapped length value.
		datalink[++offset] = 35 + (256 + key_len) % 256;
		// offset is now 11, the first slot of the key pairs.
		offset++;

		for (int i = 0; i < key_len; i++) {
			// Key byte i is tagged with index 3+i, continuing after the indices 1 and 2 used
			// for the two CRCs.
			datalink[offset] = 3 + i;
			offset++;
			// Example: key "ab" gives key_len 2 and a 15-entry array. Slots 11 to 14 hold 3, 132,
			// 4, 133, since 'a' is 97 and 'b' is 98, each plus 35.
			datalink[offset] = 35 + (256 + src[i]) % 256;
			offset++;
		}

		// ConfigWireless.checkRetry adds 64 to each entry to get the size of the packet it
		// broadcasts.
		return datalink;
	}
}
