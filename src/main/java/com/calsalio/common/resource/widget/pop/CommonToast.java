/*
 * Static shortcuts that show a short-duration toast from either literal text or a string resource
 * id.
 */
package com.calsalio.common.resource.widget.pop;

import android.content.Context;
import android.widget.Toast;

public class CommonToast {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
