/*
 * Creates its proxy before BaseActivity's setup and forwards resume and pause to it after the
 * activity's own handling.
 */
package com.calsalio.common.base;

import android.os.Bundle;

/**
 * Base screen that owns a BaseProxy, through which it subscribes to EventBus events.
 */
public class BaseActivityWithProxy extends BaseActivity {

    protected BaseProxy mProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it exists for any subclass code that follows.
        mProxy = new BaseProxy(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProxy.onPause();
    }
}
