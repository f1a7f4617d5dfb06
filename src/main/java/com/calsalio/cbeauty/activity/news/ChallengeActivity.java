/*
 * Shows one daily beauty quiz question and checks the user's answer. loadChallenge fetches the
 * question for the current date and puts a blank bean at the front of its option list, so
 * ChallengeAdapter can draw the question title as row 0. Tapping a row toggles that option's mark,
 * clearing the others first for a single-choice question, and the footer submit button is enabled
 * while any option is marked. Submitting compares every mark with its answer flag. It then fills
 * the result dialog built in initView with an icon, a message, the analysis text and the correct
 * options.
 */
package com.calsalio.cbeauty.activity.news;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyNewsApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.model.news.ChallengeModel;
import com.calsalio.cbeauty.widget.CommonPopDialog;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;

import java.util.List;

/**
 * 美妆挑战
 */
public class ChallengeActivity extends BaseCbueatyActivity {


    /**
     * Views inside the result dialog layout; they are looked up once in initView and refilled by
     * showResult each time the dialog opens.
     */
    private LinearLayout optionContainer;
    private ImageView dialogImage;
    private TextView dialogResult;
    private TextView analysisText;
    private ImageView closeButton;

    private ListView listView;
    Button submitButton;
    EmptyView emptyView;
    ChallengeAdapter adapter;
    CommonPopDialog popDialog;
    /**
     * The last loaded question; the adapter header and showResult read its title, type and
     * analysis from here.
     */
    ChallengeModel challenge;
    /**
     * Options of challenge with the blank header bean at index 0, so real options start at index
     * 1, which is why the mark and answer loops begin there. It stays null until the first
     * successful load.
     */
    List<ChallengeModel.BeautyChallengeOptionsBean> options;
    /**
     * 是否单选题
     */
    boolean singleChoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        setStatusBarTransparent(false);
    }

    @Override
    protected void initView() {
        titleBar2.setTitleText(getString(R.string.fu_challenge));
        //挑战列表
        listView = findView(R.id.challenge_lv);
        //提交按钮
        View footerView = LayoutInflater.from(context).inflate(R.layout.challenge_item_bottom,null);
        // The submit button sits in a list footer, so it scrolls along after the last option
        // instead of staying fixed on screen.
        submitButton = findChildView(footerView,R.id.challenge_item_bottom_submit);
        listView.addFooterView(footerView);
        //缺省页
        emptyView = findView(R.id.empty_view);
        emptyView.setContentView(listView);
        // Names loadChallenge as a string for the retry action, so this text must follow any
        // rename of that method.
        emptyView.setErrorClickListener(this, "loadChallenge");
        //结果弹窗
        CommonPopDialog.Builder builder = new CommonPopDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.challenge_dialog, null);
        closeButton = findChildView(layout, R.id.challenge_dialog_close);
        dialogImage = findChildView(layout, R.id.challenge_dialog_iv);
        dialogResult = findChildView(layout, R.id.challenge_dialog_result);
        optionContainer = findChildView(layout, R.id.challenge_dialog_option);
        analysisText = findChildView(layout, R.id.challenge_dialog_analysis);
        builder.setView(layout);
        // Fixed dialog size of 273 by 406 dp, converted to pixels for the current screen density.
        popDialog = builder.buildWithSize((int) ViewUtil.dpToPx(context, 273),
                (int) ViewUtil.dpToPx(context, 406));
    }

    @Override
    protected void initData() {
        //选项标记
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第一项为头部,不用标记
                if (position == 0 || options == null || position >= options.size()) return;
                //单选题先清空已有标记
                if (singleChoice) {
                    // Because marks are cleared before val is read, tapping the already marked
                    // option in single choice leaves it marked: the clear sets it false, val reads
                    // false, and the toggle sets it true again.
                    clearMarks();
                }
                // Adapter position matches the options index because loadChallenge inserts a blank
                // header bean at index 0; the list footer has a higher position and returns above.
                boolean val = options.get(position).isMark();
                options.get(position).setMark(!val);
                adapter.notifyDataSetChanged();

                //设置按钮是否可点击
                if (hasMarkedOption()) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(Color.parseColor("#66FFFFFF"));
                }
            }
        });
        //提交监听
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is shown unless at least one real option is marked.
                if (hasMarkedOption()) {
                    boolean result = isAnswerCorrect();
                    if (!result) {
                        showResult(R.mipmap.challenge_answer_wrong, getString(R.string.news_answer_wrong));
                    } else {
                        showResult(R.mipmap.challenge_answer_right, getString(R.string.news_answer_right));
                    }
                }
            }
        });
        //结果弹窗监听
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
            }
        });
    }

    @Override
    protected void initListener() {
        emptyView.showContent();
        adapter = new ChallengeAdapter(context);
        listView.setAdapter(adapter);
        loadChallenge();
    }

    /**
     * Shows the loading state, then requests the challenge for DateTime.currentDate() turned into
     * a string; the callback switches the empty view to empty, content or error.
     */
    private void loadChallenge() {
        emptyView.showLoading();
        CBeautyNewsApi.getBeautyChallenge(new ICallback<ChallengeModel>() {
            @Override
            public void onSuccess(ChallengeModel model, int status) {
                LogUtils.i("model------>" + model);
                // A missing model, or an option list that is null or empty, counts as no
                // challenge, so no header is inserted and options keeps its previous value.
                if (model == null || model.getBeautyChallengeOptions() == null || model.getBeautyChallengeOptions().isEmpty()) {
                    emptyView.showEmpty();
                    return;
                }
                emptyView.showContent();
                challenge = model;
                options = model.getBeautyChallengeOptions();
                //判断是否单选
                singleChoice = model.getQuestionType() == 0;
                //添加一个头部项
                options.add(0, new ChallengeModel.BeautyChallengeOptionsBean());
                adapter.replaceAll(options);
            }

            @Override
            public void onFailure(int code, String s, int requestId) {
                LogUtils.i("s------>" + s);
                emptyView.showError();
            }
        }, DateTime.currentDate()+"");
    }

    /**
     * 清空所有的mark
     */
    final void clearMarks() {
        if (options == null || options.isEmpty()) return;
        // Starts at 1 so the header bean is never touched.
        for (int i = 1; i < options.size(); i++) {
            options.get(i).setMark(false);
        }
    }

    /**
     * 是否做了选项选择
     */
    final boolean hasMarkedOption() {
        if (options == null || options.isEmpty()) return false;
        // Stops at the first marked real option and skips the header bean.
        for (int i = 1; i < options.size(); i++) {
            if (options.get(i).isMark()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断答案是否对
     */
    final boolean isAnswerCorrect() {
        if (options == null || options.isEmpty()) return false;
        // Correct only when each real option's mark equals its answer flag. With answers at 1 and
        // 3, marking only 1 fails on 3, and marking 1, 2 and 3 fails on 2.
        for (int i = 1; i < options.size(); i++) {
            if (options.get(i).isMark() != options.get(i).isAnswer()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示答案
     */
    private void showResult(int resId, String responseMsg) {
        dialogImage.setImageResource(resId);
        dialogResult.setText(responseMsg);
        // Reads challenge, which is set once options load; submitting needs marked rows, and rows
        // exist only after a load.
        analysisText.setText(challenge.getQuestionAnalysis());
        // Old answer rows are removed first because the same dialog layout is reused on every
        // submit.
        optionContainer.removeAllViews();
        // Lists every option flagged as an answer, whether or not the user marked it.
        for (ChallengeModel.BeautyChallengeOptionsBean bean : options) {
            if (bean.isAnswer()) optionContainer.addView(createAnswerView(bean.getTitle()));
        }
        popDialog.show();
    }

    /**
     * 创建答案的view,没有用adapter
     */
    private View createAnswerView(String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.challenge_answer, null);
        TextView text = findChildView(view, R.id.challenge_answer_value);
        if (title != null)
            text.setText(title.split(":")[0]);
        return view;
    }

    /**
     * Draws the option list with two row layouts, the question header and an option row, picked
     * per position by getLayoutIndex.
     */
    class ChallengeAdapter extends HelperAdapter<ChallengeModel.BeautyChallengeOptionsBean> {

        public ChallengeAdapter(Context context, int... layoutIds) {
            // The layout order sets the indexes that getLayoutIndex returns: 0 for the header
            // layout and 1 for the option row.
            super(context, R.layout.challenge_item_header, R.layout.challenge_item);
        }

        @Override
        public void convert(HelperHolder holder, int position, ChallengeModel.BeautyChallengeOptionsBean data) {
            //设置头部
            if (position == 0) {
                // Header text is the question title followed by a bracketed single or multiple tag
                // that follows singleChoice.
                holder.setText(R.id.challenge_item_title,
                        singleChoice ? challenge.getQuestionTitle() + "（" + getString(R.string.news_single) + "）" :
                                challenge.getQuestionTitle() + "（" + getString(R.string.news_multiple) + "）");
            /**
             * 设置挑战内容
             */
            } else {
                if (data.getTitle() != null) holder.setText(R.id.challenge_item_option, data.getTitle());
                //有图片,无图片处理
                if (data.getImageUrl() != null && !data.getImageUrl().isEmpty()) {
                    holder.setVisible(R.id.challenge_item_draweeView, true);
                    holder.setVisible(R.id.challenge_item_line, false);
                    holder.setImageUrl(R.id.challenge_item_draweeView,data.getImageUrl());
                } else {
                    holder.setVisible(R.id.challenge_item_draweeView, false);
                    holder.setVisible(R.id.challenge_item_line, true);
                }
                //多选,一直显示对钩,单选,则不然
                if (singleChoice) {
                    holder.setVisible(R.id.challenge_item_mark, data.isMark());
                } else {
                    holder.setVisible(R.id.challenge_item_mark, true);
                }
                // The selected state drives the mark icon's look, so in multiple choice an
                // unmarked row still shows the icon, unselected.
                holder.getView(R.id.challenge_item_mark).setSelected(data.isMark());
            }
        }
        @Override
        public int getLayoutIndex(int position, ChallengeModel.BeautyChallengeOptionsBean data) {
            return position == 0 ? 0 : 1;
        }
    }
}
