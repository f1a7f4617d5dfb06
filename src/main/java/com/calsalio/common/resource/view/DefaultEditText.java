/*
 * EditText that can switch between hiding and showing its typed text.
 */
package com.calsalio.common.resource.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field with a password mode.
 */
public class DefaultEditText extends EditText {

    public DefaultEditText(Context context) {
        super(context);
    }

    public DefaultEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hides (true) or shows (false) the typed text, keeping the cursor at the end. */
    public void setPassword(boolean password) {
        // Both modes keep TYPE_CLASS_TEXT: true adds the password variation, which masks the
        // characters, and false adds the visible-password variation, which shows them plainly.
        setInputType(InputType.TYPE_CLASS_TEXT
                | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        setSelection(length());
    }
}
