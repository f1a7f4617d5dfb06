/*
 * Wraps a caller-supplied view in a dialog pinned to the bottom edge of the window, stretched to
 * the full screen width and only as tall as its content.
 */
package com.calsalio.common.resource.widget.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog at the bottom of the screen, full width, holding the given view.
 */
public class CommonBottomDialog extends BaseDialog {

    public CommonBottomDialog(Context context) {
        super(context);
    }

    public void setViewContent(View view) {
        setContentView(view);
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        // Width fills the parent and height wraps the view's measured height, so a short view
        // leaves the rest of the screen uncovered.
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
