/*
 * VideoView whose size comes only from the parent's constraints, not from the video.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView that fills the space it is given, whatever the video's aspect. */
public class FullVideoView extends VideoView {

    public FullVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the default, getDefaultSize takes the spec size for exact and at-most specs
        // and 0 for unspecified ones, so the video stretches to fill the given area.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
