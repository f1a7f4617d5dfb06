package com.calsalio.cbeauty.activity.scan;

import android.view.View;

/**
 * Cancel link; it finishes without telling the server.
 */
class ScanLoginActivity$4 implements View.OnClickListener {
    final ScanLoginActivity activity;

    ScanLoginActivity$4(ScanLoginActivity scanloginactivity) {
        activity = scanloginactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
