/*
 * Abstract base for skin screens built on BaseView that can be pointed at one test record by its
 * id; the constructors only pass their arguments to BaseView, and each subclass decides what
 * setting the id triggers.
 */
package com.calsalio.cbeauty.widget.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.cbeauty.base.BaseView;

public abstract class AbstractSkinMyView extends BaseView {

    public AbstractSkinMyView(Context context) {
        super(context);
    }

    public AbstractSkinMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSkinMyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

   abstract public void setTestId(String testId);

}
