/*
 * Base fragment that inflates its layout once from getLayoutId and keeps that view when the
 * fragment's view is recreated. onViewCreated then runs initView, initData and initListener in
 * that order. On attach it captures the context, resources and an inflater, and it reports page
 * start and end to MobclickAgent on resume and pause. If eventBusEnabled is set before onCreate,
 * it registers with the default EventBus. The navigation helpers delegate to AppTools with the
 * host activity.
 */
package com.calsalio.cbeauty.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the root view so that later onCreateView calls return the same instance.
     */
    private View view;
    /**
     * fragment上下文
     */
    public Context context;
    /**
     * 字符串id->string控制工具
     */
    public Resources resources;

    public LayoutInflater layoutInflater;
    private  boolean eventBusEnabled = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is the host activity and is set before onCreate, so every field here is
        // ready for the later lifecycle hooks.
        context = activity;
        resources = context.getResources();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("=====onCreate=====" + this);
        if(eventBusEnabled){
            EventBus.getDefault().register(this);
        }
    }

    public void setEventBusEnabled(boolean enabled){
        this.eventBusEnabled = enabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only the first time; after onDestroyView the same view instance
        // comes back, so any state kept in its child views survives.
        if (null == view) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        // A cached view still attached to its old parent must be detached first, or adding it to
        // the new container throws IllegalStateException.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (null != viewGroup) {
            viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers again when the view is recreated after onDestroyView has unregistered; the
        // isRegistered check avoids registering twice alongside the onCreate registration.
        if(eventBusEnabled && !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        //初始化控件
        initView(view);
        //填充数据
        initData();
        //初始化监听器
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("=====onDestroy=====" + this);
       if(eventBusEnabled){
           EventBus.getDefault().unregister(this);
       }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(eventBusEnabled){
            EventBus.getDefault().unregister(this);
        }
        LogUtils.e("=====onDestroyView=====" + this);
    }

    /**
     * Walks the tree depth-first, clearing each background drawable's callback and then emptying
     * each ViewGroup. AdapterView is skipped because it throws UnsupportedOperationException on
     * removeAllViews.
     */
    protected void releaseView(View view) {
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @SuppressWarnings("unchecked")
    protected <VT extends View> VT findChildView(View view, @IdRes int viewId) {
        return (VT) view.findViewById(viewId);
    }


    @SuppressWarnings("unchecked")
    protected <VT extends View> VT findView(@IdRes int viewId) {
        // getView returns null before onCreateView returns and after onDestroyView, so this works
        // only between those two points.
        return (VT) getView().findViewById(viewId);
    }

    /**
     * 跳转Activity
     */
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, false);
    }

    public void openActivity(Class<?> pClass, boolean isFinish) {
        // getActivity is null while the fragment is detached, so these helpers work only while it
        // is attached.
        AppTools.openActivity(getActivity(), pClass,isFinish);
    }


    /**
     * 跳转Activity
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {

        AppTools.openActivity(getActivity(), pClass, pBundle, false);
    }

    /**
     * 跳转Activity
     */
    public void openActivity(Class<?> pClass, Bundle pBundle, int requestCode) {
        AppTools.openActivity(getActivity(), pClass, requestCode, pBundle, false);
    }
}
