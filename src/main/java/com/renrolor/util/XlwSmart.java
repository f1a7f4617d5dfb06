/*
 * Sends the static ssid and pass as multicast UDP traffic, two bytes per packet in the destination
 * address. run() resets progress and schedules XlwSmartRunner one second later, and the runner
 * calls DoConfig. DoConfig packs the credentials with a CRC8 prefix through BuildConfig, then
 * repeats rounds of packets until timeOut passes or runFlag is cleared. Callers set ssid, pass and
 * timeOut before run and can read progress while it runs.
 */
package com.renrolor.util;

import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class XlwSmart {

    /**
     * Cleared by cancel or by DoConfig when it ends; DoConfig checks it after each packet.
     */
    public static boolean runFlag = false;

    public static String ssid;
    public static String pass;
    /**
     * Absolute deadline in System.currentTimeMillis terms; 0 means no deadline.
     */
    public static long timeOut;

    private static final int CHAR_INTERVAL = 10;
    /**
     * Length of the preamble packets; data packet i is BASE_LEN + i + 1 bytes long, so its length
     * carries its index.
     */
    private static final int BASE_LEN = 30;

    /**
     * Lookup table for getCrc8, one entry for each index 0..255.
     */
    private static final byte[] CRC8_TABLE = new byte[]{
            0, -111, -29, 114, 7, -106, -28, 117,
            14, -97, -19, 124, 9, -104, -22, 123,
            28, -115, -1, 110, 27, -118, -8, 105,
            18, -125, -15, 96, 21, -124, -10, 103,
            56, -87, -37, 74, 63, -82, -36, 77,
            54, -89, -43, 68, 49, -96, -46, 67,
            36, -75, -57, 86, 35, -78, -64, 81,
            42, -69, -55, 88, 45, -68, -50, 95,

            112, -31, -109, 2, 119, -26, -108, 5,
            126, -17, -99, 12, 121, -24, -102, 11,
            108, -3, -113, 30, 107, -6, -120, 25,
            98, -13, -127, 16, 101, -12, -122, 23,
            72, -39, -85, 58, 79, -34, -84, 61,
            70, -41, -91, 52, 65, -48, -94, 51,
            84, -59, -73, 38, 83, -62, -80, 33,
            90, -53, -71, 40, 93, -52, -66, 47,

            -32, 113, 3, -110, -25, 118, 4, -107,
            -18, 127, 13, -100, -23, 120, 10, -101,
            -4, 109, 31, -114, -5, 106, 24, -119,
            -14, 99, 17, -128, -11, 100, 22, -121,
            -40, 73, 59, -86, -33, 78, 60, -83,
            -42, 71, 53, -92, -47, 64, 50, -93,
            -60, 85, 39, -74, -61, 82, 32, -79,
            -54, 91, 41, -72, -51, 92, 46, -65,

            -112, 1, 115, -30, -105, 6, 116, -27,
            -98, 15, 125, -20, -103, 8, 122, -21,
            -116, 29, 111, -2, -117, 26, 104, -7,
            -126, 19, 97, -16, -123, 20, 102, -9,
            -88, 57, 75, -38, -81, 62, 76, -35,
            -90, 55, 69, -44, -95, 48, 66, -45,
            -76, 37, 87, -58, -77, 34, 80, -63,
            -70, 43, 89, -56, -67, 44, 94, -49};

    public static byte getCrc8(byte[] data, int len) {
        int crc = 0;
        int pos = 0;
        // Each step indexes the table with the next byte XORed with the running CRC; adding 256
        // and taking %256 turns the signed result into an index 0..255. For example, byte 5 with
        // crc 0 gives index 5, and len 0 returns 0.
        while (len-- != 0) {
            crc = CRC8_TABLE[((data[pos++] ^ crc) + 256) % 256];
        }
        return (byte) crc;
    }

    /**
     * Packets sent since run; each preamble and data packet adds one.
     */
    public static int progress = 0;

    // 单例实现
    private static XlwSmart instance;

    private XlwSmart() {
    }

    public static XlwSmart getInstance() {
        if (instance == null) {
            synchronized (XlwSmart.class) {
                if (instance == null)
                    instance = new XlwSmart();
            }
        }
        return instance;
    }

    private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    public void run() {
        runFlag = true;
        progress = 0;
        if (service.isShutdown())
            service = Executors.newSingleThreadScheduledExecutor();
        // The configuration starts one second after run.
        future = service.schedule(new XlwSmartRunner(this), 1, TimeUnit.SECONDS);
    }

    public void cancel() {
        runFlag = false;
        if (future != null)
            future.cancel(true);
        future = null;
    }

    /**
     * Unlike cancel, this leaves runFlag as it is.
     */
    public void shutdown() {
        if (future != null)
            future.cancel(true);
        if (!service.isShutdown())
            service.shutdown();
    }

    // 工具函数
    private int BuildConfig(String ssid, String pass, byte[] config) {
        // Output layout: config[0] is the CRC8 of the rest, then the ssid length, the password
        // length, the ssid bytes and the password bytes; each length takes one byte, masked to
        // 0..255. For example, ssid "ab" with pass "1234" gives 9 bytes: crc, 2, 4, 'a', 'b', '1',
        // '2', '3', '4'.
        byte[] data = new byte[256];
        byte[] ssid_bytes = ssid.getBytes();
        byte[] pass_bytes = pass.getBytes();
        int ssid_len = ssid_bytes.length;
        int pass_len = pass_bytes.length;

        data[0] = (byte) (ssid_len & 0xff);
        data[1] = (byte) (pass_len & 0xff);

        System.arraycopy(ssid_bytes, 0, data, 2, ssid_len);
        System.arraycopy(pass_bytes, 0, data, 2 + ssid_len, pass_len);

        byte crc = getCrc8(data, ssid_len + pass_len + 2);
        config[0] = crc;
        System.arraycopy(data, 0, config, 1, ssid_len + pass_len + 2);
        return ssid_len + pass_len + 3;
    }

    final void DoConfig() throws Exception {
        XlwUdp udp = new XlwUdp();
        byte[] data = new byte[128];
        byte[] base = new byte[1024];
        int len, i, j;
        String ip1, ip2;

        len = BuildConfig(ssid, pass, data);
        // Filler payload where base[i] is i/4, giving bytes 0,0,0,0,1,1,1,1 and so on; every
        // packet sends a leading part of it.
        for (i = 0; i < 1024; i++) {
            base[i] = (byte) (i / 4);
        }

        while (runFlag) {
            long tickCur = System.currentTimeMillis();

            if ((timeOut != 0) && (tickCur > timeOut)) {
                break;
            }
            if (!runFlag) {
                break;
            }

            // Each round starts with three preamble packets of BASE_LEN bytes to 239.88.0.0.
            for (j = 0; j < 3; j++) {
                udp.SocketSend("239.88.0.0", 25000, base, BASE_LEN);

                SystemClock.sleep(CHAR_INTERVAL);
                progress++;
                if (!runFlag)
                    break;
            }

            // 每轮配置数据从头发送，包长度编码数据序号
            i = 0;
            // Each packet carries two config bytes as the last two parts of its address,
            // alternating between 239.76.x.y for even i and 239.87.x.y for odd i. With len 9, j
            // runs 0, 2, 4, 6 and 8, giving five packets of 31 to 35 bytes; the last pairs data[8]
            // with data[9], which is still 0.
            for (j = 0; j < len; j += 2, i++) {
                ip1 = String.format("239.76.%d.%d", data[j] & 0xff, data[j + 1] & 0xff);

                ip2 = String.format("239.87.%d.%d", data[j] & 0xff, data[j + 1] & 0xff);

                udp.SocketSend(i % 2 == 0 ? ip1 : ip2, 25000, base, BASE_LEN + i + 1);
                SystemClock.sleep(CHAR_INTERVAL);
                progress++;
                // This only leaves the inner loop; the outer while then sees runFlag false and
                // stops.
                if (!runFlag)
                    break;
            }
        }
        // Also set false when the loop left through the timeout, so readers see that the run has
        // finished.
        runFlag = false;

        // Stops the XlwSmartResponse singleton as well once sending ends.
        XlwSmartResponse.getInstance().cancel();
    }
}
