/*
 * Turns a ListAdapter into a row of equal-width child views and rebuilds the whole row whenever
 * the adapter reports a change. setAdapter registers the shared observer and fills the row at
 * once. fill asks the adapter for a fresh view per item and wires each click to the listener
 * field, which is read at tap time.
 */
package com.calsalio.cbeauty.common.widget.linearview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** Lays an adapter's rows side by side, equal widths; a tap reports the row's item. */
public class HorizontalLinearView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    private ListAdapter adapter;
    private OnItemClickListener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() { fill(); }
    };

    public HorizontalLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(OnItemClickListener l) { listener = l; }

    public void setAdapter(ListAdapter a) {
        // Unhooks the previous adapter so that its later changes no longer rebuild this row.
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = a;
        a.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is null, so every rebuild asks the adapter for new views instead of
            // reusing the removed ones.
            final View row = adapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(row, adapter.getItem(position), position);
                }
            });
            // Width 0 with weight 1 gives every row the same share of the width.
            addView(row, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
