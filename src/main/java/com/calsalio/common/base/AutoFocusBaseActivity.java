/*
 * On every touch down, hides the keyboard and clears focus when the focused view is a text field
 * and the touch lands outside its visible area on screen, then dispatches the touch as usual.
 */
package com.calsalio.common.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Base of form screens: a touch outside the focused text field hides the soft keyboard.
 */
public class AutoFocusBaseActivity extends BaseActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect r = new Rect();
                v.getGlobalVisibleRect(r);
                if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
        }
        // The touch is still delivered, so the view under the finger reacts to it as well.
        return super.dispatchTouchEvent(ev);
    }
}
