/*
 * Adapter that adds list-editing operations on items; each one changes the backing list and then
 * calls notifyDataSetChanged so the attached list redraws. Rows are bound by the abstract convert,
 * which bindView calls after casting the holder to HelperHolder. The cast holds because
 * BaseAdapter's holder field starts as a HelperHolder, whose obtain builds HelperHolder instances.
 * setData, setListData, setList, setDataList and updateData are all aliases of setItems.
 */
package com.calsalio.cbeauty.common.baseadapter.absListView;

import android.content.Context;

import com.calsalio.cbeauty.common.baseadapter.interFace.DataHelper;

import java.util.ArrayList;
import java.util.List;

public abstract  class HelperAdapter<T> extends BaseAdapter<T>  implements DataHelper<T>{

	 public HelperAdapter(List<T> items, Context context,int... ids) {
		super(items, context,ids);
	}
	
	public HelperAdapter(Context context,int... ids) {
		super(context,ids);
	}

	@Deprecated
	public HelperAdapter(List<T> items,Context context) {
		super(items, context);
	}

	public abstract void convert(HelperHolder holder, int position, T item);

	@SuppressWarnings("unchecked")
	@Override
	public <BH extends BaseViewHolder> void bindView(BH holder, int position, T item) {
		convert((HelperHolder)holder, position, item);
	}

	@Override
	public boolean isEnabled(int position) {
		// Positions at or beyond items.size() report as disabled.
		return position<items.size();
	}

	@Override
	public void addFirst(T item) {
		insert(0, item);
	}

	@Override
	public boolean add(T item) {
		boolean result= items.add(item);
		notifyDataSetChanged();
		return result;
	}

	@Override
	public boolean addAllFirst(List<T> items) {
		return insertAll(0, items);
	}

	@Override
	public boolean addAll(List<T> items) {
		boolean result=this.items.addAll(items);
		notifyDataSetChanged();
		return result;
	}

	@Override
	public boolean insertAll(int index, List<T> items) {
		boolean result=this.items.addAll(index, items);
		notifyDataSetChanged();
		return result;
	}

	@Override
	public void insert(int index, T item) {
		items.add(index, item);
		notifyDataSetChanged();
	}


	@Override
	public void replace(T oldItem, T newItem) {
		// When oldItem is absent, indexOf returns -1 and setItem's items.set(-1, ...) throws
		// IndexOutOfBoundsException.
		setItem(items.indexOf(oldItem), newItem);
	}

	@Override
	public void setItem(int index, T item) {
		items.set(index, item);
		notifyDataSetChanged();
	}

	@Override
	public boolean remove(T item) {
		boolean result=items.remove(item);
		notifyDataSetChanged();
		return result;
	}

	@Override
	public void removeAt(int index) {
		items.remove(index);
		notifyDataSetChanged();
	}

	@Override
	public void replaceAll(List<T> items) {
		// Copying first means that passing this adapter's own list is not emptied by clear before
		// it is added back.
		List<T> newItems=new ArrayList<T>(items);
		this.items.clear();
		insertAll(0, newItems);
	}

	@Override
	public void clear() {
		this.items.clear();
		notifyDataSetChanged();
	}

	@Override
	public boolean setItems(List<T> items) {
		// Recreates the list when a constructor was given null, so the clear and addAll below have
		// a list to work on.
		if(this.items==null){
			this.items=new ArrayList<T>();
		}
		List<T> newItems=new ArrayList<T>(items);
		this.items.clear();
		boolean result=this.items.addAll(newItems);
		notifyDataSetChanged();
		return result;
	}

	@Override
	public boolean contains(T item) {
		return items.contains(item);
	}

	@Override
	public T getItemAt(int index) {
		// Returns null only when the list is empty; an index out of range in a non-empty list
		// still throws.
		return getCount()==0?null:items.get(index);
	}

	public void setData(List<T> items) { setItems(items); }
	public void setListData(List<T> items) { setItems(items); }
	public void setList(List<T> items) { setItems(items); }
	public void setDataList(List<T> items) { setItems(items); }
	public void updateData(List<T> items) { setItems(items); }
	public List<T> getDataList() { return getItems(); }
	public T getDataItem(int index) { return getItemAt(index); }
	public T getDataAt(int index) { return getItemAt(index); }
}
