/*
 * Robolectric test helpers that drive the app's screens the way a user would. started drains the
 * application's queue of started intents until the wanted screen shows up, and next builds that
 * screen from the found intent. find walks the view tree depth first, trying views visible on
 * screen before any view that is merely shown. click, tap and drag act on what it finds, either
 * through click callbacks or by sending touch events to the root view. texts flattens every text
 * under a view into one string.
 */
package com.calsalio.cbeauty;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import cloud.Await;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the job tests and the start command: the screen the app opens next, views by the text they show. */
public final class Screens {
    /**
     * Private so the class is used only through its static helpers.
     */
    private Screens() {
    }

    /** Waits until the app starts this screen (passing over the others it started) and gives its intent. */
    public static Intent started(Class<? extends Activity> screen) throws Exception {
        // A one-slot array lets the lambda pass the match out, since a lambda may only capture
        // effectively final locals.
        final Intent[] found = new Intent[1];
        Await.until(() -> {
            // getNextStartedActivity removes the intent it returns, so screens started before the
            // wanted one are consumed and lost.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            // found[0] is never cleared, so once a match is held every later check stays true.
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the app starts this screen, then opens it as the system would. */
    public static <A extends Activity> A next(Class<A> screen) throws Exception {
        // setup takes the new screen through create, start and resume until it is visible.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The first shown text view under root showing this text (blanks around it aside), on screen first (not on a pager's other page), or null. */
    public static View find(View root, String text) {
        // The text is trimmed, so a view showing "  Save " matches "Save".
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }

    /** The first shown view under root that matches, on screen first (not on a pager's other page), or null. */
    public static View find(View root, Predicate<View> match) {
        View f = find(root, match, true);
        // The second pass drops the on-screen check, so views that are shown but off screen, such
        // as on a pager's other page, can still be found.
        return f != null ? f : find(root, match, false);
    }

    private static View find(View root, Predicate<View> match, boolean onScreen) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped; getGlobalVisibleRect is false when no part of the view is on screen.
        if (!root.isShown() || onScreen && !root.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (match.test(root)) return root;
        // Children are searched in order, depth first, so the first match in tree order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View f = find(((ViewGroup) root).getChildAt(i), match, onScreen);
            if (f != null) return f;
        }
        return null;
    }

    /** The view itself or its nearest parent that takes the click (a row of a list counts, a switch toggles itself). */
    public static View clickable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // A direct child of an AdapterView counts as its row even with no listener of its own.
            if (p.hasOnClickListeners() || p instanceof CompoundButton || p.getParent() instanceof AdapterView) return p;
        }
        // If nothing up the chain qualifies, the view itself is clicked.
        return v;
    }

    /** Clicks the view showing this text as a user would: its row if it sits in a list, else the nearest view that takes the click. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        click(clickable(v));
    }

    /** Clicks the view showing this text on the dialog now showing. */
    public static void tapDialog(String text) {
        // Searches from the dialog's decor view, because dialog views do not sit under the
        // activity's root.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    public static void click(View v) {
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // performItemClick with the row's position and id fires the list's item listener,
            // which performClick on the row alone would not reach.
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
    }

    /** A finger's tap on the middle of v where it shows on its window: a view with no width or out of sight is missed. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Coordinates are window-relative, so a 50x20 view at (100,40) is tapped at (125,50).
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
    }

    /** A finger drag from the middle of v by (dx, dy), slow enough not to fling, after holding it still for hold ms (a long press). */
    public static void drag(View v, float dx, float dy, long hold) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for hold ms lets timers posted on the down event, such as a long press, fire.
        if (hold > 0) ShadowLooper.idleMainLooper(hold, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 10; i++) {
            // Ten moves 30 ms apart reach the full offset at step 10, so dx = 100 moves 10 px per
            // step.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            ShadowLooper.idleMainLooper();
        }
        // A final move 300 ms after the tenth, repeating the end point, slows the gesture so the
        // up does not read as a fling.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Every text under v, each followed by '|'. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Text is taken without a visibility check, so hidden views appear too, and an empty text
        // adds a lone '|'.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
