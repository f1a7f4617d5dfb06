/*
 * A LinearLayout that finds its reload TextView among its inflated children and exposes that
 * view's text and click listener to callers.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.R;

public class NetworkFailureView extends LinearLayout {

    TextView mReloadView;

    public NetworkFailureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child exists only after inflation finishes, so calling either setter before this
        // runs dereferences a null mReloadView.
        mReloadView = (TextView) this.findViewById(R.id.textView_NetworkFailureReload);
    }

    public void setReloadViewText(String text) {
        mReloadView.setText(text);
    }

    public void setOnReloadClickListener(View.OnClickListener listener) {
        mReloadView.setOnClickListener(listener);
    }

}
