/*
 * Builds a loading dialog in code: a vertical, centered layout with a spinner above one message
 * line, on the shared dialog background. newInstance is the factory. show(String) sets the
 * message, falling back to the default loading string, and then shows the dialog.
 */
package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.common.R;

/**
 * Loading (progress) dialog.
 */
public class CommonLoadingDialog {

    public static LoadingDialog newInstance(Context context) {
        return new LoadingDialog(context);
    }

    public static class LoadingDialog extends BaseDialog {
        private final TextView mMessage;

        public LoadingDialog(Context context) {
            super(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundResource(R.drawable.common_dialog_bg);
            // Converts 20 dp to pixels, so at density 2.0 the padding is 40 px on every side.
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(context));
            mMessage = new TextView(context);
            mMessage.setTextColor(context.getResources().getColor(R.color.common_text_dark));
            layout.addView(mMessage);
            setContentView(layout);
            // Touches outside the dialog do not close it, but the back key still cancels it, since
            // the dialog stays cancelable by default.
            setCanceledOnTouchOutside(false);
        }

        /** Shows the dialog with this text, or the default loading text when null. */
        public void show(String message) {
            mMessage.setText(message != null ? message : getContext().getString(R.string.common_loading));
            show();
        }

        /**
         * Returns the dialog itself, for callers that need it typed as a plain Dialog.
         */
        public Dialog getDialog() {
            return this;
        }
    }
}
