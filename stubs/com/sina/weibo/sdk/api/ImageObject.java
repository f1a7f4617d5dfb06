/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): image message. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    /**
     * The Bitmap is kept. The SDK stores compressed imageData bytes.
     */
    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
