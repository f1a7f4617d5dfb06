/*
 * Decodes camera preview frames on the thread whose looper runs this handler. An ID_DECODE message
 * carries a frame, and an ID_QUIT message turns the handler off and quits its looper. decode
 * rotates the landscape frame to portrait, swaps the preview size to match, and passes the crop
 * rect and data mode to DecodeUtils. The result is posted to the scan manager's handler as
 * ID_DECODE_FAILED or as ID_DECODE_SUCCESS with the decode mode and elapsed time in a Bundle.
 */
package com.calsalio.zbar.qrcode.camera.decode;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calsalio.zbar.ZBarQrScanManager;
import com.calsalio.zbar.qrcode.utils.Constants;

public class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final ZBarQrScanManager activity;
	private boolean running = true;

	private DecodeUtils mDecodeUtils = null;

	private int mDecodeMode = 10001;

	DecodeHandler(ZBarQrScanManager activity) {
		this.activity = activity;
		mDecodeUtils = new DecodeUtils(10003);
	}

	@Override
	public void handleMessage(Message message) {
		// After ID_QUIT, any message still queued is dropped here.
		if (!running) {
			return;
		}
		switch (message.what) {
		case Constants.ID_DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case Constants.ID_QUIT:
			running = false;
			Looper.myLooper().quit();
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {

		long start = System.currentTimeMillis();
		Camera.Size size = activity.getCameraManager().getPreviewSize();

		// 这里需要将获取的data翻转一下，因为相机默认拿的的横屏的数据
		byte[] rotatedData = new byte[data.length];
		// The loop bounds come from the camera manager's preview size, not from the message's arg1
		// and arg2. Only the first width*height bytes are rotated, and the rest of rotatedData
		// stays zero. Source pixel (x, y) lands in row x, column height-1-y, which is a 90°
		// clockwise turn: with width 4 and height 3, pixel (0,0) goes to index 2.
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++)
				rotatedData[x * size.height + size.height - y - 1] = data[x + y
						* size.width];
		}
		// 宽高也要调整
		int tmp = size.width;
		// This swaps the fields of the Size object that getPreviewSize returned, in place.
		size.width = size.height;
		size.height = tmp;

		if (activity.getCropRect() == null) {
			// The crop rect is built lazily on the first frame that finds it unset.
			activity.initCrop();
		}

		Rect rect = activity.getCropRect();

		mDecodeUtils.setDataMode(activity.getDataMode());
		String result = mDecodeUtils.decodeWithZbar(rotatedData, size.width,
				size.height, rect);
		if (!TextUtils.isEmpty(result)) {
			mDecodeMode = 10001;
		} else {
			// 解析不成功，result=null
			result = null;
		}

		Handler handler = activity.getHandler();

		// When the manager's handler is null, the outcome of this frame is discarded without
		// notice.
		if (TextUtils.isEmpty(result)) {
			if (handler != null) {
				Message tmpMessage = Message.obtain(handler, Constants.ID_DECODE_FAILED);
				tmpMessage.sendToTarget();
			}
		} else {
			long end = System.currentTimeMillis();
			if (handler != null) {
				Message message = Message.obtain(handler,
						Constants.ID_DECODE_SUCCESS, result);
				Bundle bundle = new Bundle();
				bundle.putInt("DECODE_MODE", mDecodeMode);
				// The time is measured from the start of decode, so it includes the rotation, for
				// example "35ms".
				bundle.putString("DECODE_TIME", (end - start)
						+ "ms");
				message.setData(bundle);
				message.sendToTarget();
			}
		}

	}

}
