/*
 * Draws a horizontally scrolling bar chart of skin test scores, fetched 30 per page, and reports
 * the chosen record's test history id to an ICallback the caller supplies. refresh resets to page
 * 1 and calls getScoreData. Pulling from the start asks for the next page, and those records are
 * inserted at the front, so older data extends the chart to the left. page, selectedIndex,
 * scoreModels and pageWidth are shared by the network callback, the tap handler and the delayed
 * scroll. initView must run before initData and refresh, since both use the views it looks up.
 */
package com.calsalio.cbeauty.widget.skin;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyMinesApi;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.model.mine.SkinScoreListModel;
import com.calsalio.cbeauty.model.mine.SkinScoreModel;
import com.calsalio.cbeauty.widget.course.CoursePullToRefreshHorizontalScrollView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkinMyRecordView extends BaseView {

    private TextView skinTypeView;

    CoursePullToRefreshHorizontalScrollView refreshScrollView;
    ScoreChartAdapter chartAdapter;
    LinearListView chartListView;
    SkinScoreListModel scoreListModel;

    List<SkinScoreModel> scoreModels;
    /**
     * Position in scoreModels whose bar is drawn with the selected background.
     */
    int selectedIndex;
    /**
     * Page number last requested. It is set to 1 by refresh, raised by a pull and lowered again
     * when a request fails.
     */
    int page;
    ICallback callback;
    /**
     * Chart width after the first page loads; scrollToEnd uses it to offset the scroll once more
     * pages are prepended.
     */
    int pageWidth = 1;

    public SkinMyRecordView(Context context) {
        super(context);
    }

    public SkinMyRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinMyRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.widget_skin_record_layout;
    }

    @Override
    public void initView(View convertView) {
        skinTypeView = (TextView) convertView.findViewById(R.id.skin_type);
        refreshScrollView = (CoursePullToRefreshHorizontalScrollView) convertView.findViewById(R.id.statistics_analysis_chart_refreshscroll);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        chartListView = (LinearListView) convertView.findViewById(R.id.statistics_analysis_chart_listView);
    }

    @Override
    public void initData() {

        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
                ToastUtil.showToast(context, "下拉刷新");
                // No more pages once totalPages is no greater than the current page; the refresh
                // indicator is closed without a request.
                if (scoreListModel != null && scoreListModel.getPager().getTotalPages() <= page) {
                    ToastUtil.showToast(context, getResources().getString(R.string.plan_no_more_data));
                    refreshScrollView.onRefreshComplete();
                } else {
                    page = page + 1;
                    getScoreData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {

            }
        });
        chartListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long
                    id) {
                // Tapping the bar that is already selected does nothing; otherwise the id is
                // reported and every bar is redrawn so only the new one is highlighted.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    if (callback != null) {
                        callback.onSuccess("" + scoreModels.get(position).getTestHistoryId(), 0);
                    }
                    chartAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void refresh() {
        LogUtils.i("SkinRecordView-----initData");
        // Restarting at page 1 makes the response replace the chart instead of adding to it.
        page = 1;

        if (scoreModels == null) {
            scoreModels = new ArrayList<>();
        }
        // The adapter is created and attached once; later refreshes reuse it through replaceAll.
        if (chartAdapter == null) {
            chartAdapter = new ScoreChartAdapter(context);
            chartListView.setAdapter(chartAdapter);
        }
        getScoreData();
    }

    public void setSkinType(String skinType) {
        skinTypeView.setText(skinType);
    }

    final void getScoreData() {

        // Asks for 30 records of the current page, up to the current time.
        CBeautyMinesApi.getSkinScoreList(new ICallback<SkinScoreListModel>() {
            @Override
            public void onSuccess(SkinScoreListModel data, int code) {
                handleRecords(data, code);
            }

            public void handleRecords(SkinScoreListModel data, int code) {
                LogUtils.i("getSkinTestRecord-----onSuccess===" + data.toString());

                if (data.getList() != null && data.getList().size() > 0) {
                    // A code of -100 on page 1 replaces the chart, selects the last bar and
                    // scrolls to the end, but does not notify the callback or close the refresh
                    // indicator.
                    if (page == 1 && code == -100) {
                        scoreListModel = data;
                        // The page is reversed in place before use: [A, B, C] becomes [C, B, A],
                        // and selectedIndex 2 then points at A, the first record the server sent.
                        Collections.reverse(data.getList());
                        scoreModels.clear();
                        scoreModels.addAll(0, data.getList());
                        selectedIndex = data.getList().size() - 1;
                        chartAdapter.replaceAll(scoreModels);

                        scrollToEnd();
                    }
                    // For any other code, page 1 clears the chart and later pages are inserted
                    // ahead of the existing bars. selectedIndex is set from this page's size
                    // alone, so on later pages it points at the last entry of the page just added.
                    if (code != -100) {
                        scoreListModel = data;
                        Collections.reverse(data.getList());
                        if (page == 1) {
                            scoreModels.clear();
                        }
                        scoreModels.addAll(0, data.getList());
                        selectedIndex = data.getList().size() - 1;
                        chartAdapter.replaceAll(scoreModels);

                        scrollToEnd();
                        if (callback != null) {
                            // Reports the id of the selected record, the last element after
                            // reversal, with the server's code.
                            callback.onSuccess("" + data.getList().get(data.getList
                                    ().size() - 1).getTestHistoryId(), code);
                        }
                        refreshScrollView.onRefreshComplete();
                    }
                } else {
                    if (callback != null) {
                        // With an empty or missing list, an empty id is reported so the listener
                        // can handle having no records.
                        callback.onSuccess("", code);
                    }
                    refreshScrollView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                LogUtils.i("getSkinTestRecord-----onfailure===");
                // Undoes the page increment so the next pull asks for the same page again.
                page = page - 1;
                if (callback != null) {
                    callback.onFailure(code, msg, id);
                }
                refreshScrollView.onRefreshComplete();
            }
        }, 30 + "", page + "", DateTime.getCurrentTime() + "");
    }


    /**
     * 滚动至最后一条
     */
    final void scrollToEnd() {
        // After a 100 ms delay the chart is measured and scrolled to x = chart width − pageWidth ×
        // (page − 1) − visible width. On page 1, a 3000 px chart in a 1000 px view scrolls to
        // 2000, its right end. On page 2, with a 6000 px chart, it scrolls to 6000 − 3000 − 1000 =
        // 2000, the right end of the page just prepended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.measureView(chartListView);
                if (page == 1)
                    pageWidth = chartListView.getMeasuredWidth();
                refreshScrollView.getRefreshableView()
                        .scrollTo(chartListView
                                .getMeasuredWidth() - pageWidth * (page - 1) - refreshScrollView.getWidth(), 0);
            }
        }, 100);
    }

    /**
     * The callback receives the selected record's test history id as a string, or an empty string
     * when there are no records.
     */
    public void setICallback(ICallback<String> callback) {
        this.callback = callback;
    }

    /**
     * Renders one bar per score, with a date label, the score value and a bar whose height follows
     * the score.
     */
    class ScoreChartAdapter extends HelperAdapter<SkinScoreModel> {

        public ScoreChartAdapter(Context context) {
            super(context, R.layout.item_skinscore_chart_layout);
        }

        @Override
        public void convert(HelperHolder viewHolder, final int position, SkinScoreModel
                skinScore) {
            View chart_view = viewHolder.getView(R.id.chart_data_value);
            if (skinScore != null) {
                if (!StringUtil.isNull(skinScore.getMeasureTime()))
                    viewHolder.setText(R.id.chart_x_value, DateTime.formatDate(skinScore.getMeasureTime(), "MM/dd"));
                if (!StringUtil.isNull(skinScore.getScore() + ""))
                    viewHolder.setText(R.id.chart_score, skinScore.getScore() + "");
                LinearLayout.LayoutParams layoutParams = (LinearLayout
                        .LayoutParams) chart_view.getLayoutParams();
                // The bar height is 200dp in pixels scaled by score / 100, so a score of 75 gives
                // 150dp and 100 fills the full 200dp.
                layoutParams.height = (int) (DensityUtil.dip2px(mContext, 200.0F) /
                        100.0F * skinScore.getScore());
                chart_view.setLayoutParams(layoutParams);
            }
            // The background is set on every bind so recycled rows drop an old highlight.
            if (selectedIndex == position) {
                chart_view.setBackgroundResource(R.drawable
                        .course_chart_item_selecte_bg);
            } else {
                chart_view.setBackgroundResource(R.drawable.course_chart_item_bg);
            }

        }
    }

}
