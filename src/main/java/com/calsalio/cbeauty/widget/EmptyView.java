/*
 * Status overlay with four states. The constructor builds one centered box, holding a progress bar
 * and a text, as the first child. show records the state and then sets the visibility of this
 * view, the box, the content and the progress bar. A tap on the text calls, through call, the
 * method registered for the error or empty state; in the other states a tap does nothing.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.cbeauty.R;

import java.lang.reflect.Method;

/**
 * Switches a screen between loading, empty, error and content. The content view (set with
 * setContentView) is shown only in the content state. A tap on the error or empty state calls the
 * named method of the target by reflection (any visibility, declared on its class or a superclass).
 */
public class EmptyView extends FrameLayout {

    private View content;
    private final ProgressBar progress;
    private final TextView text;
    /**
     * -1 until the first show, so taps on the text do nothing before a state is set.
     */
    private int state = -1;
    private static final int LOADING = 0, EMPTY = 1, ERROR = 2, CONTENT = 3;
    private Object errorTarget, emptyTarget;
    private String errorMethod, emptyMethod;
    /**
     * These are passed as given on an error tap. An empty tap always passes no arguments, so its
     * method must take no parameters.
     */
    private Object[] errorArgs = {};

    public EmptyView(Context context) { this(context, null); }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setId(android.R.id.text1);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(getResources().getColor(R.color.textcolor_66));
        box.addView(progress);
        box.addView(text);
        // Added first, so getChildAt(0) in show is this box. Inserting another child before it
        // would make show toggle the wrong view.
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == ERROR) call(errorTarget, errorMethod, errorArgs);
                else if (state == EMPTY) call(emptyTarget, emptyMethod, new Object[0]);
            }
        });
    }

    /**
     * Only stores the view and does not add it here. Where the view actually lives decides what
     * show hides in the content state.
     */
    public void setContentView(View v) { content = v; }

    public void bindContentView(View v) { setContentView(v); }

    /**
     * The method is looked up by name and argument count only when a tap happens, so renaming the
     * target method makes the tap do nothing. For example, with arguments (target, "load", 2), an
     * error tap calls a one-parameter load on target, and an Integer 2 unboxes into a load(int).
     */
    public void setErrorClickListener(Object target, String method, Object... args) {
        errorTarget = target;
        errorMethod = method;
        errorArgs = args;
    }

    public void setReloadMethod(Object target, String method, Object... args) { setErrorClickListener(target, method, args); }

    public void setEmptyClickListener(Object target, String method) {
        emptyTarget = target;
        emptyMethod = method;
    }

    public void showLoading() { show(LOADING, R.string.empty_loading); }

    public void showEmpty() { show(EMPTY, R.string.empty_no_data); }

    public void showError() { show(ERROR, R.string.empty_load_error); }

    public void showContent() { show(CONTENT, 0); }

    public boolean isLoading() { return state == LOADING; }

    private void show(int s, int textId) {
        state = s;
        // Content laid out inside this view stays in it: then only the state box goes.
        setVisibility(s == CONTENT && (content == null || content.getParent() != this) ? GONE : VISIBLE);
        // The box holds both the progress bar and the text, so hiding it in the content state
        // hides both.
        getChildAt(0).setVisibility(s == CONTENT ? GONE : VISIBLE);
        if (content != null) content.setVisibility(s == CONTENT ? VISIBLE : GONE);
        progress.setVisibility(s == LOADING ? VISIBLE : GONE);
        // The content state passes 0 and keeps the old text, which is hidden along with the box
        // anyway.
        if (textId != 0) text.setText(textId);
    }

    private static void call(Object target, String name, Object[] args) {
        if (target == null || name == null) return;
        // Searches the runtime class first and then each superclass, so a subclass method shadows
        // a same-named one above it.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matches on name and parameter count only. Among overloads with the same count,
                // the first one getDeclaredMethods returns is used. Arguments of the wrong types
                // make invoke throw.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        m.invoke(target, args);
                    } catch (Exception e) {
                        // Failures are printed and swallowed, and the search stops after the first
                        // match whether or not the call succeeded.
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }
}
