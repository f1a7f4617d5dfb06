/*
 * Wraps starting a screen with an Intent. Every public start or open method ends in
 * startActivityForResult, which copies the extras, starts for a result only when the request code
 * is not negative, and can finish the caller afterwards. The two remaining methods tell whether a
 * touch fell outside the focused EditText and hide the soft keyboard.
 */
package com.calsalio.cbeauty.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Starts activities (extras, request code, transition, finishing the caller) and hides the keyboard. */
public class AppTools {

    public static void startActivityForResult(Activity a, Class<?> cls, int requestCode, Bundle b, boolean finish) {
        Intent intent = new Intent(a, cls);
        // A null bundle starts the screen without extras.
        if (b != null) intent.putExtras(b);
        // The plain start methods pass -1, so they never start for a result.
        if (requestCode >= 0) a.startActivityForResult(intent, requestCode);
        else a.startActivity(intent);
        // The caller is finished only after the start call has been made.
        if (finish) a.finish();
    }

    public static void startActivity(Activity a, Class<?> cls, Bundle b, boolean finish, int enterAnim, int exitAnim) {
        startActivityForResult(a, cls, -1, b, finish);
        // The transition is set right after the start call, which is the start it applies to.
        a.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startActivity(Activity a, Class<?> cls, Bundle b, boolean finish) { startActivityForResult(a, cls, -1, b, finish); }

    public static void startActivity(Activity a, Class<?> cls, boolean finish) { startActivityForResult(a, cls, -1, null, finish); }

    public static void startActivity(Activity a, Class<?> cls) { startActivityForResult(a, cls, -1, null, false); }

    public static void startActivityWithAnim(Activity a, Class<?> cls, Bundle b, boolean finish, int enterAnim, int exitAnim) {
        startActivity(a, cls, b, finish, enterAnim, exitAnim);
    }

    public static void startActivityWithBundle(Activity a, Class<?> cls, Bundle b, boolean finish) { startActivity(a, cls, b, finish); }

    public static void openActivity(Activity a, Class<?> cls, boolean finish) { startActivity(a, cls, finish); }

    public static void openActivity(Activity a, Class<?> cls, Bundle b, boolean finish) { startActivity(a, cls, b, finish); }

    public static void openActivity(Activity a, Class<?> cls, int requestCode, Bundle b, boolean finish) {
        startActivityForResult(a, cls, requestCode, b, finish);
    }

    /** True when the touch falls outside the focused EditText. */
    public static boolean isShouldHideInput(View v, MotionEvent ev) {
        if (!(v instanceof EditText)) return false;
        int[] l = new int[2];
        v.getLocationInWindow(l);
        // The comparisons are strict, so a touch exactly on the edge counts as outside. A view
        // that is not an EditText never asks for hiding.
        return !(ev.getX() > l[0] && ev.getX() < l[0] + v.getWidth() && ev.getY() > l[1] && ev.getY() < l[1] + v.getHeight());
    }

    public static void hideSoftInput(Activity a, IBinder token) {
        InputMethodManager im = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens without a window token or an input method service.
        if (im != null && token != null) im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
