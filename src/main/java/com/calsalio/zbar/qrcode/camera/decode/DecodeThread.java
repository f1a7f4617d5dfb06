/*
 * Starts a looper thread for decoding and hands out its handler. The latch makes callers wait
 * until run has created that handler.
 */
package com.calsalio.zbar.qrcode.camera.decode;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.zbar.ZBarQrScanManager;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的 Looper 上运行 DecodeHandler
 */
public class DecodeThread extends Thread {
    private final ZBarQrScanManager manager;
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(ZBarQrScanManager manager) {
        super("qrDecode");
        this.manager = manager;
    }

    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The handler returned may then still be null.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the handler is created, because the handler binds to
        // this thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(manager);
        ready.countDown();
        // Blocks here processing messages until the looper quits.
        Looper.loop();
    }
}
