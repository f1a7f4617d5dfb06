/*
 * Decodes one frame. It builds a luminance source over the crop area of the Y data, binarizes it
 * and runs ZXing's QR reader. Every not-found or bad-crop case becomes null.
 */
package com.calsalio.zbar.qrcode.camera.decode;

import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 从一帧亮度数据的裁剪区里解出二维码文字（ZXing）
 */
public class DecodeUtils {
    private int dataMode;
    private final QRCodeReader reader = new QRCodeReader();

    public DecodeUtils(int dataMode) {
        this.dataMode = dataMode;
    }

    public void setDataMode(int dataMode) {
        this.dataMode = dataMode;
    }

    /** @return 二维码文字，解不出时为 null */
    public String decodeWithZbar(byte[] luminance, int width, int height, Rect crop) {
        // Without a crop the whole width by height frame is searched.
        Rect r = crop == null ? new Rect(0, 0, width, height) : crop;
        try {
            // Throws IllegalArgumentException when the crop does not fit inside width by height;
            // the catch below turns that into null.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                    r.left, r.top, r.width(), r.height(), false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Reset after every attempt, success or failure, so reader state from one frame does
            // not carry into the next.
            reader.reset();
        }
    }
}
