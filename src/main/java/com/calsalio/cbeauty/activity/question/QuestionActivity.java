/*
 * Opens the questionnaire and lets the user choose a deep or a quick test. A tap is routed by view
 * id to launchWithType, which passes a "question_typeId" of -1 to QuestionStartActivity for the
 * deep test, or 0 to QuestionDetailsActivity for the quick test.
 */
package com.calsalio.cbeauty.activity.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.LogUtils;

public class QuestionActivity extends BaseCbueatyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        setTitleBarOnTop(true);
        addStatusBarPadding(true);
    }

    @Override
    protected void initView() {
        titleBar2.setTitleText(R.string.question_title);
        // Making the title bar transparent lets the layout's own background show behind it.
        titleBar2.setTitleBarBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        // Calls the base class first, so its click handling still runs before the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.question_deep_rl:
                LogUtils.i("deep");
                launchWithType(-1, QuestionStartActivity.class);
                break;
            case R.id.question_quick_rl:
                LogUtils.i("quick");
                launchWithType(0, QuestionDetailsActivity.class);
                break;
            default:
                break;
        }
    }

    private void launchWithType(int typeId, Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putInt("question_typeId", typeId);
        openActivity(cls, bundle);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, QuestionActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance in the task and finishes the
        // activities above it. This is how QuestionCompleteActivity returns here to restart the
        // test.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
