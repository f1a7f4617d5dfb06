/*
 * Shows the user's saved result for each test type and lets them change it before uploading.
 * loadResults fills resultList and snapshots each entry's resultId into originalResultIds. Tapping
 * a row records selectedIndex and opens a bottom dialog listing that type's possible results. A
 * choice there overwrites the row's resultId locally, while the header row starts the test again
 * instead. collectChangedResults compares the current ids with the snapshot, and that diff drives
 * both the save button and back handling. A retaken test reports back through a
 * QuestionResultEvent that updates the selected row, and a successful upload posts
 * SkinTestSuccessEvent and closes.
 */
package com.calsalio.cbeauty.activity.question;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyQuestionApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.model.event.QuestionResultEvent;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.question.QuestionModel;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CustomListView;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class QuestionResultActivity extends BaseCbueatyActivity {
    /**
     * 皮肤测试列表ListView
     */
    private LinearListView listView;
    /**
     * 弹出框自定义ListView
     */
    private CustomListView dialogListView;
    /**
     * resultAdapter lists one row per test type, and dialogAdapter lists the options of the row at
     * selectedIndex.
     */
    ResultAdapter resultAdapter;
    DialogAdapter dialogAdapter;
    /**
     * 测试结果列表
     */
    List<QuestionModel> resultList;
    /**
     * 自定义弹出框
     */
    CommonBottomDialog optionDialog;
    /**
     * 选择的选项索引
     */
    int selectedIndex;
    /**
     * 修改前结果Id数组
     */
    int[] originalResultIds;
    /**
     * Its reload target is loadResults, named as a string in initView.
     */
    EmptyView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turned on so that onEventMainThread can receive QuestionResultEvent.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_result);
        setTitleBarOnTop(true);
        addStatusBarPadding(true);
    }

    @Override
    protected void initView() {
        titleBar2.setTitleText(R.string.question_result);
        titleBar2.setTitleBarBackgroundColor(Color.TRANSPARENT);
        listView = (LinearListView)findView(R.id.question_result_lv);
        emptyView = (EmptyView)findView(R.id.empty_view);
        emptyView.bindContentView(listView);
        // The method is named as a string, so renaming loadResults means updating this call.
        emptyView.setReloadMethod(this, "loadResults");
        // The dialog and its list are built once here and reused for every row tap.
        optionDialog = new CommonBottomDialog(context);
        //弹出框listview
        View dialog = LayoutInflater.from(context).inflate(R.layout.question_result_dialog, null);
        dialogListView = (CustomListView)dialog.findViewById(R.id.question_result_dialog_lv);
        //弹出框listview头布局
        View header = LayoutInflater.from(context).inflate(R.layout.question_result_dialog_header, null);
        // The header takes dialog position 0, so the item click handler shifts option positions by
        // one.
        dialogListView.addHeaderView(header);
        optionDialog.setViewContent(dialog);
    }

    @Override
    protected void initData() {
        titleBar2.getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        // The right layout stays empty until loadResults adds the save label, but the listener is
        // set now. With no changes, saveResults only shows a toast.
        titleBar2.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveResults();
            }
        });
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                //显示自定义弹出框
                selectedIndex = position;
                // selectedIndex must be set before the dialog shows, because DialogAdapter and the
                // dialog click handler both read it.
                dialogAdapter.replaceAll(resultList.get(position).getList());
                optionDialog.show();
            }
        });
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                optionDialog.hide();
                if (position == 0) {
                    //跳转至问题集
                    Bundle bundle = new Bundle();
                    // Retakes the test for this row. A QuestionResultEvent that comes back later
                    // updates the row at selectedIndex if its type id matches.
                    bundle.putInt("question_typeId", resultList.get(selectedIndex).getTypeId());
                    openActivity(QuestionStartActivity.class, bundle);
                } else {
                    // Skips the header, so dialog position 2 is options index 1. Only the local
                    // model changes; nothing is uploaded until saveResults.
                    int did = resultList.get(selectedIndex).getList().get(position - 1).getDid();
                    resultList.get(selectedIndex).setResultId(did);
                    resultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Both adapters are created before loadResults so that its callback can fill
        // resultAdapter.
        resultAdapter = new ResultAdapter(context);
        listView.setAdapter(resultAdapter);
        dialogAdapter = new DialogAdapter(context);
        dialogListView.setAdapter(dialogAdapter);
        loadResults();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 处理返回事件
     */
    final void handleBack() {
        //监测结果是否改变
        JsonArray array = collectChangedResults();
        // Any unsaved change asks first; with none, the screen just closes.
        if (array.size() != 0) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    /**
     * 显示保存对话框
     */
    private void showSaveDialog() {
        String cancel = getString(R.string.cancel);
        String sure = getString(R.string.sure);
        String message = getString(R.string.question_dialog_save);
        // The success callback closes the screen without uploading, which discards the edits. The
        // failure callback does nothing and leaves the screen open.
        PromptDialog.showMessageDialogWithNegative(context, message, cancel, sure, new ICallback() {
            @Override
            public void onSuccess(Object data, int code) {
                onSaveSuccess(((String)data), code);
            }

            public void onSaveSuccess(String s, int code) {
                finish();
            }

            @Override
            public void onFailure(int code, String s, int index) {
            }
        });
    }

    /**
     * 加载皮肤测试列表
     */
    private void loadResults() {
        emptyView.showLoading();
        CBeautyQuestionApi.getQuestionResult(new ICallback() {
            @Override
            public void onSuccess(Object data, int code) {
                showResults(((List<QuestionModel>)data), code);
            }

            public void showResults(List<QuestionModel> list, int code) {
                LogUtils.i("list------>" + list);
                if (list == null || list.isEmpty()) {
                    emptyView.showEmpty();
                } else {
                    emptyView.showContent();
                    //动态添加 保存结果
                    if (titleBar2.getRightLayout().getChildCount() == 0) {
                        addTitleText(getString(R.string.question_save));
                        titleBar2.setRightGravity(Gravity.CENTER, Gravity.CENTER);
                    }
                    //更新视图
                    resultList = list;
                    resultAdapter.replaceAll(resultList);
                    // Snapshot of each row's resultId, with the same length and order as
                    // resultList, since collectChangedResults compares by index. A reload replaces
                    // both together.
                    originalResultIds = new int[resultList.size()];
                    for (int i = 0; i < resultList.size(); i++) {
                        originalResultIds[i] = resultList.get(i).getResultId();
                        LogUtils.i("mResultIds------>" + originalResultIds[i]);
                    }
                }
            }

            @Override
            public void onFailure(int code, String s, int index) {
                emptyView.showError();
            }
        });
    }

    /**
     * 保存测试结果
     */
    final void saveResults() {
        JsonArray array = collectChangedResults();
        if (array.size() != 0) {
            // Only the changed rows are uploaded, as a JSON string.
            showLoadingWithMessage(resources.getString(R.string.question_saving));
            CBeautyQuestionApi.updateQuestionResult(new ICallback() {
                @Override
                public void onSuccess(Object data, int code) {
                    onSaveSuccess(((String)data), code);
                }

                public void onSaveSuccess(String s, int code) {
                    LogUtils.i("onSuccess------>" + s);
                    hideLoading();
                    // Tells subscribers that the results changed before this screen closes.
                    EventBus.getDefault().post(new SkinTestSuccessEvent());
                    finish();
                }

                @Override
                public void onFailure(int code, String s, int index) {
                    LogUtils.i("onFailure------>" + s);
                    hideLoading();
                    // On failure the local edits and the snapshot stay as they were, so saving
                    // again sends the same diff.
                    ToastUtil.showToast(context, getString(R.string.question_save_f));
                }
            }, array.toString());
        } else {
            ToastUtil.showToast(context, getString(R.string.question_unmodified));
        }
    }

    /**
     * 收集修改过的问题结果
     */
    private JsonArray collectChangedResults() {
        JsonArray jsonArray = new JsonArray();
        // A null or empty resultList yields an empty array, so back simply finishes before
        // anything has loaded.
        if (resultList != null && resultList.size() != 0) {
            for (int i = 0; i < resultList.size(); i++) {
                // The qid key carries the row's type id, and both values are sent as strings. For
                // example, type 3 changed from result 5 to 7 gives {"qid":"3","option":"7"}.
                int qid = resultList.get(i).getTypeId();
                int did = resultList.get(i).getResultId();
                LogUtils.i("did------>" + originalResultIds[i] + " " + did);
                if (did != originalResultIds[i]) {
                    JsonObject object = new JsonObject();
                    object.addProperty("qid", qid + "");
                    object.addProperty("option", did + "");
                    jsonArray.add(object);
                }
            }
        }
        LogUtils.i("jsonArray------>" + jsonArray);
        return jsonArray;
    }

    /**
     * 选择问题测试结果
     */
    public void onEventMainThread(QuestionResultEvent event) {
        LogUtils.i("event------>" + event);
        // Applies to the row tapped last; if the event's type id differs, nothing changes.
        QuestionModel model = resultList.get(selectedIndex);
        if (model.getTypeId() == event.getTypeId()) {
            model.setResultId(event.getDid());
            resultAdapter.notifyDataSetChanged();
        }
    }

    private String getResultName(QuestionModel model) {
        // Returns the dname whose did equals the row's resultId, or an empty string when none
        // matches.
        for (QuestionModel.ListBean listBean : model.getList()) {
            if (model.getResultId() == listBean.getDid()) {
                return listBean.getDname();
            }
        }
        return "";
    }

    /**
     * 问题测试结果列表Adapter
     */
    class ResultAdapter extends HelperAdapter<QuestionModel> {

        public ResultAdapter(Context context) {
            super(context, R.layout.question_result_item);
        }

        @Override
        public void convert(HelperHolder holder, int position, QuestionModel model) {
            holder.setText(R.id.result_item_name, model.getName());
            holder.setText(R.id.result_item_result, getResultName(model));
        }
    }

    /**
     * Lists the options of the row at selectedIndex, refilled on each row tap.
     */
    class DialogAdapter extends HelperAdapter<QuestionModel.ListBean> {

        public DialogAdapter(Context context) {
            super(context, R.layout.question_result_dialog_item);
        }

        @Override
        public void convert(HelperHolder holder, int position, QuestionModel.ListBean bean) {
            holder.setText(R.id.result_dialog_item_dec, bean.getDname());
            // Shows the select mark only on the option matching the row's current resultId, so
            // after a choice the mark sits on the new option when the dialog next opens.
            if (resultList.get(selectedIndex).getResultId() == bean.getDid()) {
                holder.setVisible(R.id.result_dialog_item_select, true);
            } else {
                holder.setVisible(R.id.result_dialog_item_select, false);
            }
        }
    }
}
