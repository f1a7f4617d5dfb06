/*
 * Static helpers for the bind screens: a see-through status bar, the status bar's height, and two
 * string checks.
 */
package com.calsalio.bindlibrary.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * 配网界面用的小工具
 */
public class ToolUtils {

    /** 状态栏透明，内容顶到屏幕上边 */
    public static void initStatusBar(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep their normal status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isNumeric(String s) {
        // Only ASCII digits count, and an empty string fails because + needs at least one digit.
        return s != null && s.matches("\\d+");
    }

    public static boolean containsChinese(String s) {
        return s != null && s.matches(".*[\\u4e00-\\u9fa5].*");
    }
}
