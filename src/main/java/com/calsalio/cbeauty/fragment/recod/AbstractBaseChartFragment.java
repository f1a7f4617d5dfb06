/*
 * onAttach runs before onCreate and onCreateView, so context and chartHelper are already set by
 * the time initViews runs. The fragment stays registered with the default greenrobot EventBus from
 * onCreate to onDestroy. That library throws on register when the class has no public onEvent
 * methods, so every subclass needs at least one.
 */
package com.calsalio.cbeauty.fragment.recod;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.cbeauty.manager.CBeautyChartHelp;

import de.greenrobot.event.EventBus;

/**
 * 测试记录图表页的基类：加载布局，依次调用 initViews、setListeners、loadData；持有上下文和图表工具
 */
public abstract class AbstractBaseChartFragment extends Fragment {
    protected Context context;
    protected CBeautyChartHelp chartHelper;

    protected abstract int getLayoutId();

    protected abstract void initViews(View root);

    protected abstract void setListeners();

    /** 加载数据：默认交给 refreshData */
    protected void loadData() {
        refreshData();
    }

    /**
     * Empty by default; a subclass that overrides it has it called from loadData at view creation
     * and can call it again to reload.
     */
    protected void refreshData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        chartHelper = new CBeautyChartHelp(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        initViews(root);
        setListeners();
        loadData();
        return root;
    }

    @Override
    public void onDestroy() {
        // Balances the register in onCreate; because this happens in onDestroy rather than
        // onDestroyView, events are still delivered while the fragment has no view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
