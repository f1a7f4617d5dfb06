/*
 * Home screen header that shows the latest skin test score with a counting animation, a strip of
 * five sub-scores, and a scrolling marquee of weather advice text. refresh() is the entry point:
 * it clears the cached result when logged out, passes the cached or a fresh result to
 * updateResult, and schedules loadWeather 100 ms later. Both updateResult and the weather callback
 * compare a model's toString with the last one drawn and skip all UI work when they match.
 * initView must run first, because it binds the views and fixes the day range used to label the
 * score.
 */
package com.calsalio.cbeauty.widget.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.home.SkinDetailsActivity;
import com.calsalio.cbeauty.activity.question.QuestionActivity;
import com.calsalio.cbeauty.api.CBeautyHomeApi;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.widget.linearview.HorizontalLinearView;
import com.calsalio.cbeauty.common.widget.textcounter.CounterView;
import com.calsalio.cbeauty.model.HomeWeatherDataModel;
import com.calsalio.cbeauty.model.MenuItem;
import com.calsalio.cbeauty.model.event.SkinTestEvent;
import com.calsalio.cbeauty.model.skin.SkinShare;
import com.calsalio.cbeauty.model.skin.SkinTestResult;
import com.calsalio.cbeauty.widget.MarqueeView;
import com.calsalio.cbeauty.widget.waveview.WaveLoadingView;
import com.calsalio.common.callback.ICallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeTopView extends BaseView {
    private View scoreView;// 有皮肤测试报告的控件
    private HorizontalLinearView skinLayout;//底部测试指标
    private CounterView scoreCounter;//皮肤测试评分
    private WaveLoadingView waveLoadingView;//皮肤卡通波涛显示
    /**
     * Set once in initView and used only to derive timeRange.
     */
    public String currentTime;//当前时间
    /**
     * Two strings, start and end of the day containing currentTime; updateResult tests measureTime
     * against them with inclusive string comparison.
     */
    public String[] timeRange;//当天的时间范围
    private TextView scoreMsgView;//测试报告分数默认显示view
    private SkinAdapter skinAdapter;
    /**
     * The result behind the counter, the sub-scores and shareResult; it can be an empty
     * SkinTestResult rather than the argument updateResult received.
     */
    private SkinTestResult testResult;//当前测试结果
    /**
     * toString of the last result drawn; null forces the next updateResult to redraw.
     */
    private String lastResultText;//最后一次测试结果的内容
    private TextView titleMsgView;//测试报告首页面显示view
    MarqueeView weatherMarquee;//天气显示
    /**
     * toString of the last weather model drawn, used to skip unchanged responses.
     */
    String lastWeatherText;//天气的内容
    private View noScoreView;// 没有皮肤测试报告的控件

    public HomeTopView(Context context) {
        super(context);
    }

    public HomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutID() {
        return R.layout.home_top;
    }

    @Override
    public void initView(View view) {
        skinLayout = findView(R.id.skinLayout);
        weatherMarquee = findView(R.id.weatherview);
        waveLoadingView = (WaveLoadingView) findView(R.id.waveviewloading);

        skinAdapter = new SkinAdapter(context);
        waveLoadingView.setWaveColor(Color.WHITE)
                .setAmplitude(15)
                .setWaveAlpha(0.6f)
                .setWaveCount(6)
                .setAccelerate(false)
                .setWaterLevel(0.28f);
        // updateResult compares times with String.compareTo, so the order is chronological only
        // when measureTime uses this same fixed-width pattern.
        currentTime = DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        //当前日期所在的开始时间和结束时间
        timeRange = DateTime.getDayRange(currentTime, currentTime);

        // The range is computed only here, so later refreshes keep labelling scores against this
        // same day.
        LogUtils.i("currentTime :" + currentTime + " ,start:" + timeRange[0] + " ,end:" + timeRange[1]);
    }

    @Override
    public void initData() {

    }

    @Override
    public void refresh() {
        // 退出登录 清空皮肤测试内存数据
        if (!LoginManager.isLoggedIn()) {
            testResult = null;
        }
        // updateResult never receives null here; when nothing is cached, the new result's
        // getTestScore decides which stub is shown.
        updateResult(null == testResult ? new SkinTestResult(0) : testResult);
        // Weather loading goes through the view's message queue, so it runs after the score UI has
        // been updated.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadWeather();
            }
        }, 100);
    }

    /**
     * 当view从window中移除时调用此方法，清空测试结果、适配器和结果内容的引用
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling skinAdapter releases it. A later updateResult that reaches setData creates a new
        // one.
        testResult = null;
        skinAdapter = null;
        lastResultText = null;
    }

    /**
     * 加载天气信息
     */
    public void loadWeather() {
        CBeautyHomeApi.getHomeWeather(new ICallback<HomeWeatherDataModel>() {
            @Override
            public void onSuccess(HomeWeatherDataModel dataModel, int reqId) {
                refreshWeather(dataModel, reqId);
            }

            public void refreshWeather(HomeWeatherDataModel dataModel, int reqId) {
                LogUtils.d("refreshWeather....." + dataModel);
                if (null != dataModel) {
                    // Identical toString output means the marquee and the EventBus listeners
                    // already have this data.
                    if (null != lastWeatherText && lastWeatherText.equals(dataModel.toString())) {
                        LogUtils.d("Weatherdata not changed!!!");
                    } else { //对比数据是否改变  如果改变重新赋值
                        List<HomeWeatherDataModel.CareSkinAdviceList> weatherDatas = dataModel.getCareSkinAdviceList();
                        if (null != weatherDatas && weatherDatas.size() > 0) {
                            List<String> list = new ArrayList<String>();
                            for (HomeWeatherDataModel.CareSkinAdviceList item : weatherDatas) {
                                list.add(item.getContent());
                            }
                            weatherMarquee.showNotices(list);
                        } else {
                            // With no advice items the marquee gets one empty notice.
                            weatherMarquee.addNotice("");
                        }
                        lastWeatherText = dataModel.toString();
                        // Posted only when the content changed, so subscribers are not notified
                        // again for a repeated response.
                        EventBus.getDefault().post(dataModel);
                    }
                } else {
                    // A null model also leaves a single empty notice.
                    weatherMarquee.addNotice("");
                }
            }

            @Override
            public void onFailure(int code, String errorMsg, int reqId) {
                // On failure the marquee keeps whatever it showed before.
                LogUtils.d("refreshWeather...onFailure..");
            }
        });
    }

    /**
     * 更新数据
     */
    public void updateResult(SkinTestResult newResult) {
        // 判断是不是登录状态 登录 返回合法测试结果
        if (LoginManager.isLoggedIn() && newResult.getSkinDataCode() != null) {
            // The branches below test newResult, while the counter value, measure time and
            // sub-scores read testResult; the two differ whenever the else branch replaced it with
            // an empty result.
            testResult = newResult;
        } else {// 未登录 构造 空对象 ， 不接受历史数据
            testResult = new SkinTestResult();
        }
        boolean isTestReport = false;//是否存在测试数据
        // Comparison uses newResult, so a logged-out call repeating the last drawn result is
        // skipped entirely.
        if (null != lastResultText && lastResultText.equals(newResult.toString())) {
            LogUtils.i("==no change data==");
        } else { //数据不一样，需要刷新ui
            lastResultText = newResult.toString();
            //判断是否有用户测试数据
            if (newResult.getTestScore() != null && newResult.getTestScore() > 0) {
                //测试总分数
                skinLayout.setVisibility(View.VISIBLE);
                // The listener is set again on every redraw; any strip item opens the details
                // page.
                skinLayout.setOnItemClickListener(new HorizontalLinearView.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, Object obj, int position) {
                        shareResult();
                    }
                });
                if (scoreView == null) {
                    // A ViewStub can be inflated only once and then leaves the hierarchy, so
                    // findViewById would return null on a second pass; the null check on scoreView
                    // keeps this to the first time.
                    scoreView = ((ViewStub) findViewById(R.id.viewstub_scroe)).inflate();
                    scoreMsgView = findChildView(scoreView, R.id.all_scroe_msg);
                    scoreCounter = findChildView(scoreView, R.id.all_scroe_text);
                    scoreView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            shareResult();
                        }
                    });
                }
                scoreView.setVisibility(View.VISIBLE);
                if (noScoreView != null) {
                    noScoreView.setVisibility(View.GONE);
                }
                scoreCounter.setStartValue(0.f);
                // A null score animates to 0.
                int score = testResult.getTestScore() == null ? 0 : testResult.getTestScore();
                scoreCounter.setEndValue(score);
                LogUtils.i("testScore:" + testResult.getTestScore());
                scoreCounter.start();
                //最近一次测试结果时间
                String measureTime = testResult.getMeasureTime();
                LogUtils.e("measureTime:" + measureTime);
                // A positive score with an empty measure time still shows the score view, but
                // isTestReport stays false and the title is not updated.
                if (StringUtil.isEmpty((CharSequence) measureTime)) {
                    LogUtils.e("measureTime is null!!!" + measureTime);
                } else {
                    isTestReport = true;//表示有测试数据
                    Integer problemNumber = newResult.getProblemNumber();
                    //根据测试时间是否在今天，显示今天或上次的测试分数
                    if (measureTime.compareTo(timeRange[0]) >= 0
                            && measureTime.compareTo(timeRange[1]) <= 0) {
                        scoreMsgView.setText(String.format(context.getString(R.string.tijian_scroe), context.getString(R.string.today)));
                        if (null != titleMsgView) {
                            // A null problem count is shown as "0".
                            titleMsgView.setText(String.format(context.getString(R.string.fount_num_promble), problemNumber == null ? "0" : problemNumber));
                        }
                    } else {
                        scoreMsgView.setText(String.format(context.getString(R.string.tijian_scroe), context.getString(R.string.lasttime)));
                        if (null != titleMsgView) {
                            titleMsgView.setText(String.format(context.getString(R.string.fount_existing_num_promble), problemNumber == null ? "0" : problemNumber));
                        }
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the strip's space in the layout.
                skinLayout.setVisibility(View.INVISIBLE);
                if (null == noScoreView) {
                    noScoreView = ((ViewStub) findViewById(R.id.viewstub_noscroe)).inflate();
                    noScoreView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click handler casts context to Activity, so this view must be
                            // hosted in an Activity.
                            AppTools.startActivity((Activity) context, QuestionActivity.class);
                        }
                    });
                }
                noScoreView.setVisibility(View.VISIBLE);
                if (scoreView != null) {
                    scoreView.setVisibility(View.GONE);
                }
                // 没有历史数据，显示默认提示
                if (null != titleMsgView) {
                    // titleMsgView is optional; every write to it is null-checked because
                    // setTitleMsgView may never be called.
                    titleMsgView.setText(R.string.fount_num_promble_def);
                }
                isTestReport = false;//表示无测试数据
            }
            // Five fixed items with ids 0 to 4; a null sub-score is shown as "--".
            List<MenuItem> menuItems = new ArrayList<>();
            Integer woilScore = testResult.getWaterOilScore();
            Integer appearanceScore = testResult.getFineLinesScore();
            Integer poreScore = testResult.getPoreScore();
            Integer splashScore = testResult.getSplashScore();
            Integer sensitiveScore = testResult.getSensitiveScore();

            menuItems.add(new MenuItem(0, getResources().getString(R.string.skin_woil), woilScore == null ? "--" : woilScore.toString()));
            menuItems.add(new MenuItem(1, getResources().getString(R.string.skin_appearance), appearanceScore == null ? "--" : appearanceScore.toString()));
            menuItems.add(new MenuItem(2, getResources().getString(R.string.skin_pore), poreScore == null ? "--" : poreScore.toString()));
            menuItems.add(new MenuItem(3, getResources().getString(R.string.skin_splash), splashScore == null ? "--" : splashScore.toString()));
            menuItems.add(new MenuItem(4, getResources().getString(R.string.skin_sensitive), sensitiveScore == null ? "--" : sensitiveScore.toString()));
            // The adapter is rebuilt here after onDetachedFromWindow nulled it.
            if (skinAdapter == null) {
                skinAdapter = new SkinAdapter(context);
            }
            skinAdapter.setData(menuItems);
            skinLayout.setAdapter(skinAdapter);
            // Posted only when a redraw happened, carrying whether a dated report exists and
            // newResult's question flag.
            EventBus.getDefault().post(new SkinTestEvent(isTestReport, newResult.isQuestionFlag()));
        }
    }

    /**
     * 打开皮肤测试详情页
     */
    final void shareResult() {
        // Copies the six scores from testResult, which is non-null here since the click listeners
        // exist only after a redraw assigned it.
        SkinShare skin = new SkinShare();
        skin.setTestScore(testResult.getTestScore());
        skin.setWaterOilScore(testResult.getWaterOilScore());
        skin.setFineLinesScore(testResult.getFineLinesScore());
        skin.setPoreScore(testResult.getPoreScore());
        skin.setSensitiveScore(testResult.getSensitiveScore());
        skin.setSplashScore(testResult.getSplashScore());

        SkinDetailsActivity.start(context, skin, testResult.isQuestionFlag());
    }

    public class SkinAdapter extends HelperAdapter<MenuItem> {
        public SkinAdapter(Context context) {
            super(context, R.layout.home_top_skin_item);
        }

        @Override
        public void convert(HelperHolder helper, int position,
                             MenuItem item) {
            helper.setText(R.id.skin_name, item.getText())
                    .setText(R.id.skin_num, item.getMark());
            View spliteline = helper.getView(R.id.splitline);
            // Example: with five items, position 4 equals getCount() - 1, so only the last item
            // hides its divider.
            if (position == getCount() - 1) {
                spliteline.setVisibility(GONE);
            } else {
                spliteline.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A view set after a draw is only filled on the next redraw with changed data.
     */
    public void setTitleMsgView(TextView titleMsgView) {
        this.titleMsgView = titleMsgView;
    }
}
