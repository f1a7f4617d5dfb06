/*
 * Owns one Camera and an off-screen SurfaceTexture that serves as its preview target, so preview
 * runs without a visible view. The null checks let open and close be called repeatedly.
 * requestPreviewFrame does nothing while the camera is closed.
 */
package com.calsalio.zbar.qrcode.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 * 打开后置摄像头预览，按需把一帧预览数据交给解码线程
 */
public class CameraManager {
    private Camera camera;
    private SurfaceTexture previewTexture;

    public void open() {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera.
            camera = Camera.open();
            // The camera needs a preview target before startPreview, and an unattached texture
            // provides one.
            previewTexture = new SurfaceTexture(0);
            try {
                camera.setPreviewTexture(previewTexture);
            } catch (IOException e) {
                // Releases the just-opened camera before rethrowing, so a failed open holds
                // nothing and a later open can try again.
                close();
                throw new RuntimeException(e);
            }
            camera.startPreview();
        }
    }

    public void close() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame is delivered
            // during teardown.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    public Camera.Size getPreviewSize() {
        // Valid only while open; after close the camera is null and this throws.
        return camera.getParameters().getPreviewSize();
    }

    /** 下一帧到达时发给 handler：what，arg1 宽，arg2 高，obj 数据 */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null) {
            return;
        }
        // A one-shot callback fires for the next frame only and is then removed, so each call
        // yields at most one message.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = getPreviewSize();
                // The message runs on the handler's own thread, so decoding is kept off the camera
                // callback.
                Message.obtain(handler, what, size.width, size.height, data).sendToTarget();
            }
        });
    }
}
