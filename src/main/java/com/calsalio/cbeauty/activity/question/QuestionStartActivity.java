/*
 * Shows the name and description of one question type before a questionnaire starts, then opens
 * the details screen for that type. The type id comes from the launching intent, and loadQuestions
 * fetches all types. The callback either picks the matching type or, when no id was passed, takes
 * the first one and adopts its id. The empty view switches between loading, error, empty and
 * content states around that request, and the start button forwards whatever typeId holds at click
 * time.
 */
package com.calsalio.cbeauty.activity.question;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyQuestionApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.question.QuestionModel;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;

import java.io.Serializable;
import java.util.List;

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
        // The method is named here as text rather than referenced, so renaming loadQuestions means
        // updating this literal as well.
        emptyView.setErrorClickListener(this, "loadQuestions");

    }

    @Override
    protected void initData() {


        startButton.setOnClickListener(new StartClickListener(this));
    }

    @Override
    protected void initListener() {
        // -1 marks that no type was requested; showQuestions then falls back to the first type
        // returned and overwrites this field.
        typeId = getIntent().getIntExtra("question_typeId", -1);
        LogUtils.i("mTypeId------>" + typeId);
        loadQuestions();
    }

    EmptyView emptyView;

    private void loadQuestions() {
        emptyView.showLoading();
        CBeautyQuestionApi.getQuestionTypes(new QuestionTypesCallback(this));
    }

    TextView nameView;
    TextView descView;
    private Button startButton;
    int typeId;

    /**
     * Returns the first element whose type id matches. With no match, or an empty list, it returns
     * a freshly constructed QuestionModel, so callers never get null from here. Example: ids [3,
     * 5] with typeId 5 give the second element, while typeId 7 gives the new model.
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
     * Sends the current typeId. After a launch without the extra, this is the id adopted from the
     * first loaded type, so a tap before loading finishes sends -1.
     */
    final void openDetails() {
        Bundle bundle = new Bundle();
        bundle.putInt("question_typeId", typeId);
        openActivity(QuestionDetailsActivity.class, bundle);
    }


    static class StartClickListener implements View.OnClickListener {
        final QuestionStartActivity activity;

        StartClickListener(QuestionStartActivity questionstartactivity) {
            activity = questionstartactivity;
        }

        @Override
        public void onClick(View view) {
            activity.openDetails();
        }
    }

    static class QuestionTypesCallback implements ICallback {
        final QuestionStartActivity activity;

        QuestionTypesCallback(QuestionStartActivity questionstartactivity) {
            activity = questionstartactivity;
        }

        @Override
        public void onFailure(int i, String s, int j) {
            LogUtils.i("onFailure------>" + s);
            activity.emptyView.showError();
        }

        @Override
        public void onSuccess(Object obj, int i) {
            showQuestions((List) obj, i);
        }

        public void showQuestions(List<QuestionModel> list, int i) {
            LogUtils.i("list------>" + list);
            // A null or empty result shows the empty state and leaves both labels untouched.
            if (list != null && !list.isEmpty()) {
                activity.emptyView.showContent();
                ACache acache = ACache.get(activity.mContext, "cbeauty");
                QuestionModel questionmodel;
                // Without a requested type, the first entry is shown, its id becomes typeId, and
                // the whole list is cached under question_des_list, replacing any earlier copy.
                // With a requested type, the cached list is removed instead. Example: no extra and
                // types [3, 5] show type 3, and the start button then sends 3.
                if (activity.typeId == -1) {
                    questionmodel = list.get(0);
                    activity.typeId = list.get(0).getTypeId();
                    if (acache.getAsObject("question_des_list") != null) {
                        acache.remove("question_des_list");
                    }
                    acache.put("question_des_list", (Serializable) list);
                } else {
                    questionmodel = activity.findModelByType(list, activity.typeId);
                    acache.remove("question_des_list");
                }
                activity.nameView.setText(questionmodel.getName());
                activity.descView.setText(questionmodel.getDescs());
            } else {
                activity.emptyView.showEmpty();
            }
        }
    }
}
