/*
 * Builds one banner page view and later loads a URL into it; createView must run before updateUI,
 * since updateUI sets the image on the view that createView stored.
 */
package com.calsalio.cbeauty.common.widget.banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/** One banner page: the image at a URL (Fresco). */
public class NetworkImageHolderView {
    private SimpleDraweeView imageView;

    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        return imageView;
    }

    public void updateUI(Context context, int position, String url) { imageView.setImageURI(Uri.parse(url)); }
}
