package com.calsalio.cbeauty.activity.scan;

import android.view.View;

/**
 * Close button in the title bar, which only finishes the screen.
 */
class ScanLoginActivity$2 implements View.OnClickListener {
    final ScanLoginActivity activity;

    ScanLoginActivity$2(ScanLoginActivity scanloginactivity) {
        activity = scanloginactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
