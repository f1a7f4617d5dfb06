/*
 * A password field that switches between hidden and visible text when the right-hand drawable is
 * tapped.
 */
package com.calsalio.bindlibrary.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 密码输入框，点右侧图标切换显示或隐藏密码
 */
public class HidePwdEditText extends EditText {
    private boolean shown;

    public HidePwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, and getTotalPaddingRight() includes its width, so the
        // test holds only for a release over the icon area.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            shown = !shown;
            setInputType(InputType.TYPE_CLASS_TEXT | (shown ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Moves the cursor to the end after the input type changes. Returning true keeps the
            // tap from reaching the normal text handling.
            setSelection(length());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
