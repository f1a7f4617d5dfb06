/*
 * Plain data holder that pairs a child view with its LinearLayout params, a click listener and an
 * int place.
 */
package com.calsalio.device.ui.detail;

import android.view.View;
import android.widget.LinearLayout;

public class AddViewModel {
    public int place;
    public View child;
    public LinearLayout.LayoutParams params;
    public View.OnClickListener listener;
}
