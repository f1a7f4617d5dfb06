/*
 * Runs a quiz for one question type, one question at a time. The type id from the launching intent
 * drives an API load. Each question is shown as a list whose first row is the question subject and
 * whose other rows are its options. The field number is the index of the question on screen, and
 * optionArray holds one {qid, option} entry per answered question, so its size tracks progress.
 * Tapping an option records it and advances, while back and the title-bar logo step back and drop
 * stored answers. Once every question has an answer, the answers go to QuestionCompleteActivity
 * together with the incoming result list.
 */
package com.calsalio.cbeauty.activity.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyQuestionApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;
import com.calsalio.cbeauty.manager.AppManager;
import com.calsalio.cbeauty.model.question.QuestionModel;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;

import java.io.Serializable;
import java.util.List;

public class QuestionDetailsActivity extends BaseCbueatyActivity {
    /**
     * 问题标题栏标题名称控件
     */
    private TextView titleNameView;
    /**
     * 问题标题栏进度控件
     */
    private TextView progressView;
    /**
     * 页面listview
     */
    private LinearListView listView;
    /**
     * Created in initListener, after initView. showQuestion clears and refills it for each
     * question: row 0 is a header holding the subject and the other rows are options.
     */
    private QuestionAdapter adapter;
    /**
     * 测试问题类型id
     */
    int typeId;
    /**
     * 问题集对象
     */
    QuestionModel questionModel;
    /**
     * 问题序号
     */
    int number = -1;
    /**
     * 选择的选项对象列表
     */
    JsonArray optionArray;
    /**
     * 测试结果列表
     */
    private List<QuestionModel> resultList;
    /**
     * 问题描述
     */
    private String subject;
    /**
     * Switches between the loading, empty, error and list states. initListener gives it
     * loadQuestions as its reload target.
     */
    EmptyView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        addStatusBarPadding(true);
        setTitleBarOnTop(true);
    }

    @Override
    protected void initView() {

        // The custom title view holds the quiz name and a progress counter, and showQuestion fills
        // in both.
        View titleView = layoutInflater.inflate(R.layout.question_details_title, null);
        titleNameView = (TextView)findChildView(titleView, R.id.question_details_title_name);
        progressView = (TextView)findChildView(titleView, R.id.question_details_title_progress);
        titleBar2.setCustomTitleView(titleView);
        // The click listener set in initData is on the whole right layout, not on this label.
        TextView btnQuestionCancel = BarConfig.createTextView(this, getString(R.string.question_cancel));
        btnQuestionCancel.setTextColor(Color.parseColor("#99fffefe"));
        titleBar2.addRightView(btnQuestionCancel);
        titleBar2.setRightGravity(Gravity.CENTER,Gravity.CENTER);
        titleBar2.setTitleBarBackgroundColor(Color.TRANSPARENT);
        listView = (LinearListView)findView(R.id.question_details_lv);
        emptyView = (EmptyView)findView(R.id.empty_view);
        emptyView.bindContentView(listView);
    }

    @Override
    protected void initData() {
        // The logo steps back one question at a time, the same as onBackPressed.
        titleBar2.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousQuestion();
            }
        });
        titleBar2.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {

                // Position 0 is the subject header row that showQuestion inserts, not an option.
                if (position == 0) {
                    return;
                }

                // Ignores taps before the questions have loaded, or while number is -1 or out of
                // range.
                if (questionModel == null || questionModel.getQuestions() == null || number < 0 || number > questionModel
                        .getQuestions().size() - 1) {
                    return;
                }

                // optionArray can already be full when the user comes back from
                // QuestionCompleteActivity, because finishQuiz leaves this screen open. Trimming
                // first keeps one entry per question: with 3 questions, number 2 and 3 stored
                // answers, removeLastOption drops to 2, and the new tap makes 3 again, so the quiz
                // finishes once more.
                if (optionArray != null && optionArray.size() != 0 && optionArray.size() >= questionModel
                        .getQuestions().size()) {
                    removeLastOption();
                }

                String qid = questionModel.getQuestions().get(number).getQid();
                // The adapter item at this position is an OptionsBean, and its value, not its
                // name, is what gets stored.
                String option = ((QuestionModel.QuestionsBean.OptionsBean)parent.getAdapter().getItem(position)).getValue();

                //保存选项结果
                addOption(qid, option);
                // The answer count, not number, decides when the quiz is complete.
                if (optionArray.size() == questionModel.getQuestions().size()) {
                    finishQuiz();
                } else {
                    nextQuestion();
                }

            }
        });
    }

    @Override
    protected void initListener() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and showExitDialog treats 0 differently from a
        // real id.
        typeId = intent.getIntExtra("question_typeId", 0);
        LogUtils.i("mTypeId------>" + typeId);
        // The reload target is named as a string, so renaming loadQuestions means updating this
        // call.
        emptyView.setReloadMethod(this, "loadQuestions", typeId);
        // This screen does not read the list itself; it is only passed on to
        // QuestionCompleteActivity in finishQuiz.
        resultList = (List<QuestionModel>)intent.getSerializableExtra("question_result_list");
        LogUtils.i("mResultList------>" + resultList);
        // The adapter must exist before loadQuestions, whose callback fills it through
        // showQuestion.
        adapter = new QuestionAdapter(context);
        listView.setAdapter(adapter);
        loadQuestions(typeId);
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous question, and the activity only closes when stepping back
        // from the first one.
        previousQuestion();
    }

    /**
     * 加载问题集
     */
    private void loadQuestions(Integer typeId) {
        emptyView.showLoading();
        CBeautyQuestionApi.getQuestionList(new ICallback() {
            @Override
            public void onSuccess(Object data, int code) {
                showResult(((QuestionModel)data), code);
            }

            public void showResult(QuestionModel model, int code) {
                LogUtils.i("questionModel------>" + model);
                // A non-empty question list is required. nextQuestion then moves number from -1 to
                // 0 and shows the first question.
                if (model != null && model.getQuestions() != null && !model.getQuestions().isEmpty()) {
                    emptyView.showContent();
                    questionModel = model;
                    nextQuestion();
                } else {
                    emptyView.showEmpty();
                }
            }

            @Override
            public void onFailure(int code, String s, int index) {
                LogUtils.i("s------>" + s);
                emptyView.showError();
            }
        }, typeId);
    }

    final void showExitDialog() {
        String message = getString(R.string.question_tips);
        String cancel = getString(R.string.question_later);
        String sure = getString(R.string.question_again);
        // The success callback does nothing; only the failure callback acts.
        PromptDialog.showMessageDialogWithNegative(context, message, cancel, sure, new ICallback() {
            @Override
            public void onSuccess(Object data, int code) {
                handleSuccess(((String)data), code);
            }

            public void handleSuccess(String s, int code) {}

            @Override
            public void onFailure(int code, String s, int index) {
                //关闭当前activity，关闭启动测试activity
                List<?> questionDesList = (List<?>)ACache.get(application, "cbeauty")
                        .getAsObject("question_des_list");
                // With a non-zero type id and nothing cached under question_des_list, both this
                // screen and QuestionStartActivity are closed. Otherwise QuestionActivity is
                // opened without finishing this one.
                if (typeId != 0 && questionDesList == null) {
                    finish();
                    AppManager.getInstance().finishActivity(QuestionStartActivity.class);
                } else {
                    QuestionActivity.start(context);
                }
            }
        });
    }

    /**
     * 读取下一个问题
     */
    final void nextQuestion() {
        // Running past the last question resets number to -1 and shows nothing new.
        number++;
        LogUtils.i("mNumber------>" + number);
        if (number > questionModel.getQuestions().size() - 1) {
            number = -1;
        } else {
            showQuestion();
        }
    }

    /**
     * 读取上一个问题
     */
    final void previousQuestion() {
        // Shows the earlier question, then trims the answers so that only those before it remain.
        // At number 2 with 2 answers stored, going back makes number 1 and leaves 1 answer, so
        // question index 1 must be answered again. Going below index 0 finishes the activity.
        number--;
        LogUtils.i("mNumber------>" + number);
        if (number >= 0) {
            LogUtils.i("lastQuestion");
            showQuestion();
            removeLastOption();
        } else {
            finish();
        }
    }

    /**
     * 显示当前问题
     */
    private void showQuestion() {
        // Progress is 1-based: number 1 of 5 questions shows （2/5）.
        int mNumber = number + 1;
        titleNameView.setText(questionModel.getName());
        progressView.setText("（" + mNumber + "/" + questionModel.getQuestions().size() + "）");
        // subject must be set before replaceAll, because the adapter reads it when it binds the
        // header row.
        subject = questionModel.getQuestions().get(number).getSubject();
        List<QuestionModel.QuestionsBean.OptionsBean> list = questionModel.getQuestions().get(number).getOptions();
        // Inserts an empty OptionsBean into the model's own options list as the header
        // placeholder. A question revisited by going back already starts with that blank bean, so
        // the check keeps it from being added twice. This expects at least one option.
        if (list.get(0).getName() != null || list.get(0).getValue() != null) {
            list.add(0, new QuestionModel.QuestionsBean.OptionsBean());
        }
        //当前adapter不空，清除全部数据
        if (!adapter.isEmpty()) {
            adapter.clear();
        }
        adapter.replaceAll(list);
    }

    /**
     * 添加问题选项对象
     */
    private void addOption(String qid, String option) {
        // Created lazily on the first answer; the size check in onItemClick and finishQuiz only
        // run after this.
        if (optionArray == null) {
            optionArray = new JsonArray();
        }
        JsonObject object = new JsonObject();
        object.addProperty("qid", qid);//问题qid
        object.addProperty("option", option);//选项的值
        optionArray.add(object);
        LogUtils.i("mOptionArray------>" + optionArray);
    }

    /**
     * 移除重复问题的选项对象
     */
    final void removeLastOption() {
        // Recurses, dropping one entry each time, until no more than number answers remain, which
        // leaves only the answers for questions before the current one. A null or empty array
        // returns at once.
        if (optionArray == null || optionArray.size() == 0) {
            return;
        }
        optionArray.remove(optionArray.size() - 1);
        if (optionArray.size() > number) {
            removeLastOption();
        }
        LogUtils.i("mOptionArray------>" + optionArray);
    }

    /**
     * 完成皮肤测试，跳转至完成测试页面
     */
    final void finishQuiz() {
        // This activity is not finished here, so returning from QuestionCompleteActivity lands on
        // the last question with a full optionArray.
        Bundle bundle = new Bundle();
        bundle.putInt("question_typeId", typeId);
        // The answers are passed as a JSON string of {qid, option} objects, in the order they were
        // answered.
        bundle.putString("option_array", optionArray.toString());
        bundle.putSerializable("question_result_list", (Serializable)resultList);
        openActivity(QuestionCompleteActivity.class, bundle);
    }

    private class QuestionAdapter extends HelperAdapter<QuestionModel.QuestionsBean.OptionsBean> {

        public QuestionAdapter(Context context) {
            //头部布局id，item布局id
            super(context, R.layout.question_details_header, R.layout.question_details_item);
        }

        @Override
        public void convert(HelperHolder holder, int position, QuestionModel.QuestionsBean.OptionsBean bean) {
            // Position 0 binds the header layout with the subject field. Item rows show the option
            // value as the title and the option name as the value.
            if (position == 0) {
                holder.setText(R.id.question_details_header_title, subject);
            } else {
                holder.setText(R.id.details_item_title, bean.getValue());
                holder.setText(R.id.details_item_value, bean.getName());
            }
        }

        /**
         * Layout index 0 is the header layout and 1 is the item layout, in the order passed to the
         * constructor.
         */
        @Override
        public int getLayoutIndex(int position, QuestionModel.QuestionsBean.OptionsBean bean) {
            //item_type
            return position == 0 ? 0 : 1;
        }
    }
}
