/*
 * Serves a fixed array to the wheel; the array is kept as given, so later edits to it show
 * through.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;

/**
 * Wheel adapter over an array, each item shown as its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A null element throws NullPointerException here.
        return items[index].toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
