/*
 * Handles the exit-confirmation dialog for BindScanActivity: the positive button stops the
 * activity's bind logic and dismisses its progress dialog, while the negative and neutral buttons
 * do nothing.
 */
package com.calsalio.bindlibrary.ui;

import android.content.DialogInterface;

class BindScanDialogListener implements DialogInterface.OnClickListener {

    final BindScanActivity activity;

    BindScanDialogListener(BindScanActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                // 结束绑定
                activity.bindBiz.stop();
                activity.dismissProgress();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                break;
        }
    }
}
