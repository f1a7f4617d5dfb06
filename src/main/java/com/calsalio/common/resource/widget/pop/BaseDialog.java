/*
 * Dialog base whose one-argument constructor applies the app's common_dialog_style theme; the
 * two-argument one takes any theme.
 */
package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;

import com.calsalio.common.R;

/**
 * Dialog with the app's untitled, transparent dialog theme by default.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.common_dialog_style);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
