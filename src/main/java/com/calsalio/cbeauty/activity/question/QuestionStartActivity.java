package com.calsalio.cbeauty.activity.question;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyQuestionApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.question.QuestionModel;
import com.calsalio.cbeauty.widget.EmptyView;

import java.util.List;

/**
 * Shows the name and description of one question type before the questionnaire is opened; the type
 * id arrives as the "question_typeId" extra.
 */
public class QuestionStartActivity extends BaseCbueatyActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_start);
        setTitleBarOnTop(true);
        addStatusBarPadding(true);
    }

    @Override
    protected void initView() {

        mTitleBar.setTitleText(R.string.question_title_start);
        mTitleBar.setTitleBarBackgroundColor(Color.TRANSPARENT);
        RelativeLayout mRelativeLayout = (RelativeLayout) findView(R.id.question_start_main);
        nameView = (TextView) findView(R.id.question_start_name);
        descView = (TextView) findView(R.id.question_start_des);
        startButton = (Button) findView(R.id.question_start_btn);
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setContentView(mRelativeLayout);
        // Tapping the error view retries by name, so the string must stay equal to a method name
        // on this activity.
        emptyView.setErrorClickListener(this, "loadQuestions");

    }

    @Override
    protected void initData() {


        startButton.setOnClickListener(new QuestionStartActivity$1(this));
    }

    @Override
    protected void initListener() {
        // -1 means no type was requested; the callback then adopts the first type in the list.
        typeId = getIntent().getIntExtra("question_typeId", -1);
        LogUtils.i("mTypeId------>" + typeId);
        loadQuestions();
    }

    EmptyView emptyView;

    private void loadQuestions() {
        // The loading state stays until the callback shows content, empty or error.
        emptyView.showLoading();
        CBeautyQuestionApi.getQuestionTypes(new QuestionStartActivity$2(this));
    }

    TextView nameView;
    TextView descView;
    private Button startButton;
    int typeId;

    /**
     * Never returns null: with no matching type it returns an empty QuestionModel, so the name and
     * description lines get whatever that model holds.
     */
    QuestionModel findModelByType(List<QuestionModel> list, int typeId) {
        QuestionModel model;
        for (QuestionModel temp : list) {
            if (typeId == temp.getTypeId()) {
                model = temp;
                return model;
            }
        }
        model = new QuestionModel();
        return model;
    }

    /**
     * Passes the resolved typeId on under the same key it was read from, so the details screen can
     * read it the same way.
     */
    final void openDetails() {
        Bundle bundle = new Bundle();
        bundle.putInt("question_typeId", typeId);
        openActivity(QuestionDetailsActivity.class, bundle);
    }

}
