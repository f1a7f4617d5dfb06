/*
 * Shows toasts through one short and one long method; the other names delegate to the short form.
 */
package com.calsalio.cbeauty.common.util;

import android.content.Context;
import android.widget.Toast;

/** Toasts; every name shows a short toast except showLong. */
public class ToastUtil {

    public static void showToast(Context c, String msg) { Toast.makeText(c, msg, Toast.LENGTH_SHORT).show(); }

    /**
     * The resource id is resolved to its text through the context before showing.
     */
    public static void showToast(Context c, int resId) { showToast(c, c.getString(resId)); }

    public static void show(Context c, String msg) { showToast(c, msg); }

    public static void showShort(Context c, String msg) { showToast(c, msg); }

    public static void showShortToast(Context c, String msg) { showToast(c, msg); }

    public static void showTip(Context c, String msg) { showToast(c, msg); }

    public static void showMessage(Context c, String msg) { showToast(c, msg); }

    public static void showMessageRes(Context c, int resId) { showToast(c, resId); }

    /**
     * The only method that uses the long duration.
     */
    public static void showLong(Context c, String msg) { Toast.makeText(c, msg, Toast.LENGTH_LONG).show(); }
}
