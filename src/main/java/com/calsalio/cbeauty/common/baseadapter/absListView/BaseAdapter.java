/*
 * Base for ListView adapters that keep rows in items and draw them through a reusable holder.
 * getView asks getLayoutId for the row's layout and lets the holder field obtain a holder for the
 * convertView. It then passes that holder and the row's item to the abstract bindView and returns
 * the holder's view for that layout. Layouts come from the layoutIds array given to a constructor,
 * indexed by getLayoutIndex, or, when no array was given, from getItemLayoutId.
 */
package com.calsalio.cbeauty.common.baseadapter.absListView;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	
	/**
	 * Starts as an empty HelperHolder used only for its obtain method; each getView replaces it
	 * with the current row's holder, and the next obtain runs on that holder.
	 */
	private BaseViewHolder holder=new HelperHolder();
	protected List<T> items = new java.util.ArrayList<T>();
	public Context context;
	protected int[] layoutIds;
    protected LayoutInflater inflater;
    
    public BaseAdapter(Context context){
    	this.context=context;
    	this.inflater= LayoutInflater.from(this.context);
    }
    
    /**
     * Calling this with no ids gives an empty array rather than null, which makes getLayoutId
     * throw on the first row.
     */
    public BaseAdapter(Context context,int... ids){
    	this.layoutIds=ids;
    	this.context=context;
    	this.inflater= LayoutInflater.from(this.context);
    }
    
    public BaseAdapter(List<T> items, Context context) {
		this.items = items;
		this.context = context;
		inflater= LayoutInflater.from(this.context);
	}
    
    public BaseAdapter(List<T> items, Context context, int... ids) {
		this.items = items;
		this.layoutIds=ids;
		this.context = context;
		inflater= LayoutInflater.from(this.context);
	}

	public List<T> getItems() {
		return items;
	}

	public abstract <BH extends BaseViewHolder> void bindView(BH holder,int position,T item);
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final int layoutId=getLayoutId(position);
		holder=holder.obtain(context, position, convertView, parent, layoutId);
		bindView(holder, position, items.get(position));
		return holder.getLayoutView(layoutId);
	}

	@SuppressWarnings("unchecked")
	protected int getLayoutId(int position) {
		if (layoutIds == null) {
			return getItemLayoutId(position, this.items.get(position));
		} else {
			if (layoutIds.length == 0) {
				throw new ArrayIndexOutOfBoundsException("not layoutId");
			}
			// For example, with layoutIds {A, B} and getLayoutIndex returning 1 for a row, that
			// row uses layout B; the default index 0 always picks the first layout.
			return layoutIds[getLayoutIndex(position, this.items.get(position))];
		}
	}
    
    public int getLayoutIndex(int position,T t){
    	return 0;
    }
	
	public int getItemLayoutId(int position,T t){
		return 0;
	}
	
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings("unchecked")
	protected <VT extends View> VT findView(View view,@IdRes int viewId){
		return (VT) view.findViewById(viewId);
	}

}
