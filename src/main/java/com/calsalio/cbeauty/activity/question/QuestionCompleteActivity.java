/*
 * Shows the result of a questionnaire step and decides what happens next. On creation it reads the
 * type id, the option string and any results gathered so far from the intent. It reads the ordered
 * list of question types from ACache, then calls submit at once. A quick test (type 0) fetches
 * every result in one call. Any other type submits one answer set and appends its result to
 * resultList. The position of the current type in descriptionList decides whether the save button
 * continues to the next type, saves all results as JSON, or, when no list is cached, just posts
 * the single result and closes the test screens. The shared layoutType field tells ResultAdapter
 * which row layout to use.
 */
package com.calsalio.cbeauty.activity.question;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.MainActivity;
import com.calsalio.cbeauty.api.CBeautyQuestionApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;
import com.calsalio.cbeauty.manager.AppManager;
import com.calsalio.cbeauty.model.event.QuestionResultEvent;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.question.QuestionModel;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class QuestionCompleteActivity extends BaseCbueatyActivity {
    EmptyView emptyView;
    LinearListView resultListView;
    Button saveButton;
    ResultAdapter resultAdapter;
    QuestionModel currentModel;
    List<QuestionModel> resultList;
    private List<QuestionModel> descriptionList;
    /**
     * Holds 0 or 1. It is set before each replaceAll and doubles as the layout index that
     * ResultAdapter returns for every row.
     */
    int layoutType;
    private int typeId;
    private String optionArray;

    {
        // Starts at 0, the "current result plus next question" layout, until a submit callback
        // chooses otherwise.
        layoutType = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_complete);
        addStatusBarPadding(true);
        setTitleBarOnTop(true);
    }

    @Override
    protected void initView() {
        titleBar2.setTitleText(getString(R.string.question_result));
        TextView rightView = BarConfig.createTextView(this, getString(R.string.question_cancel));
        rightView.setTextColor(Color.parseColor("#99fffefe"));
        titleBar2.addRightView(rightView);
        titleBar2.setRightMargin(17, 17);
        titleBar2.setTitleBarBackgroundColor(Color.TRANSPARENT);

        RelativeLayout layout = (RelativeLayout) findView(R.id.question_complete_main);
        resultListView = (LinearListView) findView(R.id.question_complete_lv);
        saveButton = (Button) findView(R.id.question_complete_btn);
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setContentView(layout);
        // Tapping the error state calls the method named "submit" on this activity by name.
        emptyView.setErrorClickListener(this, "submit");
    }

    @Override
    protected void initData() {
        titleBar2.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: another question type follows, so open it; login is required
                // first; or finish by posting a single result or saving them all.
                if (hasNextQuestion()) {
                    openDetails();
                } else {
                    if (!LoginManager.isLoggedIn()) {
                        LoginActivity.start(context);
                    } else {
                        // A single-question run saves nothing to the server. It posts the type and
                        // did of the one result and closes the test screens.
                        if (isSingleQuestion()) {
                            LogUtils.i("Save single");
                            EventBus.getDefault().post(new QuestionResultEvent(currentModel.getTypeId(), currentModel.getDid()));
                            finishTest();
                        } else {
                            LogUtils.i("Save other");
                            // buildResultJson returns null when resultList is null or empty.
                            saveResults(buildResultJson());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Defaults to -1 when the extra is missing.
        typeId = getIntent().getIntExtra("question_typeId", -1);
        LogUtils.i("mTypeId------>" + typeId);
        optionArray = getIntent().getStringExtra("option_array");
        LogUtils.i("mOptionStr------>" + optionArray);
        // This is null on the first step of a deep test. handleResult then creates the list before
        // adding to it.
        resultList = (List<QuestionModel>) getIntent().getSerializableExtra("question_result_list");
        LogUtils.i("mResultList------>" + resultList);
        // This may be null. When it is, isSingleQuestion is true for any non-quick type, and
        // hasNextQuestion is false.
        descriptionList = (List<QuestionModel>) ACache.get(application, "cbeauty").getAsObject("question_des_list");
        LogUtils.i("mDesList------>" + descriptionList);
        resultAdapter = new ResultAdapter(context);
        resultListView.setAdapter(resultAdapter);

        submit();
    }

    // Type id 0 is the quick test, which fetches all results at once
    private void submit() {
        if (typeId == 0) {
            fetchResults(optionArray);
        } else {
            submitByType(typeId, optionArray);
        }
    }

    private void submitByType(int typeId, String optionStr) {
        emptyView.showLoading();
        CBeautyQuestionApi.submitQuestion(new ICallback() {
            @Override
            public void onSuccess(Object object, int id) {
                handleResult((QuestionModel) object, id);
            }

            public void handleResult(QuestionModel model, int id) {
                LogUtils.i("model------>" + model);
                if (model == null) {
                    emptyView.showError();
                } else {
                    emptyView.showContent();
                    currentModel = model;
                    if (resultList == null) {
                        resultList = new ArrayList<QuestionModel>();
                    }
                    // Results build up across steps: openDetails passes this list on, so each
                    // later screen receives it and adds one more.
                    resultList.add(model);
                    // When another type follows, two rows are shown: this result, and a
                    // placeholder built from the next type's name and descriptions. The adapter
                    // titles a row whose did is 0 as "continue test".
                    if (hasNextQuestion()) {
                        layoutType = 0;
                        saveButton.setText(R.string.question_continue);
                        List<QuestionModel> models = new ArrayList<QuestionModel>();
                        models.add(model);
                        models.add(new QuestionModel(nextQuestion().getName(), nextQuestion().getDescs()));
                        resultAdapter.replaceAll(models);
                    } else {
                        layoutType = 1;
                        saveButton.setText(R.string.question_complete);
                        // A lone result pushes the save button up by 194 dp from the bottom.
                        if (isSingleQuestion()) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) saveButton.getLayoutParams();
                            params.bottomMargin = (int) ViewUtil.dpToPx(context, 194.0F);
                            saveButton.setLayoutParams(params);
                        }
                        resultAdapter.replaceAll(resultList);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int id) {
                LogUtils.i("onFailure------>" + errorMessage);
                emptyView.showError();
            }
        }, typeId, optionStr);
    }

    private void fetchResults(String optionStr) {
        emptyView.showLoading();
        CBeautyQuestionApi.getFastQuestion(new ICallback() {
            @Override
            public void onSuccess(Object object, int id) {
                handleResults((List<QuestionModel>) object, id);
            }

            public void handleResults(List<QuestionModel> models, int id) {
                LogUtils.i("questionModels------>" + models);
                if (models == null || models.isEmpty()) {
                    emptyView.showError();
                } else {
                    emptyView.showContent();
                    // The quick test replaces resultList entirely instead of adding to it, because
                    // the server returns every result at once.
                    resultList = models;
                    saveButton.setText(R.string.question_complete);
                    layoutType = 1;
                    resultListView.setAdapter(resultAdapter);
                    resultAdapter.replaceAll(resultList);
                }
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int id) {
                LogUtils.i("onFailure------>" + errorMessage);
                emptyView.showError();
            }
        }, optionStr);
    }

    /**
     * On success it posts SkinTestSuccessEvent and opens MainActivity. On failure it hides the
     * loading view and shows a toast, leaving the user on this screen where the button can be
     * tapped again.
     */
    private void saveResults(String results) {
        showLoadingWithMessage(resources.getString(R.string.question_saving));
        CBeautyQuestionApi.saveQuestion(new ICallback() {
            @Override
            public void onSuccess(Object object, int id) {
                handleSaved((String) object, id);
            }

            public void handleSaved(String str, int id) {
                LogUtils.i("onSuccess------>" + str);
                hideLoading();
                EventBus.getDefault().post(new SkinTestSuccessEvent());
                MainActivity.start(activity);
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int id) {
                LogUtils.i("onFailure------>" + errorMessage);
                hideLoading();
                ToastUtil.showToast(context, getString(R.string.question_save_f));
            }
        }, results);
    }

    /**
     * The onSuccess path does nothing, so the user stays here. The onFailure path leaves the test:
     * a single-question run closes the test screens, and any other run returns to
     * QuestionActivity.
     */
    final void showExitDialog() {
        PromptDialog.showMessageDialogWithNegative(context, getString(R.string.question_tips), getString(R.string.question_later),
                getString(R.string.question_again), new ICallback() {
                    @Override
                    public void onSuccess(Object object, int id) {
                        handleConfirm((String) object, id);
                    }

                    public void handleConfirm(String str, int id) {
                    }

                    @Override
                    public void onFailure(int errorType, String errorMessage, int id) {
                        if (isSingleQuestion()) {
                            finishTest();
                        } else {
                            QuestionActivity.start(context);
                        }
                    }
                });
    }

    /**
     * Finds the first entry whose type equals typeId and reports whether it is not the last entry.
     * With types [1, 2, 3], typeId 2 matches at index 1 and gives true, while typeId 3 matches the
     * last index and gives false. A type that is not in the list, typeId 0, or a null list all
     * give false.
     */
    final boolean hasNextQuestion() {
        boolean hasNext = false;
        if (typeId == 0 || descriptionList == null) {
            return hasNext;
        }
        for (int i = 0; i < descriptionList.size(); i++) {
            if (typeId == descriptionList.get(i).getTypeId()) {
                if (i != descriptionList.size() - 1) {
                    hasNext = true;
                }
                break;
            }
        }
        return hasNext;
    }

    /**
     * Returns the entry after the first one matching typeId; with types [1, 2, 3] and typeId 1, it
     * returns the type-2 entry. When no entry matches before the last, it returns an empty
     * QuestionModel. Callers use it only after hasNextQuestion is true, which guarantees
     * descriptionList is not null.
     */
    final QuestionModel nextQuestion() {
        QuestionModel model;
        for (int i = 0; i < descriptionList.size(); i++) {
            if (typeId == descriptionList.get(i).getTypeId() && i < descriptionList.size() - 1) {
                model = descriptionList.get(i + 1);
                return model;
            }
        }
        model = new QuestionModel();
        return model;
    }

    /**
     * Writes one object per non-null result, with both fields as strings. For example, one result
     * with type 2 and did 5 gives [{"typeId":"2","did":"5"}]. A null or empty list returns null.
     */
    final String buildResultJson() {
        String json = null;
        if (resultList != null && !resultList.isEmpty()) {
            JsonArray jsonArray = new JsonArray();
            for (QuestionModel model : resultList) {
                if (model != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("typeId", model.getTypeId() + "");
                    jsonObject.addProperty("did", model.getDid() + "");
                    jsonArray.add(jsonObject);
                }
            }
            json = jsonArray.toString();
        }
        return json;
    }

    /**
     * True only for a non-quick type when no description list was cached, which means no sequence
     * of types exists to continue through.
     */
    final boolean isSingleQuestion() {
        return typeId != 0 && descriptionList == null;
    }

    /**
     * Finishes this activity, and also the detail and start screens of the test through
     * AppManager, so none of them stay in the back stack.
     */
    final void finishTest() {
        finish();
        AppManager.getInstance().finishActivity(QuestionDetailsActivity.class);
        AppManager.getInstance().finishActivity(QuestionStartActivity.class);
    }

    /**
     * Passes the next type's id and the results gathered so far to QuestionDetailsActivity, which
     * carries the chain one step further.
     */
    final void openDetails() {
        Bundle bundle = new Bundle();
        bundle.putInt("question_typeId", nextQuestion().getTypeId());
        bundle.putSerializable("question_result_list", (Serializable) resultList);
        openActivity(QuestionDetailsActivity.class, bundle);
    }

    /**
     * Uses two row layouts, at index 0 and index 1. Because getLayoutIndex returns the
     * activity-wide layoutType, all rows in one fill share the same layout.
     */
    class ResultAdapter extends HelperAdapter<QuestionModel> {

        public ResultAdapter(Context context) {
            super(context, R.layout.question_complete_result_item, R.layout.question_complete_result1_item);
        }

        @Override
        public void convert(HelperHolder holder, int position, QuestionModel model) {
            switch (layoutType) {
                case 0:
                    // In layout 0, a row with did 0 is labelled "continue test"; any other row is
                    // labelled as a result.
                    if (model.getDid() == 0) {
                        holder.setText(R.id.complete_result_item_title, resources.getString(R.string.question_continue_test));
                    } else {
                        holder.setText(R.id.complete_result_item_title, resources.getString(R.string.question_result));
                    }
                    holder.setText(R.id.complete_result_item_name, model.getName());
                    holder.setText(R.id.complete_result_item_value, model.getResults());
                    break;
                case 1:
                    holder.setText(R.id.complete_result1_item_name, model.getName());
                    holder.setText(R.id.complete_result1_item_value, model.getResults());
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getLayoutIndex(int position, QuestionModel model) {
            return layoutType;
        }
    }
}
