/*
 * A progress dialog that touch cannot cancel; it routes the back key to an optional listener
 * instead.
 */
package com.calsalio.bindlibrary.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 配网界面的进度框；显示时按返回键交给 OnBackKeyClickListener
 */
public class NetProgressDialog extends ProgressDialog {

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    private OnBackKeyClickListener backKeyClickListener;

    public NetProgressDialog(Context context) {
        super(context);
        // Not cancelable, so touching outside the dialog does not close it.
        setCancelable(false);
    }

    public static NetProgressDialog create(Context context) {
        return new NetProgressDialog(context);
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        backKeyClickListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (backKeyClickListener != null) {
            backKeyClickListener.onBackKeyClick();
        } else {
            // With no listener set, Back still dismisses the dialog despite setCancelable(false).
            dismiss();
        }
    }
}
