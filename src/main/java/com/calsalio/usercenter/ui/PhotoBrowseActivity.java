/*
 * Shows one photo in a ZoomableImageView, chosen from the intent extra keyed by TAG. An http or
 * https URL is fetched and decoded through the Fresco image pipeline. Any other non-empty value is
 * decoded as a local file path with BitmapFactory. An empty value falls back to a gender icon
 * based on the current user's sex. initParams runs from onContentChanged, so the image is chosen
 * during setContentView, once mZoomView exists.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.usercenter.view.imageview.ZoomableImageView;

public class PhotoBrowseActivity extends BaseActivityWithProxyAndEventBus {

    public static final String TAG = PhotoBrowseActivity.class.getSimpleName();
    private SimpleDraweeView mImageLoader;
    private ZoomableImageView mZoomView;

    private Intent mIntent;
    private String mPhotoUrl;

    public static void startPhotoBrowseActivity(Context context, String photo, String sex) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra(TAG, photo);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_browse_photo);
    }

    @Override
    public void onContentChanged() {
        mZoomView = (ZoomableImageView) findViewById(R.id.iv_browse);
        // Runs here, inside setContentView, right after mZoomView is resolved.
        initParams();
    }

    public void initParams() {
        this.mIntent = this.getIntent();
        if (mIntent != null) {
            mPhotoUrl = mIntent.getStringExtra(TAG);
        }
        Log.e("头像地址", String.valueOf(mPhotoUrl));
        // The scheme test is a case-sensitive prefix match, so only lowercase "http:" or "https:"
        // goes to the network path.
        if (!TextUtils.isEmpty(mPhotoUrl)
                && (mPhotoUrl.startsWith("http:") || mPhotoUrl.startsWith("https:"))) {
            getImage(mZoomView, mPhotoUrl);
        } else {
            if (TextUtils.isEmpty(mPhotoUrl)) {
                // A sex value of "1" shows the men icon; any other value, including null, shows
                // the woman icon.
                if ("1".equals(UserManager.getInstance().getCurrentUser().getSex())) {
                    mZoomView.setImageResource(R.drawable.sex_icon_men);
                } else {
                    mZoomView.setImageResource(R.drawable.sex_icon_woman);
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes at full resolution. decodeFile returns null for a
                // file it cannot decode, which leaves the view without an image.
                options.inSampleSize = 1;
                Bitmap bitmap = BitmapFactory.decodeFile(mPhotoUrl, options);
                mZoomView.setImageBitmap(bitmap);
            }

        }
    }


    private void getImage(final ImageView view, String imageUrl) {
        // Progressive rendering is enabled on the request.
        final ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                        .setProgressiveRenderingEnabled(true)
                        .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // mContext is passed as the caller context of the fetch.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, mContext);
        // The callback runs on the UI thread through UiThreadImmediateExecutorService, so the
        // view can be updated directly.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null result is ignored, so the view keeps whatever it showed before.
                if (null != bitmap) {//bitmap不为空
                    try {
                        view.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Fetch failures are ignored, so the view stays as it was.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

}
