/*
 * Non-cancelable dialog that builds its own view in code: a vertical layout holding a message text
 * and one button. message and action return the dialog, so calls can be chained after newInstance.
 */
package com.calsalio.common.resource.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.resource.widget.pop.BaseDialog;

/**
 * "Device offline" dialog with a message and one action button.
 */
public class OfflineDialog extends BaseDialog {
    private final TextView mMessage;
    private final Button mAction;

    public static OfflineDialog newInstance(Context context) {
        return new OfflineDialog(context);
    }

    public OfflineDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.common_dialog_bg);
        // 16 dp in pixels, e.g. 32 px at density 2; used around the layout and below the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        mMessage = new TextView(context);
        mMessage.setTextColor(context.getResources().getColor(R.color.common_text_dark));
        mMessage.setPadding(0, 0, 0, pad);
        layout.addView(mMessage);
        mAction = new Button(context);
        mAction.setText(R.string.common_offline_action);
        layout.addView(mAction);
        setContentView(layout);
        // Back presses and outside touches do not close it, and the button runs only the given
        // listener, so closing the dialog is that listener's job.
        setCancelable(false);
    }

    public OfflineDialog message(String message) {
        mMessage.setText(message);
        return this;
    }

    public OfflineDialog action(View.OnClickListener listener) {
        mAction.setOnClickListener(listener);
        return this;
    }
}
