/*
 * Shows two personal-content tabs, a makeup list and an outfit list, in a sliding tab bar whose
 * titles come from a string array resource and are matched to the views by position. Both tab
 * views are built in initView and kept in fields and in refreshListeners. initData can then ask
 * each one to refresh, and favorite events can be forwarded to both.
 */
package com.calsalio.cbeauty.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.widget.sliding.ViewSlidingSmoothFixTab;
import com.calsalio.cbeauty.listener.IRefreshListener;
import com.calsalio.cbeauty.model.event.FavoriteEvent;
import com.calsalio.cbeauty.widget.mine.MyCollocationView;
import com.calsalio.cbeauty.widget.mine.MyMakeupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFashionGuideActivity extends BaseCbueatyActivity {
    /**
     * Holds the two tab views in the order they were added, and initData refreshes them in that
     * order. It stays empty until initView has run.
     */
    private List<IRefreshListener> refreshListeners = new ArrayList<IRefreshListener>();
    private MyMakeupView makeupView;
    private MyCollocationView collocationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Event delivery is switched on before super.onCreate, so the flag is already set when the
        // base class's onCreate runs. onEventMainThread relies on it.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fashion_guide);
        addStatusBarPadding(false);
    }

    @Override
    protected void initView() {
        initTitleBar3();
        ViewSlidingSmoothFixTab fixTab = (ViewSlidingSmoothFixTab) findViewById(R.id.fashion_guide_tabs);
        String source[] = getResources().getStringArray(R.array.fashion_tab_array);
        List<View> list = new ArrayList<View>();
        makeupView = new MyMakeupView(context);
        collocationView = new MyCollocationView(context);
        list.add(makeupView);
        list.add(collocationView);
        refreshListeners.add(makeupView);
        refreshListeners.add(collocationView);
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
        fixTab.setTabs(Arrays.asList(source), list);
        //设置标签item的padding
        fixTab.setTabItemPadding(20, 40, 20, 40);
    }

    @Override
    protected void initListener() {

    }

    private void initTitleBar3() {
        titleBar2.setTitleText(resolveString(R.string.my_fashion));
        titleBar2.resetStyle();
        titleBar2.setTitleStyle(17, 17);
    }

    @Override
    protected void initData() {
        // Each call refreshes every registered tab view, so calling it again reloads both lists.
        LogUtils.i("MyFashionGuideActivity-----initData");
        if (refreshListeners != null) {
            for (IRefreshListener refresh : refreshListeners) {
                refresh.refresh();
            }
        }
    }

    /**
     * Passes a favorite change to both tabs so each can update its own list. The null check skips
     * events that arrive before initView has created the views.
     */
    public void onEventMainThread(FavoriteEvent event) {
        if (makeupView != null && collocationView != null) {
            makeupView.onFavoriteChanged(event);
            collocationView.onFavoriteChanged(event);
        }
    }

}
