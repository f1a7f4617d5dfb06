/*
 * Feeds a list of strings to a wheel picker. The constructor copies the caller's list, the item
 * count is the size of that copy, and each item's text is the string at that index, shown in the
 * text view inside the item layout.
 */
package com.calsalio.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.common.R;
import com.calsalio.usercenter.view.wheelview.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelViewAdapter extends AbstractWheelTextAdapter {

    private List<String> mData = new ArrayList<>();

    public WheelViewAdapter(Context context, List<String> listData) {
        super(context, R.layout.widget_wheelview_item, R.id.tempValue);

        // Copying the entries means later changes to the caller's list do not change what the
        // wheel shows.
        mData.clear();
        mData.addAll(listData);

        setItemTextResource(R.id.tempValue);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);

        return view;
    }

    @Override
    public int getItemsCount() {
        return mData.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Concatenating with an empty string turns a null entry into the text "null".
        return (mData.get(index)) + "";
    }

}
