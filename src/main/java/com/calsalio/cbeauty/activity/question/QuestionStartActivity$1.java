package com.calsalio.cbeauty.activity.question;

import android.view.View;

/**
 * Start button handler; it only forwards to openDetails.
 */
class QuestionStartActivity$1 implements View.OnClickListener {
    final QuestionStartActivity activity;

    QuestionStartActivity$1(QuestionStartActivity questionstartactivity) {
        activity = questionstartactivity;
    }

    @Override
    public void onClick(View view) {
        activity.openDetails();
    }
}
