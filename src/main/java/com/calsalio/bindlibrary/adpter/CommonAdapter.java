/*
 * Generic list adapter: getView gets a MyViewHolder for layoutId and passes it with the position's
 * item to the subclass's bindView. MyViewHolder inflates the layout for a new row or recovers the
 * holder from a recycled row's tag.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 万能Adapter
 */
public abstract class CommonAdapter<T> extends BaseAdapter {


    /**
     * Kept as the caller's list object, not a copy. Changes made to it through that reference show
     * after notifyDataSetChanged.
     */
    protected List<T> items;

    protected Context context;
    protected LayoutInflater inflater;
    protected final int layoutId;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids do not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is bound again on every call, so bindView must set every view it uses,
        // including on recycled rows.
        MyViewHolder vh = getViewHolder(position, convertView, parent);
        bindView(vh, getItem(position));
        return vh.getItemView();
    }

    private MyViewHolder getViewHolder(int position, View convertView,
                                       ViewGroup parent) {
        return MyViewHolder.obtain(context, convertView, parent, layoutId, position);
    }

    public abstract void bindView(MyViewHolder vh, T item);

}
