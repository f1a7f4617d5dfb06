package com.calsalio.UdpCore.Utils;

/** Logs through android.util.Log, or to System.out where Android is absent (the PC programs). */
public class Logc {
    static final String TAG = "UdpCore";

    public static void i(String msg) {
        try {
            android.util.Log.i(TAG, msg);
        } catch (Throwable t) {
            System.out.println(msg);
        }
    }

    public static void e(String msg) {
        try {
            android.util.Log.e(TAG, msg);
        } catch (Throwable t) {
            System.out.println(msg);
        }
    }
}
