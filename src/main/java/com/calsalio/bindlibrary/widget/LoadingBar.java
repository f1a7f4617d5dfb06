/*
 * A ProgressBar with only the XML-inflation constructor and no behaviour of its own.
 */
package com.calsalio.bindlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 引导页加载时的进度条
 */
public class LoadingBar extends ProgressBar {
    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
