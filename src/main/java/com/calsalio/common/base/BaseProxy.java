/*
 * Registers the screen it was made for, and itself, with the default EventBus and unregisters
 * both; onResume and onPause are empty hooks for subclasses.
 */
package com.calsalio.common.base;

import android.content.Context;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Lifecycle helper of a screen: subscribes the screen (and this proxy) to EventBus events.
 */
public class BaseProxy {

    protected Context mContext;

    public BaseProxy(Context context) {
        this.mContext = context;
    }

    /**
     * The screen goes first, then the proxy; either one can be skipped without affecting the
     * other.
     */
    public void registerEventBus() {
        register(mContext);
        register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(mContext);
        EventBus.getDefault().unregister(this);
    }

    /** Objects without onEvent methods are left out; a registered one is not registered twice. */
    private static void register(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                // no onEvent methods
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
