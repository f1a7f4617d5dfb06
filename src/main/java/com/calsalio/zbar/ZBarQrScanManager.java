/*
 * Drives a scan loop between the main thread and a decode thread. onResume opens the camera,
 * starts a DecodeThread and requests one preview frame for that thread's handler. The main-thread
 * handler made in onCreate and exposed by getHandler turns success messages into onResult and
 * failure messages into another frame request. onCreate must run before onResume so that handler
 * exists, and onPause stops the camera and the thread.
 */
package com.calsalio.zbar;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.zbar.callback.ZBarQrScanCallBack;
import com.calsalio.zbar.qrcode.camera.CameraManager;
import com.calsalio.zbar.qrcode.camera.decode.DecodeThread;
import com.calsalio.zbar.qrcode.utils.Constants;

/**
 * 扫码界面的摄像头预览和解码循环：每次取一帧交给解码线程，解出文字回调 onResult，解不出再取下一帧
 */
public class ZBarQrScanManager {
    private static final int DATA_MODE_QRCODE = 10003;
    private Activity activity;
    private ZBarQrScanCallBack callBack;
    private final CameraManager cameraManager = new CameraManager();
    private DecodeThread decodeThread;
    private Rect cropRect;
    private Handler handler;

    public void onCreate(Activity activity) {
        this.activity = activity;
        // Bound to the main looper, so callbacks run on the UI thread whichever thread posts the
        // message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constants.ID_DECODE_SUCCESS) {
                    if (callBack != null) {
                        callBack.onResult((String) msg.obj);
                    }
                } else if (msg.what == Constants.ID_DECODE_FAILED) {
                    // A one-shot preview callback delivers a single frame, so each failed decode
                    // must ask for the next one. This request keeps scanning going.
                    requestFrame();
                }
            }
        };
    }

    public void setCallBack(ZBarQrScanCallBack callBack) {
        this.callBack = callBack;
    }

    public void onResume() {
        try {
            cameraManager.open();
            decodeThread = new DecodeThread(this);
            decodeThread.start();
            // getHandler blocks until the new thread has created its handler, so this first
            // request reaches a live handler unless the wait is interrupted. Any failure, such as
            // a camera that cannot be opened, goes to onException with this manager as sender.
            requestFrame();
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onException(this, e);
            }
        }
    }

    private void requestFrame() {
        // decodeThread is null after onPause, so a failure message still queued at that point does
        // not restart frame requests.
        if (decodeThread != null) {
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), Constants.ID_DECODE);
        }
    }

    public void onPause() {
        // Closing first clears the pending preview callback, so no further frame is handed to the
        // decode thread after the quit message.
        cameraManager.close();
        if (decodeThread != null) {
            Message.obtain(decodeThread.getHandler(), Constants.ID_QUIT).sendToTarget();
            // A second onPause or onDestroy finds the camera and thread already cleared and does
            // nothing more.
            decodeThread = null;
        }
    }

    public void onDestroy() {
        onPause();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /** 裁剪区为整帧（解码前帧已转成竖屏，宽高对调） */
    public void initCrop() {
        // Needs an open camera; while closed, getPreviewSize dereferences a null camera and
        // throws. A 1280x720 preview yields Rect(0, 0, 720, 1280).
        Camera.Size size = cameraManager.getPreviewSize();
        cropRect = new Rect(0, 0, size.height, size.width);
    }

    public int getDataMode() {
        return DATA_MODE_QRCODE;
    }

    public Handler getHandler() {
        return handler;
    }
}
