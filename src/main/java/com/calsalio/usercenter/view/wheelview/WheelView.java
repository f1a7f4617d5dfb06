/*
 * Extends the scene module's wheel so callers can register this package's change listener type.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scene module's wheel picker, reporting changes to this package's listeners.
 */
public class WheelView extends scene.View.wheeltools.WheelView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        // Each listener is wrapped in an adapter that reports this WheelView instead of the base
        // type, passing the old and new values through unchanged.
        super.addChangingListener(new scene.View.wheeltools.OnWheelChangedListener() {
            @Override
            public void onChanged(scene.View.wheeltools.WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }
}
