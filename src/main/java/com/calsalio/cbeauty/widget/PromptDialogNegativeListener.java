/*
 * Negative-button handler: dismisses the dialog, then, if a callback was given, reports failure
 * with code 0, an empty message and -1.
 */
package com.calsalio.cbeauty.widget;

import android.content.DialogInterface;

import com.calsalio.common.callback.ICallback;

final class PromptDialogNegativeListener implements DialogInterface.OnClickListener {
    final ICallback callback;

    PromptDialogNegativeListener(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onFailure(0, "", -1);
        }
    }
}
