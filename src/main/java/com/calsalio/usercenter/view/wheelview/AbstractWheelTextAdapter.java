/*
 * Adds no behaviour: it forwards the constructor to the scene module's adapter and marks the class
 * as this package's WheelViewAdapter.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;

/**
 * The scene module's text wheel adapter, offered as this package's WheelViewAdapter.
 */
public abstract class AbstractWheelTextAdapter extends scene.View.wheelview.AbstractWheelTextAdapter implements WheelViewAdapter {

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }
}
