/*
 * Removes the title bar, keeps itself as mContext, and lazily creates one loading dialog that is
 * reused and dismissed on destroy; the empty hooks and click handler are for subclasses to
 * override.
 */
package com.calsalio.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;

/**
 * Base of plain screens: keeps mContext, shows and hides the loading dialog, default click handler.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    public Context mContext;
    protected CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // everything else here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void setupTopBar() {
    }

    public void initManagers() {
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String message) {
        // Nothing is shown on a screen that is finishing.
        if (isFinishing()) {
            return;
        }
        // Created on first use, then reused for every later call.
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(this);
        }
        mCommonLoadingDialog.show(message);
    }

    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away.
        hideDialog();
        super.onDestroy();
    }
}
