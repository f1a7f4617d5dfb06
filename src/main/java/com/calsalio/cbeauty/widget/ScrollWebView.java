/*
 * A WebView that reports scroll changes to one optional OnScrollChangedCallback, set or replaced
 * through the setter; null stops the reports.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
    private OnScrollChangedCallback scrollCallback;

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollCallback != null) {
            // The first argument is the horizontal change since the previous position, the second
            // the absolute vertical offset; scrolling from (0,100) to (0,160) reports (0,160).
            scrollCallback.onScrolled(scrollX - oldScrollX, scrollY);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback callback) {
        scrollCallback = callback;
    }

    /**
     * Implement in the activity/fragment/view that you want to listen to the webview
     */
    public static interface OnScrollChangedCallback {
        public void onScrolled(int l, int t);
    }
}
