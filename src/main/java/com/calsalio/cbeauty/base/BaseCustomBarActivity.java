/*
 * Builds the window's view tree in code: a white RelativeLayout root holding a TitleBar, a
 * BottomBar pinned to the bottom, and a content area placed between them. The setContentView
 * overrides install this root as the window content and put the caller's layout inside the content
 * area, replacing whatever was there before. setContentViewRaw and setEmptyContentView bypass the
 * root. The title bar starts hidden and appears once getTitleBar is called, while
 * addStatusBarPadding and setTitleBarOnTop reshape the tree so the bar can extend under the status
 * bar.
 */
package com.calsalio.cbeauty.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.common.widget.titlebar.BottomBar;
import com.calsalio.cbeauty.common.widget.titlebar.TitleBar;

public abstract class BaseCustomBarActivity extends FragmentActivity {

    private RelativeLayout rootLayout    = null;
    protected TitleBar     titleBar        = null;
    private BottomBar    bottomBar       = null;
    protected RelativeLayout contentLayout  = null;

    public LayoutInflater layoutInflater;

    /**
     * These params are also used for the title bar when onCreate adds it, so the bar starts with
     * WRAP_CONTENT height.
     */
    protected           LinearLayout.LayoutParams contentLayoutParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is added to the window, so it
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        titleBar = new TitleBar(this);
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        contentLayout = new RelativeLayout(this);
        contentLayout.setPadding(0, 0, 0, 0);
        bottomBar = new BottomBar(this);
        contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        rootLayout.addView(titleBar, contentLayoutParams);
        // The bar stays GONE until getTitleBar is called, so until then the content area takes its
        // space.
        titleBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams bottombarParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bottombarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rootLayout.addView(bottomBar, bottombarParams);
        RelativeLayout.LayoutParams contentParms = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content area is placed by the title bar's and bottom bar's ids, so it sits between
        // the two bars.
        contentParms.addRule(RelativeLayout.BELOW, titleBar.getId());
        contentParms.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        rootLayout.addView(contentLayout, contentParms);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public TitleBar getTitleBar() {
        // Every call shows the bar as a side effect, even when the caller only wants to read it.
        titleBar.setVisibility(View.VISIBLE);
        return titleBar;
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public void setTitleBarHeight(int height) {
        // This relies on the title bar already having layout params, which it gets when onCreate
        // adds it to the root.
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        params.height = height;
        titleBar.setLayoutParams(params);
    }

    /**
     * 为titleBar增加沉浸区域
     *
     * @param fitsBar true 可增加标题上下的padding
     */
    public void addStatusBarPadding(boolean fitsBar) {
        // Runs only on KitKat (API 19) and later; on older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A 1 px TextView with fitsSystemWindows set and visibility GONE is inserted as the
            // first child of the root.
            TextView view = new TextView(this);
            view.setHeight(1);
            view.setVisibility(View.GONE);
            view.setFitsSystemWindows(true);
            rootLayout.addView(view, 0);
            if (!fitsBar) {
                ViewGroup.LayoutParams params = titleBar.getLayoutParams();
                int height = params.height;
                // A negative height means WRAP_CONTENT or MATCH_PARENT, so the bar is measured
                // without limits to get its real pixel height.
                if (height < 0) {
                    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    titleBar.measure(spec, spec);
                    height = titleBar.getMeasuredHeight();
                }
                // For example, a measured height of 150 plus a status bar of 72 sets the bar to
                // 222 px.
                params.height = height + titleBar.getStatusBarHeight(this);
                titleBar.setLayoutParams(params);
                titleBar.setfitsWindowsBar(true);
            } else {
                titleBar.setfitsWindowsBar(true);
            }
        }
    }

    /**
     * 初始化使用沉浸模式
     *
     * @param fits 已经适应标题栏
     */
    public void setTitleBarFitsWindows(boolean fits) {
        titleBar.setfitsWindowsBar(fits);
    }

    /**
     * 标题是否位于窗口的最顶部模式
     * 如果位于顶部需要在标题内容上进行适配 fitsSystemWindow, clipTopPaddingEnable true
     */
    public void setTitleBarOnTop(boolean fits) {
        // Rebuilds the root's children from scratch. When fits is true, the content is added first
        // and constrained only above the bottom bar, so it extends under the title bar, which is
        // added next and drawn over it at the top.
        rootLayout.removeAllViews();
        if (fits) {
            RelativeLayout.LayoutParams contentParms = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentParms.addRule(RelativeLayout.ABOVE, bottomBar.getId());
            rootLayout.addView(contentLayout, contentParms);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    titleBar.getLayoutParams().height);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rootLayout.addView(titleBar, titleParams);
            RelativeLayout.LayoutParams bottombarParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            bottombarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rootLayout.addView(bottomBar, bottombarParams);
        } else {
            // Same order and rules as in onCreate, except that the title bar keeps its current
            // height instead of WRAP_CONTENT.
            rootLayout.addView(titleBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    titleBar.getLayoutParams().height));
            RelativeLayout.LayoutParams bottombarParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            bottombarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rootLayout.addView(bottomBar, bottombarParams);
            RelativeLayout.LayoutParams contentParms = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentParms.addRule(RelativeLayout.BELOW, titleBar.getId());
            contentParms.addRule(RelativeLayout.ABOVE, bottomBar.getId());
            rootLayout.addView(contentLayout, contentParms);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The root fills the window, and the layout resource is inflated into the content area.
        super.setContentView(rootLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentLayoutRes(layoutResID);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The caller's params go to the root, not to the view; the view itself always fills the
        // content area.
        super.setContentView(rootLayout, params);
        setContentLayout(view);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(rootLayout);
        setContentLayout(view);
    }

    public void setContentViewRaw(int layouRes) {
        // This puts the layout straight into the window, so the title bar, bottom bar and content
        // area are left out of the window.
        super.setContentView(layouRes);
    }

    public void setEmptyContentView(View view) {
        super.setContentView(view);
    }

    private void setContentLayout(View view) {
        // Clearing the content area first means each call replaces the previous content instead of
        // stacking on it.
        contentLayout.removeAllViews();
        contentLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void setContentLayoutRes(int layoutResID) {
        // Inflating with a null parent drops any layout params on the resource's root element;
        // setContentLayout replaces them with MATCH_PARENT params.
        setContentLayout(layoutInflater.inflate(layoutResID,
                null));
    }

    @Override
    public void finish() {
        super.finish();
    }

}
