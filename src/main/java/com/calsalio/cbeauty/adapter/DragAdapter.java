/*
 * Backs a draggable tag grid: it holds a list of TagItems and builds a new channel_item view for
 * each position, showing the name and, in edit mode, a delete icon. addItem, moveItem and
 * removeItem set the changed flag and notify the list, while setItems replaces the contents
 * without setting it. Three display states blank a cell's text: the drop target right after a move
 * unless keepSelected is set, the last cell while lastVisible is false, and the cell at
 * deletePosition. Deletion takes two steps: setDeletePosition marks a cell, then removeItem
 * removes it and resets the mark to -1.
 */
package com.calsalio.cbeauty.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.model.skin.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理里面已添加频道列表适配器
 */
public class DragAdapter extends BaseAdapter {
	/** TAG*/
	private final static String TAG = "DragAdapter";

	/** 是否可见 */
	boolean lastVisible = true;

	/** 标签列表 */
	public List<TagItem> items = new ArrayList<>();


	/** 要删除的position */
	public int deletePosition = -1;

	/** 上下文 */
	private Context context;

	/** 是否为编辑模式 */
	private boolean editMode = false;

	/** 拖动的目标位置*/
	private int endPosition;

	/** 是否放回数据*/
	private boolean keepSelected = false;

	/** 是否隐藏拖动后的item*/
	private boolean hideDragItem = false;

	/** 标识是否改变*/
	private boolean changed = false;

	/** DragAdapter的构造函数 */
	public DragAdapter(Context context) {
		this.context = context;
	}

	/** 获得某一位置的数据 */
	public Object getItem(int position) {
		return getTagItem(position);
	}

	/** 获取数据的位置 */
	public long getItemId(int position) {
		return position;
	}

	/** 获得View */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得holder
		View holder = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
		TextView tag_text = (TextView) holder.findViewById(R.id.channel_text_item);
		TagItem item = getTagItem(position);
		ImageView channel_tag_del = (ImageView) holder.findViewById(R.id.channel_tag_del);
		if (editMode) {
			channel_tag_del.setVisibility(View.VISIBLE);
		}else {
			channel_tag_del.setVisibility(View.GONE);
		}
		tag_text.setText(item.getName());
		// 是否可见，是否移除
		if ((hideDragItem) && (position == endPosition) && (!keepSelected)) {
			tag_text.setText("");
			tag_text.setSelected(true);
			tag_text.setEnabled(true);
			hideDragItem = false;
		}
		// 是否可见
		if ((!lastVisible) && (position == (items.size() - 1))) {
			tag_text.setText("");
			tag_text.setSelected(true);
			tag_text.setEnabled(true);
		}
		// 移除状态
		if (deletePosition == position) {
			tag_text.setText("");
		}

		return holder;
	}

	/** 获取对应数据 */
	public TagItem getTagItem(int position) {
		// Returns null only for a null or empty list; an out-of-range position on a non-empty list
		// still throws from List.get.
		if ((items == null) || (items.size() == 0)) {
			return null;
		}
		return items.get(position);
	}

	/** 获取总的数据数 */
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/** 添加数据 */
	public void addItem(TagItem item) {
		items.add(item);
		changed = true;
        notifyDataSetChanged();
	}

	/** 移动 */
	public void moveItem(int startPosition, int endPosition) {
		this.endPosition = endPosition;
		TagItem dragItem = getTagItem(startPosition);
		Log.d(TAG, "startPostion=" + startPosition + ";endPosition=" + endPosition);
		// 判断起始位置和结束为止
		if (startPosition < endPosition) {
			items.add(endPosition + 1, dragItem);
			items.remove(startPosition);
		} else {
			items.add(endPosition, dragItem);
			items.remove(startPosition + 1);
		}
		hideDragItem = true;
		changed = true;
		notifyDataSetChanged();
	}

	/** 获得列表项
	 * @return*/
	public List<TagItem> getItems() {
		return items;
	}

	/** 设置删除position
	 * @param position*/
	public void setDeletePosition(int position) {
		deletePosition = position;
		notifyDataSetChanged();
	}

	/** 刪除指定位置的item */
	public void removeItem() {
		// Precondition: setDeletePosition must first set a valid index, because List.remove(int)
		// with the initial -1 throws IndexOutOfBoundsException.
		items.remove(deletePosition);
		deletePosition = -1;
		changed = true;
		notifyDataSetChanged();
	}

	/** 设置数据 */
	public void setItems(List<TagItem> tagItems) {
		// Null or empty input is ignored and the current items are kept; changed is not set here.
		if ((tagItems == null) || (tagItems.isEmpty())) {
			return;
		}
		items.clear();
		items.addAll(tagItems);
		notifyDataSetChanged();
	}

	/** 获取是否可见*/
	public boolean getLastVisible() {
		return lastVisible;
	}

	/** 获取是否有改变*/
	public boolean isChanged() {
		return changed;
	}

	/** 设置是否可见
	 * @param lastVisible*/
	public void setLastVisible(boolean lastVisible) {
		this.lastVisible = lastVisible;
		notifyDataSetChanged();
	}

	/** 设置是否保留
	 * @param selected*/
	public void setKeepSelected(boolean selected) {
		// Read only by getView's drop-target check; there is no notify here, so the new value
		// takes effect on the next redraw.
		this.keepSelected = selected;
	}

	/** 设置是否为编辑模式
	 * @param editMode*/
	public void setEditMode(boolean editMode) {
		// There is no notify here, so the delete icons change on the next redraw.
		this.editMode = editMode;
	}
}
