/*
 * Builder-made confirm dialog. The Builder only stores the title, the message and the two buttons'
 * texts and listeners. create builds a new dialog and a new vertical layout in code each time it
 * is called, so one Builder can make several dialogs. The dialog class itself adds nothing to
 * BaseDialog.
 */
package com.calsalio.common.resource.widget.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.R;

/**
 * Confirm dialog: title, message and up to two buttons.
 */
public class CommPrompDialog extends BaseDialog {

    public CommPrompDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CommPrompDialog create() {
            CommPrompDialog dialog = new CommPrompDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.common_dialog_bg);
            // 16 dp in pixels, e.g. 48 px at density 3.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            // The title row is left out entirely when no title was set.
            if (title != null) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setTextSize(18);
                t.setTextColor(context.getResources().getColor(R.color.common_text_dark));
                layout.addView(t);
            }
            // The message view is always added, even when no message was set.
            TextView m = new TextView(context);
            m.setText(message);
            m.setPadding(0, pad, 0, pad);
            m.setTextColor(context.getResources().getColor(R.color.common_text_gray));
            layout.addView(m);
            LinearLayout buttons = new LinearLayout(context);
            // Negative is added before positive, so it sits on the left; with only one text set,
            // only that button appears.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        /** A button only when it has text; without a listener it just closes the dialog. */
        private void addButton(final CommPrompDialog dialog, LinearLayout parent, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            Button b = new Button(context);
            b.setText(text);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With a listener, the dialog stays open unless the listener dismisses it;
                        // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, as passed in.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally, so two buttons get half each and a
            // lone button gets the full width.
            parent.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
