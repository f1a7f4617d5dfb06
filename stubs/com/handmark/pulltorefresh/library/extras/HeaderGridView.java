/** Stand-in for HeaderGridView (a GridView with header rows): each header takes a whole row, as one full-width cell followed by empty cells, so the adapter's items start after numColumns positions per header. */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {
    private final List<View> mHeaders = new ArrayList<View>();
    private final HeaderAdapter mWrapper = new HeaderAdapter();
    private ListAdapter mAdapter;
    private int mRequestedColumns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setAdapter(mWrapper);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    /**
     * Headers can only be added here. The AOSP HeaderGridView also has removeHeaderView and
     * getHeaderViewCount.
     */
    public void addHeaderView(View v) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int w = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(v);
        mHeaders.add(row);
        mWrapper.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mWrapper.notifyDataSetChanged();
            }
        });
        mWrapper.notifyDataSetChanged();
    }

    private int columns() {
        return getNumColumns() > 0 ? getNumColumns() : Math.max(1, mRequestedColumns);
    }

    private class HeaderAdapter extends BaseAdapter {
        private int headerCells() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells();
        }

        /** Header and filler cells are never recycled into the adapter's rows. */
        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                if (position % columns() == 0) {
                    return mHeaders.get(position / columns());
                }
                View filler = new View(getContext());
                filler.setMinimumHeight(mHeaders.get(position / columns()).getMeasuredHeight());
                return filler;
            }
            return mAdapter.getView(position - headerCells(), convertView, parent);
        }
    }
}
