/*
 * Generic list adapter for a single row layout: getView obtains a MyViewHolder for the row, passes
 * it with the item at that position to the subclass's convert, and returns the holder's item view.
 * The list is kept by reference, so callers change that same list and then notify the adapter.
 */
package scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsalio.bindlibrary.adpter.MyViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter{
	protected Context context;
	protected List<T> items;
	protected final int layoutId;
	protected LayoutInflater inflater;
	
	public CommonAdapter(Context context, List<T> items ,int layoutId) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw, as there is no empty fallback.
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, getItem(position));
		return viewHolder.getItemView();
	}

	public abstract void convert(MyViewHolder viewHolder,T item);
	
	private MyViewHolder getViewHolder(int position, View convertView,ViewGroup parent){
		return MyViewHolder.obtain(context, convertView, parent, layoutId, position);
	}
}
