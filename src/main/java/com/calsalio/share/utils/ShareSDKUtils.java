/*
 * Helpers for sharing images. Static methods turn a bitmap into PNG bytes, save a bitmap as a JPEG
 * on mounted external storage, and create its directory and file. An instance shared through
 * getInstance fetches an image URL with Fresco: getNetBitmap passes into getNetBitmapUseProcess,
 * whose postprocessor shrinks the decoded bitmap until its JPEG fits in 32 KB and hands it to the
 * ILoadNetImage callback. The instance's Context is its only state.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.share.listener.ILoadNetImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareSDKUtils {
    private Context mContext;

    public ShareSDKUtils(Context mContext) {
        this.mContext = mContext;
    }

    private static ShareSDKUtils mInstance;

    /**
     * The first call creates the instance with its context; later calls return that same instance
     * and ignore the context passed in.
     */
    public static ShareSDKUtils getInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new ShareSDKUtils(context);
        return mInstance;
    }

    /**
     * bitmap transform to byte[]
     *
     * @param bitmap
     * @param flag   whether recycle the bitmap
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean flag) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the resulting byte count depends on the image rather than on the
        // quality argument.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        // Recycling comes after compress has written every byte, so the returned array is
        // complete; with flag true the caller must not use the bitmap again.
        if (flag) {
            bitmap.recycle();
        }

        byte[] bitmapByte = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapByte;
    }

    /**
     * Returns the written path, or null when storage is not mounted, the file cannot be created,
     * or opening or closing the stream fails. Every call writes the same name, share_local.jpg, so
     * it replaces the previous image in that directory.
     */
    public static String savePhoto(String path, Bitmap bitmap) {
        String file = null;
        FileOutputStream out = null;
        if (isSdcardExist()) {
            ShareSDKUtils.createDirFile(path);
            String fileString = path + File.separator + "share_local.jpg";
            File tempFile = ShareSDKUtils.createNewFile(fileString);
            if (tempFile != null) {
                file = fileString;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (FileNotFoundException e) {
                    file = null;
                } finally {
                    // Closing in finally releases the stream on both paths, and a flush or close
                    // failure also turns the result into null.
                    if (out != null)
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            file = null;
                        }
                }
            }
        }
        return file;
    }

    public static void createDirFile(String path) {
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
    }

    /**
     * An existing path is returned untouched; null comes back only when createNewFile throws.
     */
    public static File createNewFile(String fileString) {
        File file = new File(fileString);
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
                file = null;
            }
        return file;
    }

    public static boolean isSdcardExist() {
        String sdStatus = Environment.getExternalStorageState();
        // Any other state, including read-only mounting, counts as no storage.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public void getNetBitmap(String imgUrl,  ILoadNetImage loadNetImage) {

        getNetBitmapUseProcess(imgUrl,loadNetImage);
    }

    private void getNetBitmapUseProcess(String imgUrl,final ILoadNetImage image) {
        // scales the loaded bitmap down until its JPEG size is at most 32 KB
        BasePostprocessor postprocessor = new BasePostprocessor() {
            @Override
            public void process(Bitmap source, Bitmap dest) {
                super.process(source, dest);
            }

            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {

                if (sourceBitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);

                    // JPEG size grows roughly with pixel area, so the square root of the size
                    // ratio gives a per-side factor: a 128 KB first encoding gives sqrt(32768 /
                    // 131072) = 0.5, halving width and height. A source already under 32 KB gives
                    // a factor above 1 and is enlarged.
                    float mScale = (float) Math.sqrt((float) (32 * 1024) / (float) bos.toByteArray().length);
                    Matrix matrix = new Matrix();
                    matrix.setScale(mScale, mScale);
                    Bitmap result = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

                    bos.reset();
                    result.compress(Bitmap.CompressFormat.JPEG, 85, bos);

                    // setScale replaces the matrix, so each pass shrinks the current result by
                    // another 10 percent per side, until its quality-85 JPEG is at most 32768
                    // bytes.
                    while (bos.toByteArray().length > 32 * 1024) {
                        System.out.println(bos.toByteArray().length);
                        matrix.setScale((float) 0.9, (float) 0.9);
                        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);

                        bos.reset();
                        result.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                    }
                    // The callback gets the scaled bitmap, while the pipeline receives what the
                    // base class returns for the unscaled source.
                    image.loadImageSuccess(result,null);
                    return super.process(sourceBitmap, bitmapFactory);
                }

                // A null source reports failure instead of a bitmap.
                image.loadImageFailure();
                return super.process(sourceBitmap, bitmapFactory);
            }

            @Override
            public void process(Bitmap bitmap) {
                super.process(bitmap);
            }
        };

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl)).setProgressiveRenderingEnabled(true).setPostprocessor(postprocessor).build();
        // The returned data source is not kept, so results reach the caller only through the
        // postprocessor's callbacks.
        Fresco.getImagePipeline().fetchDecodedImage(request, mContext);
    }

}
