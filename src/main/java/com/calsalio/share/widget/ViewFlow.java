/*
 * A FrameLayout with only the inflation constructor; the nested ViewSwitchListener reports each
 * switched-to view together with its position.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A flow of views that tells its {@link FlowIndicator} which view it switched to.
 */
public class ViewFlow extends FrameLayout {

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
