/*
 * Per-row cache that CommonAdapter keeps in a row view's tag; getView looks each id up once and
 * reuses the found view afterwards.
 */
package com.calsalio.common.resource.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of CommonAdapter; keeps the views it has looked up.
 */
public class CommonViewHolder {
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<View>();

    public CommonViewHolder(View convertView) {
        this.mConvertView = convertView;
        // CommonAdapter reads this tag back when the row view is recycled.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View v = mViews.get(viewId);
        if (v == null) {
            v = mConvertView.findViewById(viewId);
            mViews.put(viewId, v);
        }
        return v;
    }
}
