package com.calsalio.cbeauty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cloud.Cloud;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would (the README's start command): the cloud stand-in, then the
 * manifest's launcher activity; lets the timers run and follows the screens the app opens. Steps
 * from -Dsteps, separated by ';': "wait MS", "click ID-OR-TEXT", "type ID TEXT", "back", "print".
 * Each screen reached is printed (visible views and texts) and saved as a PNG in -Dshots
 * (default target/screens). Not named *Test: plain "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;
    private String lastToast;
    private Activity printed;

    @Test
    public void launch() throws Exception {
        // The app's exit (back twice on the main screen) ends the process with System.exit: here it ends the run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("应用已退出");
            }
        });
        try {
            run();
        } catch (SecurityException | IllegalStateException e) {
            System.out.println("=== " + e.getMessage() + " ===");
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void run() throws Exception {
        Cloud.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        open(main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
        String steps = System.getProperty("steps", "wait 6000");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            String[] p = step.split(" ", 3);
            Activity a = current();
            if (p[0].equals("wait")) {
                for (long t = 0; t < Long.parseLong(p[1]); t += 100) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(100);
                    follow();
                }
            } else if (p[0].equals("click")) {
                View v = find(a, step.substring(6).trim());
                if (v == null) System.out.println("  未找到: " + step.substring(6));
                else if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                } else v.performClick();
            } else if (p[0].equals("type")) {
                ((EditText) find(a, p[1])).setText(p[2]);
            } else if (p[0].equals("back")) {
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (p[0].equals("print")) {
                print(a);
            }
            ShadowLooper.idleMainLooper();
            follow();
        }
    }

    private Activity current() { return stack.get(stack.size() - 1).get(); }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        ShadowLooper.idleMainLooper();
        print(current());
    }

    /** Opens what the app started; drops finished screens and shows the one under them. */
    private void follow() throws Exception {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("  提示: " + (lastToast = toast));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("  外部: " + next);
                continue;
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            open(next);
        }
        boolean dropped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                dropped = true;
            }
        }
        if (stack.isEmpty()) throw new IllegalStateException("应用已退出");
        if (dropped && current() != printed) {
            stack.get(stack.size() - 1).resume();
            print(current());
        }
    }

    private void print(Activity a) throws Exception {
        ShadowLooper.idleMainLooper();
        printed = a;
        System.out.println("=== 屏幕: " + a.getClass().getSimpleName() + " ===");
        View root = a.getWindow().getDecorView();
        dump(root, "  ");
        File dir = new File(System.getProperty("shots", "target/screens"));
        dir.mkdirs();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("  截图: " + out.getPath());
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        String id = v.getId() != View.NO_ID ? name(v) : "";
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    private static String name(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** A visible view by id name, else by its text. */
    private static View find(Activity a, String key) {
        int id = a.getResources().getIdentifier(key, "id", a.getPackageName());
        View v = id != 0 ? a.findViewById(id) : null;
        return v != null ? v : byText(a.getWindow().getDecorView(), key);
    }

    /** Text on screen first (not on a pager's other page), else anywhere shown (below the fold). */
    private static View byText(View v, String text) {
        View f = byText(v, text, true);
        return f != null ? f : byText(v, text, false);
    }

    private static View byText(View v, String text, boolean onScreen) {
        if (!v.isShown() || onScreen && !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return clickable(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text, onScreen);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The view itself or its nearest clickable parent (a row of a list counts). */
    private static View clickable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() || p.getParent() instanceof AdapterView) return p;
        }
        return v;
    }
}
