/*
 * Base compound view that, in each of its three constructors, inflates the subclass's layout into
 * itself and then calls initView and initData. Because this happens inside the superclass
 * constructor, the subclass's own field initializers have not run yet when those hooks execute.
 */
package com.calsalio.cbeauty.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.cbeauty.listener.IRefreshListener;

public abstract class BaseView extends LinearLayout implements IRefreshListener {

    /**
     * 上下文
     */
    public Context context;
    /**
     * contentView
     *
     */
    private View contentView;

    public BaseView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initLayout();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }


    /**
     * 布局初始化工作
     */
    public void initLayout() {
        setClipToPadding(true);
        // A layout id of 0 means no layout: an empty LinearLayout is created but never added to
        // this view, so findView searches only that empty layout.
        if (getLayoutID() == 0) {
            contentView = new LinearLayout(this.context);
        } else {
            // With attachToRoot set to true, inflate returns this view itself, so findView
            // searches every inflated child.
            contentView = LayoutInflater.from(context).inflate(getLayoutID(), this, true);
        }
        //初始化控件
        initView(contentView);
        //初始化界面的操作
        initData();
    }



    /**
     * 初始化View
     */
    public abstract void initView(View view);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 获取布局文件
     */
    public abstract int getLayoutID();

    @SuppressWarnings("unchecked")
    protected <VT extends View> VT findView(@IdRes int viewId) {
        return (VT) contentView.findViewById(viewId);
    }

    @SuppressWarnings("unchecked")
    protected <VT extends View> VT findChildView(View parentView, @IdRes int viewId) {
        return (VT) parentView.findViewById(viewId);
    }
}
