/*
 * Runs the avatar workflow through system activities: gallery pick, camera capture into a shared
 * temp file, square crop, and copying a stream into the app cache before handing the file to an
 * upload callback. The singleton keeps the latest Context in a static field and casts it to
 * Activity for every launch. Callers must therefore pass an Activity and match results by the
 * REQUEST_* codes.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calsalio.common.constant.Configs;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用户头像管理类
 */
public class AvatarManager {

    private static Context context;
    private static AvatarManager instance;

    private static final String IMAGE_TYPE = "image/*";
    /**
     * Request codes returned to onActivityResult: 1 for capture, 2 for pick, 3 for crop.
     */
    public static int REQUEST_CAPTURE = 1;
    public static int REQUEST_PICK = 2;
    public static int REQUEST_CROP = 3;

    /**
     * Replaces the stored context on every call, even when the instance already exists, so later
     * pick, capture and crop calls use the Context most recently passed here.
     */
    public static AvatarManager getInstance(Context context) {
        AvatarManager.context = context;
        if (instance == null) {
            synchronized (AvatarManager.class) {
                if (instance == null) {
                    instance = new AvatarManager();
                }
            }
        }
        return instance;
    }

    /** 从相册中选择照片 */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Launches the picker only when some activity resolves the intent. Otherwise a short toast
        // reports that the device lacks the feature.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            /* 取得相片后返回本画面 */
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
            ((Activity) context).startActivityForResult(intent, REQUEST_PICK);
        } else {
            CommonToast.showShortToast(context, "您的设备不支持此功能");
        }
    }

    /** 使用相机拍照 */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用照相机
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            File dir = FileUtils.getDirFile(Configs.Dir.PHOTO);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The same temp.jpg name is reused on every capture, and the camera is told to write
            // the full picture there instead of returning it in the intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "temp.jpg")));
            ((Activity) context).startActivityForResult(intent, REQUEST_CAPTURE);
        } else {
            CommonToast.showShortToast(context, "您的设备不支持此功能");
        }
    }

    /**
     * 裁切图片
     *
     * @param uri
     */
    public void cropImage(Uri uri) {
        File f = null;
        f = new File(Environment.getExternalStorageDirectory(), "avatar_album.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_TYPE);
        intent.setDataAndType(uri, IMAGE_TYPE);
        intent.putExtra("crop", "true");
        // Requests a 1:1 crop scaled to 144 by 144 pixels, asked for both as returned data and as
        // avatar_album.jpg on external storage.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 144);
        intent.putExtra("outputY", 144);
        intent.putExtra("scale", true); // 黑边
        intent.putExtra("scaleUpIfNeeded", true); // 黑边
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 上传头像到服务器
     *
     * @param stream
     */
    public void uploadAvatar(InputStream stream, IUploadAvatar callback) {
        // Names the cache file after the current millisecond, for example 12345.jpg, so successive
        // uploads get distinct files.
        String dirStr = System.currentTimeMillis() + ".jpg";
        File file = new File(context.getCacheDir() + "/" + dirStr);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The callback fires only after the stream has been fully copied. If copying fails, it is
        // never called and the caller receives no error.
        if (saveStreamToFile(stream, file)) {
            callback.startUploadToServer(file);
        }
    }

    /**
     * 保存头像文件到磁盘
     *
     * @param inputStream 输入流
     * @param file        要保存的路径
     * @return
     */
    private static boolean saveStreamToFile(InputStream inputStream, File file) {
        try {
            OutputStream outputStream = new FileOutputStream(file);
            // Copies in 8192-byte chunks until read returns -1, then closes both streams, so on
            // success the caller's input stream is consumed and closed.
            byte buffer[] = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.close();
            inputStream.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 上传头像接口回调类
     */
    public interface IUploadAvatar {
        void startUploadToServer(File file);
    }

}
