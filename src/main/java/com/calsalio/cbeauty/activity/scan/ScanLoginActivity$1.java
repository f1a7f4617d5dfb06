package com.calsalio.cbeauty.activity.scan;

import com.calsalio.cbeauty.R;

/**
 * Timeout action: shows the hint and relabels the action button, which changes what the button
 * does next.
 */
class ScanLoginActivity$1 implements Runnable {
    final ScanLoginActivity activity;

    ScanLoginActivity$1(ScanLoginActivity scanloginactivity) {
        activity = scanloginactivity;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE.
        activity.hintView.setVisibility(0);
        activity.actionView.setText(activity.getString(R.string.scan_again));
    }
}
