/*
 * Shows a user's course statistics as animated counters for time, count and days, with a
 * horizontally scrolling chart of daily values beside a time axis. On creation it fills the chart
 * with 30 zero-valued days ending today. refresh() loads page 1, and each pull from the start
 * loads the next page through CBeautyCourseApi. Each response goes to updateStatistics, which sets
 * the counters, replaces or prepends chart data, derives the axis maximum and labels, and scrolls
 * the chart. pageIndex, graphDataList and the last applied statisticsModel are shared across these
 * steps.
 */
package com.calsalio.cbeauty.widget.course;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.adapter.course.CourseChartAdapter;
import com.calsalio.cbeauty.api.CBeautyCourseApi;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.common.widget.textcounter.CounterView;
import com.calsalio.cbeauty.common.widget.textcounter.Formatter;
import com.calsalio.cbeauty.model.course.CourseStatisticsModel;
import com.calsalio.cbeauty.model.event.CourseLoadingEvent;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StatisticsView extends BaseView {
    /**
     * The axis divides maxY by LABEL_COUNT - 1 = 3, which is why computeAxisMax rounds up to a
     * multiple of 3.
     */
    public static final int LABEL_COUNT = 4;
    /**
     * Days per page: the length of the placeholder list and the first and third request arguments.
     */
    public static final int DAY_COUNT = 30;

    private CounterView hoursView;
    private CounterView minutesView;
    private CounterView numberView;
    private CounterView dayView;
    CoursePullToRefreshHorizontalScrollView refreshScrollView;
    LinearListView listView;
    private CourseVerticalAxisView verticalAxis;

    private CourseChartAdapter chartAdapter;
    private CourseStatisticsModel statisticsModel;
    private List<CourseStatisticsModel.GraphData> graphDataList;
    private List<String> axisLabels;
    /**
     * 1-based page of history; it is incremented before a pull request and restored on failure.
     */
    int pageIndex = 1;

    public StatisticsView(Context context) {
        super(context);
    }

    public StatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.widget_course_statistics_layout;
    }

    @Override
    public void initView(View view) {
        hoursView = (CounterView) findView(R.id.statistics_hours);
        minutesView = (CounterView) findView(R.id.statistics_minutes);
        numberView = (CounterView) findView(R.id.statistics_number);
        dayView = (CounterView) findView(R.id.statistics_day);
        refreshScrollView = (CoursePullToRefreshHorizontalScrollView) findView(R.id.statistics_analysis_chart_refreshscroll);
        //设置从起始端拉动加载更多
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = (LinearListView) findView(R.id.statistics_analysis_chart_listView);
        verticalAxis = (CourseVerticalAxisView) findView(R.id.statistics_analysis_chart_verticalAxis);
        initData4();
    }

    /**
     * Each call replaces the formatter and animates from 0 to endValue. The formatter truncates
     * the animated float to an int and ignores the in and out strings.
     */
    private void setupCounter(CounterView counterView, final String unit, int endValue) {
        counterView.setFormatter(new Formatter() {
            @Override
            public SpannableString format(String in, String out, float value) {
                return buildUnitSpan(unit, String.valueOf((int) value));
            }
        });
        counterView.setStartValue(0);
        counterView.setEndValue(endValue);
        counterView.start();
    }

    /**
     * 最近存储30天内的数据
     */
    private void initData4() {
        // Hours stay hidden until a response totals at least an hour.
        this.hoursView.setVisibility(View.GONE);
        setupCounter(minutesView, context.getString(R.string.minutes), 0);
        setupCounter(numberView, context.getString(R.string.number), 0);
        setupCounter(dayView, context.getString(R.string.day), 0);

        chartAdapter = new CourseChartAdapter(context);
        listView.setAdapter(chartAdapter);
        graphDataList = new ArrayList<CourseStatisticsModel.GraphData>();
        String date;
        // i runs from 30 down to 1, so the dates go from 29 days ago to today, oldest first, which
        // puts today at the end of the list.
        for (int i = DAY_COUNT; i > 0; i--) {
            date = DateTime.formatDate(DateTime.minusDays(StringUtil.getCurrentDate(), i - 1), "MM/dd");
            graphDataList.add(new CourseStatisticsModel.GraphData(date, 0));
        }
        // With all values zero the maximum is 0, and every axis label reads 00:00.
        updateAxisLabels(computeAxisMax(graphDataList));
        chartAdapter.setData(graphDataList);
        scrollToLatest();
    }


    @Override
    public void initData() {

        // The view pulls from the start, so this listener always asks for the next page rather
        // than page 1.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HorizontalScrollView>() {
             @Override
             public void onRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
                 requestData(true);
             }
        });
    }

    private void scrollToLatest() {
        // Runs 200 ms later and measures listView itself, so the width reflects the data just set.
        refreshScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.measureView(listView);
                // The target x is width * (2 - pageIndex). Page 1 gives the full width, which
                // HorizontalScrollView clamps to its right end. Page 2 gives 0, the left end where
                // prepended data sits. Later pages give negative values, which clamp to 0.
                refreshScrollView.getRefreshableView().scrollTo(listView.getMeasuredWidth() - listView.getMeasuredWidth() * (pageIndex - 1), 0);
            }
        }, 200);
    }

    /**
     * true moves to the next page; false restarts at page 1.
     */
    private void requestData(boolean isNext) {
        if (isNext) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        // 已登录则请求数据；未登录时第一页清空显示，否则跳转登录
        if (LoginManager.isLoggedIn()) {
            //按页获取统计数据
            CBeautyCourseApi.getGeneralStatistics(new ICallback<CourseStatisticsModel>() {

                @Override
                public void onSuccess(CourseStatisticsModel result, int statusCode) {
                    LogUtils.i("getCourseStatisticsData onSuccess:" + result);
                    // A -100 status skips the loading event and onRefreshComplete, and
                    // updateStatistics then changes nothing either.
                    if (statusCode != -100) {
                        // The loading event carries 1 when a request finishes and 0 when it fails.
                        EventBus.getDefault().post(new CourseLoadingEvent(1));
                        refreshScrollView.onRefreshComplete();
                    }
                    updateStatistics(result, statusCode);
                }

                @Override
                public void onFailure(int errorCode, String message, int statusCode) {
                    LogUtils.i("getCourseStatisticsData onFail:" + message);
                    EventBus.getDefault().post(new CourseLoadingEvent(0));
                    refreshScrollView.onRefreshComplete();
                    // Undoes the increment so the next pull asks for the same page; page 1 is
                    // never lowered.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }, String.valueOf(DAY_COUNT), String.valueOf(pageIndex), String.valueOf(DAY_COUNT));

        } else {
            // When logged out, page 1 resets to the zero placeholder and zero counters, while a
            // pull for more ends the refresh and opens the login screen instead.
            if (pageIndex == 1) {
                LogUtils.i("is not login!");
                // The placeholder is rebuilt only when the list exists and has at least 30
                // entries, so this step is skipped after onDetachedFromWindow nulls the list.
                if (graphDataList != null && graphDataList.size() >= DAY_COUNT) {
                    graphDataList.clear();
                    String date;
                    for (int i = DAY_COUNT; i > 0; i--) {
                        date = DateTime.formatDate(DateTime.minusDays(StringUtil.getCurrentDate(), i - 1), "MM/dd");
                        graphDataList.add(new CourseStatisticsModel.GraphData(date, 0));
                    }
                    updateAxisLabels(computeAxisMax(graphDataList));
                    chartAdapter.setData(graphDataList);
                    scrollToLatest();
                }

                // Clearing the cached model makes the next logged-in response compare as new.
                statisticsModel = null;
                this.hoursView.setVisibility(View.GONE);
                setupCounter(minutesView, context.getString(R.string.minutes), 0);
                setupCounter(numberView, context.getString(R.string.number), 0);
                setupCounter(dayView, context.getString(R.string.day), 0);

                EventBus.getDefault().post(new CourseLoadingEvent(1));
                refreshScrollView.onRefreshComplete();
            } else {
                refreshScrollView.onRefreshComplete();
                LoginActivity.launch(context);
            }
        }
    }

    @Override
    public void refresh() {
        requestData(false);
    }

    /**
     * Counters update for any non-null result whose status is not -100. The chart updates only
     * when the result's toString differs from the last applied model.
     */
    private void updateStatistics(CourseStatisticsModel statisticsModel, int code) {
        if (statisticsModel != null) {
            if (code != -100) {
                if (statisticsModel.getTotalTime() >= 3600) {
                    this.hoursView.setVisibility(View.VISIBLE);
                    setupCounter(this.hoursView, this.context.getString(R.string.hour), statisticsModel.getTotalTime() / 3600);
                    // totalTime is treated as seconds. Example: 3725 gives 1 hour with remainder
                    // 125, then 125 / 60 = 2, plus 0 because 5 < 30, so 2 minutes. A remainder of
                    // 90 would round up to 2.
                    int time = statisticsModel.getTotalTime() % 3600;
                    time = time / 60 + (time % 60 >= 30 ? 1 : 0);
                    setupCounter(minutesView, this.context.getString(R.string.minute), time);
                } else if (statisticsModel.getTotalTime() >= 60 && statisticsModel.getTotalTime() < 3600) {
                    this.hoursView.setVisibility(View.GONE);
                    int time = statisticsModel.getTotalTime();
                    time = time / 60 + (time % 60 >= 30 ? 1 : 0);
                    setupCounter(minutesView, this.context.getString(R.string.minutes), time);
                } else if (statisticsModel.getTotalTime() > 0 && statisticsModel.getTotalTime() < 60) {
                    this.hoursView.setVisibility(View.GONE);
                    setupCounter(minutesView, this.context.getString(R.string.minutes), 1);
                } else {
                    this.hoursView.setVisibility(View.GONE);
                    setupCounter(minutesView, this.context.getString(R.string.minutes), 0);
                }

                setupCounter(numberView, this.context.getString(R.string.number), statisticsModel.getTotalCount());
                setupCounter(dayView, this.context.getString(R.string.day), statisticsModel.getTotalDay());
            }

            // A repeat of the same response is skipped entirely, including the no-more-data toast.
            if (this.statisticsModel == null || !this.statisticsModel.toString().equals(statisticsModel.toString())) {
                if (code != -100) {
                    this.statisticsModel = statisticsModel;
                    if (statisticsModel.getList() != null && statisticsModel.getList().size() > 0) {
                        if (graphDataList == null) {
                            graphDataList = new ArrayList<CourseStatisticsModel.GraphData>();
                        }
                        // Page 1 replaces the list. Later pages insert each entry at index i, so
                        // the new batch keeps its order in front of the existing data. Example:
                        // [d1..d30] plus [e1..e30] becomes [e1..e30, d1..d30].
                        if (pageIndex == 1) {
                            graphDataList.clear();
                            for (int i = 0; i < statisticsModel.getList().size(); i++) {
                                graphDataList.add(new CourseStatisticsModel.GraphData(DateTime.formatDate(statisticsModel.getList().get(i).getDate(), "MM/dd"), statisticsModel.getList().get(i).getValue()));
                            }
                        } else {
                            for (int i = 0; i < statisticsModel.getList().size(); i++) {
                                graphDataList.add(i, new CourseStatisticsModel.GraphData(DateTime.formatDate(statisticsModel.getList().get(i).getDate(), "MM/dd"), statisticsModel.getList().get(i).getValue()));
                            }
                        }
                        // The adapter gets the same rounded maximum that the axis labels use.
                        int maxY = computeAxisMax(graphDataList);
                        updateAxisLabels(maxY);
                        chartAdapter.setMaxValue(maxY);
                        chartAdapter.setData(graphDataList);
                        scrollToLatest();
                    } else {
                        ToastUtil.showToast(this.context, this.context.getString(R.string.plan_no_more_data));
                    }
                }
            }
        }
    }

    /**
     * unit is a format pattern, and the spans assume the value comes first: the 28 dp span covers
     * 0 to text.length and the 16 dp span covers the rest. Example: "%s min" with "12" gives "12
     * min", with "12" large. Returns null when either string is empty.
     */
    private SpannableString buildUnitSpan(String unit, String text) {
        SpannableString styledText = null;
        if (!StringUtil.isEmpty(unit) && !StringUtil.isEmpty(text)) {
            String content = String.format(unit, text);
            styledText = new SpannableString(content);
            styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor_66)), 0,
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new AbsoluteSizeSpan(28, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_c5)), text.length(),
                    content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new AbsoluteSizeSpan(16, true), text.length(), content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styledText;
    }

    private void updateAxisLabels(int maxY) {
        if (axisLabels == null) {
            axisLabels = new ArrayList<String>();
        }
        axisLabels.clear();
        for (int i = 0; i < LABEL_COUNT; i++) {
            // Labels run from the largest, drawn at the top, down to 0, formatted as mm:ss of
            // seconds. Example: maxY 90 gives 90, 60, 30 and 0, which read 01:30, 01:00, 00:30 and
            // 00:00. Minutes are not wrapped at 60.
            int time = (LABEL_COUNT - i - 1) * maxY / (LABEL_COUNT - 1);
            int min = time / 60;
            int second = time % 60;
            String timeStr = (min < 10 ? "0" : "") + min
                    + ":" + (second < 10 ? "0" : "") + second;
            axisLabels.add(timeStr);
        }
        verticalAxis.setLabels(axisLabels.toArray(new String[axisLabels.size()]));
    }

    /**
     * Takes the largest value among non-null entries, never below 0, then rounds it up to a
     * multiple of 3.
     */
    private int computeAxisMax(List<CourseStatisticsModel.GraphData> graphDatas) {
        int axisY = 0;
        if (graphDatas != null) {
            for (int i = 0; i < graphDatas.size(); i++) {
                if (graphDatas.get(i) != null && graphDatas.get(i).getValue() > axisY) {
                    axisY = graphDatas.get(i).getValue();
                }
            }
        }
        // 向上取到3的倍数
        for (int i = 0; i < 3; i++) {
            // Only the first i that reaches a multiple of 3 applies, because axisY is then
            // divisible and a later i of 1 or 2 cannot match. Example: 7 checks 7 and 8, then
            // reaches 9 and returns 9; 9 and 0 stay as they are.
            if ((axisY + i) % 3 == 0) {
                axisY += i;
            }
        }

        return axisY;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once the list is dropped, a later response has to recreate it in updateStatistics.
        if (graphDataList != null) {
            graphDataList.clear();
            graphDataList = null;
        }
        super.onDetachedFromWindow();
    }
}
