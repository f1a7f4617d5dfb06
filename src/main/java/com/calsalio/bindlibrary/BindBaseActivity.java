/*
 * Base class for the binding screens. onCreate registers the activity with ActivityStackManager
 * and inflates the subclass layout from getLayoutId. It then creates the progress dialog and calls
 * initHead, initData and initListener in that order, so subclass hooks can already use the header
 * views and the dialog. Clicks on the header's back and setting views go through onClick to the
 * abstract onBackClick and onSettingClick. Toast and progress helpers run their work through
 * runOnUiThread, so they can be called from other threads. The static bindManager and deviceInfo
 * are shared by every subclass instance.
 */
package com.calsalio.bindlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.tool.ActivityStackManager;
import com.calsalio.bindlibrary.tool.ToolUtils;
import com.calsalio.bindlibrary.widget.NetProgressDialog;
import com.calsalio.common.bind.logic.maneger.impl.BindManager;

import java.io.Serializable;

public abstract class BindBaseActivity extends Activity implements View.OnClickListener {
    /**
     * One BindManager reference, fetched when the class loads and shared by all subclasses.
     */
    protected static BindManager bindManager = BindManager.getInstance();
    /**
     * Set here only by openActivityWithExtra. Being static, a value stored by one screen is
     * visible to every later screen.
     */
    protected static DeviceInfoModel deviceInfo;
    protected View headView;
    protected ImageView backImage, settingImage;
    protected TextView titleText;
    /**
     * Name of the preferences file that getPrefs opens.
     */
    final String prefsName = "smartlink";
    NetProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle arg0) {
        // The window feature must be requested before setContentView; Android rejects a feature
        // request once content has been added.
        super.onCreate(arg0);
        // 设置activity管理器
        ActivityStackManager.getInstance().pushActivity(this);
        // 设置窗口无标题

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 取出XML
        this.setContentView(getLayoutId());

        // Created before initData so that subclasses may call showProgress from their init hooks.
        progressDialog = NetProgressDialog.create(this);
        // 初始化头部
        this.initHead();

        // 初始化数据
        this.initData();

        // 初始化监听
        this.initListener();

        // On SDK 20 and above, the status bar is set up and the header view is pushed down by the
        // status bar's height. setPadding also resets the header's left, right and bottom padding
        // to 0.
        if (android.os.Build.VERSION.SDK_INT >= 20) {
            ToolUtils.initStatusBar(this);
            headView = findViewById(R.id._bind_head);
            int statusBarHeight = ToolUtils.getStatusBarHeight(getBaseContext());
            if (null != headView) {
                headView.setPadding(0, statusBarHeight, 0, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().removeActivity(this);
    }

    protected abstract CharSequence getHeadTitle();

    private void initHead() {
        backImage = (ImageView) findViewById(R.id.bind_head_back);
        if (backImage != null)
            backImage.setOnClickListener(this);

        settingImage = (ImageView) findViewById(R.id.bind_head_setting);
        if (settingImage != null)
            settingImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.bind_head_title);
        // A null or empty title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(getHeadTitle()) && null != titleText) {
            titleText.setText(getHeadTitle());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two header ids are routed; any other view using this listener is ignored.
        if (v != null) {
            if (v.getId() == R.id.bind_head_back) {//后退
                onBackClick();
            } else if (v.getId() == R.id.bind_head_setting) {//设置
                onSettingClick();
            }
        }
    }

    /**
     * 点击后退按钮触发事件
     */
    protected abstract void onBackClick();

    /**
     * 点击设置按钮触发事件
     */
    protected abstract void onSettingClick();

    /**
     * INVISIBLE keeps the button's space, so the rest of the header does not shift.
     */
    protected void hideSettingButton() {
        if (settingImage != null) {
            settingImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化布局
     *
     * @return 布局Id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    /**
     * The application context is used, so the toast does not hold a reference to this activity.
     */
    public void showToast(final CharSequence text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BindBaseActivity.this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected SharedPreferences getPrefs() {
        return this.getSharedPreferences(prefsName, MODE_PRIVATE);
    }

    /**
     * Does nothing when no view has focus. HIDE_NOT_ALWAYS leaves the keyboard open if the user
     * opened it explicitly.
     */
    public void hideKeyboard() {
        View view = BindBaseActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) BindBaseActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void setOnBackKeyClickListener(NetProgressDialog.OnBackKeyClickListener listener) {
        if (progressDialog != null) {
            progressDialog.setOnBackKeyClickListener(listener);
        }
    }

    /**
     * If the dialog is already showing, only its message is replaced. Otherwise the message is set
     * and the dialog is shown.
     */
    protected void showProgress(final String message) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.setMessage(message);
                        progressDialog.show();
                    } else {
                        progressDialog.setMessage(message);
                    }
                }
            }
        });
    }

    public void dismissProgress() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    protected void openActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        this.startActivity(intent);
    }

    /**
     * Passing a DeviceInfoModel also caches it in the static deviceInfo. Any other Serializable
     * goes only into the intent.
     */
    public void openActivityWithExtra(Class activity, String key, Serializable value) {
        if (value instanceof DeviceInfoModel) {
            deviceInfo = (DeviceInfoModel) value;
        }
        Intent intent = new Intent(this, activity);
        intent.putExtra(key, value);
        this.startActivity(intent);
    }

    /**
     * 获取序列化参数
     */
    protected Serializable getSerializableParam(String key) {
        // Returns null when the starting intent carries no extra under key.
        return getIntent().getSerializableExtra(key);
    }
}
