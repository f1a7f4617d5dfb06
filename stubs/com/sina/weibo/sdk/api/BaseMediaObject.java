/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): base of the shared media objects. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String identify, title, description, actionUrl, defaultText;
    public Bitmap thumb;

    /**
     * The Bitmap is kept as given. The SDK compresses it into thumbData bytes.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
