/** Stand-in for the QQ Open SDK (com.tencent.tauth / com.tencent.open): main-thread handler. */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
