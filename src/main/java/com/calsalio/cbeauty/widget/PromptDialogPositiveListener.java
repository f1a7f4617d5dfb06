/*
 * Positive-button handler: dismisses the dialog, then, if a callback was given, reports success
 * with an empty string and -1.
 */
package com.calsalio.cbeauty.widget;

import android.content.DialogInterface;

import com.calsalio.common.callback.ICallback;

final class PromptDialogPositiveListener implements DialogInterface.OnClickListener {
    final ICallback callback;

    PromptDialogPositiveListener(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onSuccess("", -1);
        }
    }

}
