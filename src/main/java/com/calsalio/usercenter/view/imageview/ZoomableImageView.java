/*
 * Pinch zoom for an ImageView: every touch event goes to a ScaleGestureDetector, whose onScale
 * callback applies the new scale as an image matrix.
 */
package com.calsalio.usercenter.view.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view zoomed by a pinch (1x to 4x), around the pinch centre.
 */
public class ZoomableImageView extends ImageView {

    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The factor accumulates across gestures and is clamped, e.g. scale 3.5 times
                // factor 1.5 gives 5.25, stored as 4.
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                // A fresh matrix is built from the total scale and the current focus point, so no
                // earlier focus or translation carries over.
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale, d.getFocusX(), d.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
