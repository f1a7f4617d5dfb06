/*
 * Base activity that adds a shared title bar, lifecycle bookkeeping, analytics, navigation helpers
 * and a loading dialog on top of BaseCustomBarActivity. onCreate registers the activity with
 * AppManager, fills the context and resource fields and creates the BaseProxy; onDestroy undoes
 * the registration and drops the proxy. Each setContentView overload builds the title bar and then
 * runs the subclass hooks initView, initData and initListener in that order, so subclasses do
 * their view setup by calling setContentView. onPause and onResume forward to the proxy and to
 * MobclickAgent page tracking, and starting or finishing an activity plays slide animations.
 */
package com.calsalio.cbeauty.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StatusBarCompat;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;
import com.calsalio.cbeauty.common.widget.titlebar.TitleBar;
import com.calsalio.cbeauty.manager.AppManager;
import com.calsalio.common.base.BaseProxy;
import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 统一处理activity的事件和流程管理
 */
public abstract class BaseCbueatyActivity extends BaseCustomBarActivity implements View.OnClickListener {

    /**
     * Read only by startActivity and startActivityForResult; finish plays its exit animation
     * whatever this flag holds.
     */
    private boolean                 transitionEnabled = true;
    /**
     * Checked in onCreate to register with the event bus and in onDestroy to unregister, so it has
     * to be set before super.onCreate runs and left unchanged afterwards.
     */
    private boolean                 eventBusEnabled   = false;
    /**
     * 上下文
     */
    public  Context                 context, mContext;
    /**
     * 用于动态获取资源ID
     */
    public Resources               resources;
    /**
     * 当前Activity实例
     */
    public BaseCbueatyActivity activity, mActivity;
    /**
     * 全局的Application实例
     */
    public MyApplication application;
    /**
     * 目前使用最多的是TitleBar
     */
    public TitleBar             titleBar2, mTitleBar;
    /**
     * 用于延时隐藏对话框的Handler
     */
    private Handler          handler = new Handler();
    /**
     * Created lazily by showLoading or showLoadingWithMessage and set back to null by hideLoading,
     * so null means no dialog is currently held.
     */
    public CommonLoadingDialog.LoadingDialog loadingDialog;

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("===========onCreate============" + this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The activity joins the AppManager stack here and leaves it in onDestroy.
        AppManager.getAppManager().addActivity((Activity) this);
        activity = mActivity = this;
        context = mContext = this;
        // onPause and onResume both call through this proxy, so it must exist before the activity
        // can be paused or resumed.
        proxy = new BaseProxy(this);
        resources = this.getResources();
        application = MyApplication.getInstance();
        // Only API level 19 exactly gets its status bar tinted here with the theme color.
        if (Build.VERSION.SDK_INT == 19) {
            // 增加通知栏颜色
            StatusBarCompat.setStatusBarColor(this, resolveColor(R.color.color_app_themes));
        }
        if (eventBusEnabled && proxy != null) {
            proxy.registerEventBus();
        }
    }

    public void setEventBusEnabled(boolean enabled) {
        this.eventBusEnabled = enabled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("===========onDestroy============" + this);
        if (eventBusEnabled && proxy != null) {
            proxy.unregisterEventBus();
        }
        proxy = null;
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        // The order matters: the base class must put the layout into the content area before
        // initTitleBar and initView look up views, and initData runs after initView so the views
        // it fills already exist.
        super.setContentView(layoutResId);
        initTitleBar();
        initView();
        initData();
        initListener();
    }

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        initTitleBar();
        initView();
        initData();
        initListener();
    }

    /**
     * 直接设置视图
     */
    @Override
    public void setContentViewRaw(int layoutResID) {
        // This calls the base class's wrapping setContentView, so the layout still goes into the
        // content area. Only initTitleBar is skipped, which leaves titleBar2 null and the title
        // bar hidden.
        super.setContentView(layoutResID);
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化头部栏目最为常用的一个头部
     */
    protected void initTitleBar() {
        // getTitleBar also makes the bar visible, because the base class adds it in the GONE
        // state.
        titleBar2 = mTitleBar = getTitleBar();
        titleBar2.setTitleText(getString(R.string.app_name));
        titleBar2.setTitleBarBackgroundColor(resolveColor(R.color.color_app_themes));
        titleBar2.getTitleTextButton().setTextColor(Color.WHITE);
        // 50 dp is converted to pixels for the screen density; at density 3.0, for example, this
        // gives a 150 px bar.
        titleBar2.setTitleBarHeight(DensityUtil.dip2px(this, 50.0F));
        // setTitleBarLogo and onInitTitleBar run after the defaults, so subclass overrides can
        // replace them. The gravity is set last, so it wins over any gravity a subclass sets in
        // its hook.
        setTitleBarLogo();
        onInitTitleBar();
        titleBar2.setTitleGravity(Gravity.CENTER, Gravity.CENTER);

    }

    /**
     * 设置logo 继承后可重置
     */
    protected void setTitleBarLogo() {
        titleBar2.setLogo(R.drawable.btn_title_selector);
        titleBar2.setLogoSrc(R.drawable.common_icon_arrow_back);
    }


    /**
     * 初始化头部 继承后可重置
     */
    protected void onInitTitleBar() {

    }

    /**
     * 为整个标题栏添加标题内容
     */
    public TextView addTitleText(String titleText) {
        TextView titleTextView = BarConfig.createTitleText(this, titleText);
        // titleBar2 is set only by initTitleBar, so these title helpers need setContentView to
        // have run first.
        titleBar2.addTitleView(titleTextView);
        return titleTextView;
    }

    /**
     * 在标题栏右侧添加图片按钮
     */
    protected ImageView setContentLayoutRes(int iconRes) {
        ImageView view = BarConfig.createImageView(this, iconRes);
        titleBar2.addRightView(view);
        return view;
    }

    /**
     * Forwards to addStatusBarPadding: true keeps the title bar's height, and false grows it by
     * the status bar height.
     */
    public void setStatusBarTransparent(boolean fitsBar) { addStatusBarPadding(fitsBar); }

    /**
     * 设置标题栏的图片内容
     */
    protected ImageView addTitleImage(@IdRes int layoutId) {
        ImageView logoIv = BarConfig.createTitleImage(this, layoutId);
        titleBar2.addTitleView(logoIv);
        return logoIv;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, AppTools decides from the focused view and the event whether to
        // hide the soft keyboard. The event is then dispatched as usual either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (AppTools.isShouldHideInput(v, ev)) {
                AppTools.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 跳转Activity
     */
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, false);
    }

    /**
     * 跳转Activity
     */
    public void openActivity(Class<?> pClass, boolean isFinish) {
        AppTools.openActivity(this, pClass, isFinish);
    }

    /**
     * 跳转Activity
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        AppTools.openActivity(this, pClass, pBundle, false);
    }

    /**
     * 跳转Activity
     */
    public void openActivity(Class<?> pClass, Bundle pBundle, boolean isFinish) {
        AppTools.openActivity(this, pClass, pBundle, isFinish);
    }

    /**
     * 跳转Activity
     */
    public void openActivity(Class<?> pClass, Bundle pBundle, int requestCode) {
        // The request-code variant always passes isFinish as false, so the current activity stays
        // open to receive the result.
        AppTools.openActivity(this, pClass, requestCode, pBundle, false);
    }


    /**
     * The unchecked cast lets callers assign the result to any View subtype; a mismatch only shows
     * up as a ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    protected <VT extends View> VT findView(@IdRes int viewId) {
        return (VT) this.findViewById(viewId);
    }


    @SuppressWarnings("unchecked")
    protected <VT extends View> VT findChildView(View parentView, @IdRes int viewId) {
        return (VT) parentView.findViewById(viewId);
    }

    public int resolveColor(@IdRes int color) {
        return resources.getColor(color);
    }

    public String resolveString(@IdRes int string) {
        return resources.getString(string);
    }


    /**
     * onclick事件分发
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        proxy.onPause();
        // The page name is the concrete subclass's class name, since activity refers to this
        // instance.
        MobclickAgent.onPageEnd(activity.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        proxy.onResume();
        MobclickAgent.onPageStart(activity.getClass().getName());
        MobclickAgent.onResume(this);
    }

    // ===============================EventBus===============================
    private BaseProxy proxy;

    public void onEvent(BaseEvent event) {
    }

    /**
     * EventBus通知弹出弹窗（如下载完成后提示安装）
     */
    public void onEventMainThread(PromptDialogEvent dialogEvent) {
        // Title, message and positive button come from the event, while the negative button always
        // uses the app's cancel string.
        new CommPrompDialog.Builder(context).setTitle(dialogEvent.getTitle()).setMessage(dialogEvent.getMsg())
                .setPositiveButton(dialogEvent.getPositiveInfo(), dialogEvent.getOnPositiveListener())
                .setNegativeButton(getString(R.string.cancel), dialogEvent.getOnCancelListener()).create().show();
    }

    // ===============================EventBus===============================

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (transitionEnabled) {
            overridePendingTransition(R.anim.push_in_right, R.anim.push_out_left);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (transitionEnabled) {
            overridePendingTransition(R.anim.push_in_right, R.anim.push_out_left);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Unlike the start methods, the exit animation here does not depend on transitionEnabled.
        overridePendingTransition(R.anim.push_in_left, R.anim.push_out_right);
    }

    /**
     * 设置是否开启来回切换动画
     */
    public void setTransitionEnabled(boolean enable) {
        this.transitionEnabled = enable;
    }

    /**
     * 显示对话框
     */
    public void showLoading() {
        // A dialog that is still held is reused rather than created again.
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog.newInstance(context);
        }
        loadingDialog.show(null);
    }

    public void showLoadingWithMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog.newInstance(context);
        }

        loadingDialog.show(message);
        // The message dialog is hidden automatically after 60 seconds (1000 * 60 ms); the plain
        // showLoading sets no such timeout.
        hideLoadingAfter(1000 * 60);
    }

    public void hideLoadingAfter(long time) {
        // The Runnable is posted on the Handler created with the activity, so hideLoading runs on
        // that thread once time milliseconds have passed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, time);
    }

    /**
     * 隐藏对话框
     */
    public void hideLoading() {
        // The dialog is released only while it is showing; a held dialog that is not showing is
        // kept and reused by the next show call.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog = null;
        }
    }

    /**
     * Reports whether a dialog is held, not whether it is visible; after hideLoading the field is
     * null, so this returns false.
     */
    public boolean isLoadingShowing() {
        if(loadingDialog != null){
            return true;
        }else{
            return false;
        }
    }
}
