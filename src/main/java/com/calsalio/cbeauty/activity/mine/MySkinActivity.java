/*
 * Shows the user's skin record at the top of a pull-to-refresh scroll view, with two tab views
 * below it for medical and skin-type details. Loading is driven by the record view: initData hands
 * it the skin type from the launching intent and asks it to refresh. Its callback then switches
 * the empty view between content, empty and error, and passes the loaded test id to every tab
 * view. Events from elsewhere decide which questionnaire page the title-bar icon opens, and a
 * successful skin test reloads the record and rebuilds the skin-type text from the latest results.
 */
package com.calsalio.cbeauty.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.question.QuestionActivity;
import com.calsalio.cbeauty.activity.question.QuestionResultActivity;
import com.calsalio.cbeauty.api.CBeautyMinesApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.widget.sliding.ViewSlidingSmoothFixTab;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.event.SkinTestEvent;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.LastSkinTypeData;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.skin.AbstractSkinMyView;
import com.calsalio.cbeauty.widget.skin.SkinMyMedicalView;
import com.calsalio.cbeauty.widget.skin.SkinMyRecordView;
import com.calsalio.cbeauty.widget.skin.SkinMyTypeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySkinActivity extends BaseCbueatyActivity {
    /**
     * Intent extra key read by initData; its value is given to the record view as the displayed
     * skin type.
     */
    public static final String SKIN_TYPE_KEY = "skin_type";
    /**
     * Tab views in the same order as their titles in the string array. onDestroy clears and nulls
     * this list, which is why setSkinTypeToViews checks for null.
     */
    private List<AbstractSkinMyView> skinViews = new ArrayList<AbstractSkinMyView>();
    PullToRefreshScrollView refreshScrollView;
    /**
     * True until the record view's first successful load. While it is true, initData shows the
     * full loading state even during a pull-to-refresh.
     */
    boolean firstLoad = true;
    boolean refreshing = false;
    private SkinMyRecordView recordView;
    EmptyView emptyView;
    /**
     * Set from SkinTestEvent. When true, the questionnaire icon opens the result page instead of
     * the questionnaire.
     */
    boolean questionFlag = false;
    /**
     * Starts as the intent value and is replaced by the joined names from the latest skin test
     * results.
     */
    private String skinType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turned on before super.onCreate so event delivery is already enabled when the base
        // class's onCreate runs. Both onEventMainThread handlers rely on it.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_skin);
        addStatusBarPadding(false);
    }

    @Override
    protected void initView() {
        initTitleBar4();
        refreshScrollView = findView(R.id.refresh_layout);
        // Only pulling down from the top starts a refresh.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // The empty view swaps this content layout in and out as it moves between loading, empty,
        // error and content states.
        emptyView.setContentView(findView(R.id.my_skin_ui));
        // Tapping the error or empty state retries by calling initData, which is named here as a
        // string. Renaming initData means changing these two strings too.
        emptyView.setErrorClickListener(this, "initData");
        emptyView.setEmptyClickListener(this, "initData");
        initTabs();
        recordView = (SkinMyRecordView) findView(R.id.skin_record_view);
        titleBar2.setTitleStyle(17, 17);
    }

    private void initTitleBar4() {
        titleBar2.setTitleText(getString(R.string.my_skin));
        titleBar2.resetStyle();
        titleBar2.resetStyle();
        // The first icon opens either the questionnaire or its result page, chosen at click time
        // from questionFlag.
        ImageView question = BarConfig.createImageView(this, R.mipmap.menu_wenjuan);
        titleBar2.addRightView(question);
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionFlag) {
                    openActivity(QuestionResultActivity.class);
                } else {
                    openActivity(QuestionActivity.class);
                }
            }
        });

        ImageView skinDeviceTest = BarConfig.createImageView(this, R.mipmap.menu_shebei);
        titleBar2.addRightView(skinDeviceTest);
        skinDeviceTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CBeautyDeviceManager.getInstance().openSkinTestPage(activity, false);
            }
        });

        titleBar2.setTitleStyle(17, 17);
    }

    private void initTabs() {
        ViewSlidingSmoothFixTab fixTab = findView(R.id.skin_details_tabs);
        String source[] = getResources().getStringArray(R.array.skindetails_tab_array);

        SkinMyMedicalView medicalView = new SkinMyMedicalView(context);
        SkinMyTypeView typeView = new SkinMyTypeView(context);
        skinViews.add(medicalView);
        skinViews.add(typeView);

        //设置tab title样式
        fixTab.setTabLayoutBackgroundResource(R.mipmap.cb_slide_top);
        //设置标签底部line的颜色
        fixTab.setTabSelectedColor(getResources().getColor(R.color.color_50));
        //设置是否可以使用滑动界面功能
        fixTab.setSlidingEnabled(true);
        //设置标签底部line的粗细
        fixTab.setTabSlidingHeight(6);
        //设置标签字体颜色
        fixTab.setTabColor(getResources().getColor(R.color.textcolor_33));
        //设置标签是否有图片
        fixTab.setBooleanLine(false);
        //设置标签图片左padding的距离
        fixTab.setTabSlidingPadding((int) context.getResources().getDimension(R.dimen.tabslidingpadding));
        //设置标签的大小
        fixTab.setTabTextSize(16);
        //设置标签
        fixTab.setTabs(Arrays.asList(source), skinViews);
        //设置标签item的padding
        fixTab.setTabItemPadding(20, 40, 20, 40);
    }

    @Override
    protected void initListener() {
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // The scroll view is moved to the top before reloading. A pull reuses initData, so
                // it follows the same path as the first load.
                refreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
                refreshing = true;
                initData();
            }
        });
        recordView.setICallback(new ICallback() {
            @Override
            public void onSuccess(Object object, int code) {
                onSkinTypeLoaded((String) object, code);
            }

            // An empty or null test id means there is no record yet, so the title bar is reset and
            // the empty state is shown. In both cases the pull indicator is closed and the id is
            // still handed to the tab views.
            public void onSkinTypeLoaded(String testId, int code) {

                if (!StringUtil.isEmpty(testId)) {
                    emptyView.showContent();
                } else {
                    titleBar2.resetStyle();
                    titleBar2.setTitleStyle(17, 17);
                    emptyView.showEmpty();
                }
                // From here on, a pull-to-refresh keeps only its own indicator instead of the full
                // loading view.
                firstLoad = false;
                refreshScrollView.onRefreshComplete();
                refreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
                setSkinTypeToViews(testId);
            }

            @Override
            public void onFailure(int errorNo, String strMsg, int code) {
                // On failure the error state is shown, and tapping it calls initData again.
                titleBar2.resetStyle();
                titleBar2.setTitleStyle(17, 17);
                emptyView.showError();
            }
        });

    }

    @Override
    protected void initData() {
        LogUtils.i("MySkinActivity-----initData");
        // Example: on the first call firstLoad is true, so the loading view shows. On a later
        // pull, firstLoad is false and isRefreshing is true, so the loading view is skipped and
        // only the pull indicator shows.
        if (firstLoad || !refreshScrollView.isRefreshing()) {
            emptyView.showLoading();
        }
        // Requires the launching intent to carry extras. If the key itself is absent, the record
        // view receives a null skin type.
        skinType = getIntent().getExtras().getString(SKIN_TYPE_KEY);
        if (recordView != null) {
            recordView.setSkinType(skinType);
            recordView.refresh();
        }
    }

    private void setSkinTypeToViews(String testId) {
        if (skinViews != null && skinViews.size() > 0) {
            // Every tab view receives the same test id, which may be empty when no record exists.
            for (AbstractSkinMyView skinViews : skinViews) {
                skinViews.setTestId(testId);
            }
        }
    }

    public void onEventMainThread(SkinTestEvent event) {
        questionFlag = event.isQuestionFlag();
    }

    public void onEventMainThread(SkinTestSuccessEvent event) {
        // The record is reloaded at once, while the skin-type text is fetched separately and
        // pushed into the record view when it arrives.
        recordView.refresh();
        requestSkinTypes();
    }

    private void requestSkinTypes() {
        CBeautyMinesApi.getLastSkinType(new ICallback() {
            @Override
            public void onSuccess(Object object, int code) {
                onSkinTypesLoaded((List<LastSkinTypeData>)object, code);
            }

            public void onSkinTypesLoaded(List<LastSkinTypeData> list, int code) {
                // A null or empty result, or a failed request, leaves the current skin type
                // unchanged.
                if (list != null && list.size() > 0) {
                    updateSkinTypeFromList(list);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, int code) {
            }
        });
    }

    /**
     * Joins the item names of all results with a dot separator. Example: names Dry, empty and Oily
     * give "Dry · Oily", because the empty name adds neither text nor separator and the last item
     * adds no separator. Each result must have a non-null test result.
     */
    private void updateSkinTypeFromList(List<LastSkinTypeData> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                String itemName = list.get(i).getTestResult().getItemName();
                stringBuilder.append(StringUtil.isEmpty(itemName) ? "" : itemName);
                if (!StringUtil.isEmpty(itemName) && i != list.size() - 1) {
                    stringBuilder.append(" · ");
                }
            }
            skinType = stringBuilder.toString();

            if (recordView != null) {
                recordView.setSkinType(skinType);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Emptying and nulling the list releases the tab views held here. Any later call to
        // setSkinTypeToViews then does nothing.
        if (skinViews != null) {
            skinViews.clear();
            skinViews = null;
        }
        // The flags return to their starting values before the base class tears the screen down.
        refreshing = false;
        firstLoad = true;
        questionFlag = false;
        super.onDestroy();
    }
}
