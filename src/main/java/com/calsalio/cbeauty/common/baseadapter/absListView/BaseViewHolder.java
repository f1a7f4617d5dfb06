/*
 * Wraps one inflated row view and caches child lookups, so binding a recycled row skips repeated
 * findViewById calls. The four-argument constructor inflates the layout into rootView, records it
 * under its layout id in layoutViews and tags the root with the holder. obtain later reads that
 * tag from a convertView: it reuses the holder when the layout id still matches and builds a new
 * one otherwise.
 */
package com.calsalio.cbeauty.common.baseadapter.absListView;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The base ViewHolder
 *
 */
public class BaseViewHolder { 
    
	private SparseArray<View> viewCache = new SparseArray<View>();
	private SparseArray<View> layoutViews = new SparseArray<View>();
	protected Context context;
	protected int layoutId;
	private int position;
	private View rootView;
	
	public BaseViewHolder() {
	}
	
	public BaseViewHolder(Context context, int position, ViewGroup parent, int layoutId) {
		// layoutViews is empty in a newly built holder, so this lookup yields null and the layout
		// is inflated below.
		this.rootView=layoutViews.get(layoutId);
		this.position = position;
		this.context = context;
		this.layoutId=layoutId;
		if (rootView == null) {
			this.rootView = LayoutInflater.from(context).inflate(layoutId,parent, false);
			layoutViews.put(layoutId, this.rootView);
			// Tagging the root with this holder is what lets obtain recover it from a recycled
			// convertView.
			this.rootView.setTag(this);
		}
	}

	@SuppressWarnings("unchecked")
	public <BH extends BaseViewHolder> BH obtain(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
		BaseViewHolder holder;
		if (convertView == null) {
			holder = new BaseViewHolder(context, position, parent,layoutId);
		} else {
			holder = (BaseViewHolder) convertView.getTag();
			if(holder.layoutId != layoutId){
				holder = new BaseViewHolder(context, position, parent,layoutId);
			} else {
				holder.setPosition(position);
			}
		}
		return (BH) holder;
	}

	public <R extends View> R findView(int viewId) {
		View view = viewCache.get(viewId);
		// A view missing from the cache is looked up once under rootView and stored for later
		// calls with the same id.
		if (view == null) {
			view = rootView.findViewById(viewId);
			viewCache.put(viewId, view);
		}
		return (R) view;
	}

	public <R extends View> R getView(int viewId) { return findView(viewId); }

	public View getConvertView() { return rootView; }

	public View getFirstView() {
		return layoutViews.valueAt(0);
	}

	public View getLayoutView(int layoutId) {
		return layoutViews.get(layoutId);
	}
	
	public void setPosition(int position) {
		this.position=position;
	}
	
	public int getLayoutId(){
		return this.layoutId;
	}
}
