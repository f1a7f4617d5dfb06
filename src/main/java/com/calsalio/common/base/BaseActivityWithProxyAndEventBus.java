/*
 * Registers the screen and its proxy with EventBus after creation and unregisters both before
 * destruction.
 */
package com.calsalio.common.base;

import android.os.Bundle;

/**
 * Base screen that is subscribed to EventBus events from creation to destruction.
 */
public class BaseActivityWithProxyAndEventBus extends BaseActivityWithProxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate creates mProxy, so that call must come first.
        mProxy.registerEventBus();
    }

    @Override
    protected void onDestroy() {
        mProxy.unregisterEventBus();
        super.onDestroy();
    }
}
