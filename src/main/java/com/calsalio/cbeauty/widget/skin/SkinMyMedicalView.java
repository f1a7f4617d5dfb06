/*
 * Shows one skin test's total score and a problem list broken down by face region for the test id
 * it is given. setTestId stores the id and calls refresh, which puts a fresh
 * SkinProblemDataAdapter on the list and, if the id is non-empty, calls loadData. loadData asks
 * CBeautyHomeApi for the record detail. On success it styles the score and fills the list; on
 * failure it fills the list with five default regions. The firstLoad flag, shared by both
 * callbacks, limits the loading screen, the error screen and the SkinTestEvent post to the time
 * before the first success.
 */
package com.calsalio.cbeauty.widget.skin;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.adapter.skin.SkinProblemDataAdapter;
import com.calsalio.cbeauty.api.CBeautyHomeApi;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.model.event.SkinTestEvent;
import com.calsalio.cbeauty.model.skin.SkinAllResult;
import com.calsalio.cbeauty.model.skin.SkinScoreDataItem;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SkinMyMedicalView extends AbstractSkinMyView {

    TextView medicalScoreView;
    private LinearListView problemListView;
    private SkinProblemDataAdapter problemAdapter;
    EmptyView emptyView;
    private String testId;

    /**
     * Stays true until the first successful load; a failure leaves it set, so a retry can still
     * show the loading screen again.
     */
    boolean firstLoad = true;

    public SkinMyMedicalView(Context context) {
        super(context);
    }

    public SkinMyMedicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinMyMedicalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTestId(String testId) {
        this.testId = testId;
        // Each new id starts a new request straight away, through refresh.
        refresh();
    }

    @Override
    public int getLayoutID() {
        return R.layout.skin_my_medical;
    }

    @Override
    public void initView(View convertView) {
        medicalScoreView = (TextView) findView(R.id.medical_scroe);
        problemListView = (LinearListView) findView(R.id.problemlistview);

        // Shows a score of "0" until real data arrives.
        medicalScoreView.setText(buildScoreText("0"));
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setContentView(findView(R.id.content_layout));
        // The listeners receive this view and a method name, so renaming loadData
        // may break these retries.
        emptyView.setErrorClickListener(this, "loadData");
        emptyView.setEmptyClickListener(this, "loadData");
    }

    /**
     * Splits the formatted text around the first occurrence of the score. The text before it is
     * drawn at 16dp in the describe colour, the score at 40dp in color_00, and the text after it
     * at 16dp again. Because the ranges end at scoreIndex − 1 and restart at scoreIndex + length +
     * 1, the single character on each side of the score gets no span. For example, with score "85"
     * at index 6 in a 12-character text, the spans are 0–5, 6–8 and 9–12.
     */
    final SpannableString buildScoreText(String score) {
        String wholetext = String.format(context.getString(R.string.today_skin_scroe), score);
        int scoreIndex = wholetext.indexOf(score);
        SpannableString whloes = new SpannableString(wholetext);
        whloes.setSpan(new AbsoluteSizeSpan(16, true), 0,
                scoreIndex - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        whloes.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                        .home_weather_describe)), 0,
                scoreIndex - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        whloes.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .color_00)), scoreIndex,
                scoreIndex + score.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        whloes.setSpan(new AbsoluteSizeSpan(40, true), scoreIndex,
                scoreIndex + score.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        whloes.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                        .home_weather_describe)), scoreIndex + score.length() +
                        1, wholetext.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        whloes.setSpan(new AbsoluteSizeSpan(16, true), scoreIndex + score
                        .length() +
                        1, wholetext.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return whloes;
    }

    @Override
    public void initData() {
    }

    @Override
    public void refresh() {

        // A new adapter on each refresh drops whatever the list showed for the previous id.
        problemAdapter = new SkinProblemDataAdapter(context);
        problemListView.setAdapter(problemAdapter);
        if (!StringUtil.isEmpty(testId))
            loadData();
    }

    /**
     * Marks each server item as type 1 and inserts one type-0 item at the front, which the adapter
     * shows as a leading row. This changes the list that is passed in.
     */
    private void showProblemList(List<SkinScoreDataItem> items) {
        for (SkinScoreDataItem item : items) {
            item.setItemtype(1);
        }
        SkinScoreDataItem common = new SkinScoreDataItem(0);
        items.add(0, common);
        problemAdapter.setData(items);
    }

    public void loadData() {
        if (!StringUtil.isEmpty(testId)) {
            // The loading screen appears only before the first success, so later reloads keep the
            // current content on screen.
            if (firstLoad)
                emptyView.showLoading();
            CBeautyHomeApi.getSkinTestRecordDetail(new ICallback<SkinAllResult>() {
                @Override
                public void onSuccess(SkinAllResult data, int code) {
                    emptyView.showContent();
                    // The event is posted once per view, on the first successful load, and carries
                    // the result's question flag.
                    if (firstLoad)
                        EventBus.getDefault().post(new SkinTestEvent(true, data.isQuestionFlag()));
                    firstLoad = false;
                    medicalScoreView.setText(buildScoreText(data.getTestScore() + ""));
                    List<SkinScoreDataItem> data_items = data.getScoreDataList();
                    // With no region data, the list falls back to the five default regions so it
                    // is never left empty.
                    if (data_items == null || data_items.isEmpty()) {
                        showProblemList(defaultProblemItems());
                    } else {
                        showProblemList(data_items);
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    // The error screen is shown only if nothing has loaded yet. Either way, the
                    // list below it gets the default regions.
                    if (firstLoad)
                        emptyView.showError();
                    List<SkinScoreDataItem> data_items = defaultProblemItems();
                    showProblemList(data_items);
                }
            }, testId);
        }
    }

    /**
     * Builds five placeholder items, one per face-region name string, in this order: forehead,
     * nose, mandible, left face, right face.
     */
    final List<SkinScoreDataItem> defaultProblemItems() {
        List<SkinScoreDataItem> items = new ArrayList<SkinScoreDataItem>();
        items.add(new SkinScoreDataItem(context.getString(R.string
                .home_skin_data_part_forehead)));
        items.add(new SkinScoreDataItem(context.getString(R.string
                .home_skin_data_part_nose)));
        items.add(new SkinScoreDataItem(context.getString(R.string
                .home_skin_data_part_mandible)));
        items.add(new SkinScoreDataItem(context.getString(R.string
                .home_skin_data_part_left_face)));
        items.add(new SkinScoreDataItem(context.getString(R.string
                .home_skin_data_part_right_face)));
        return items;
    }
}
