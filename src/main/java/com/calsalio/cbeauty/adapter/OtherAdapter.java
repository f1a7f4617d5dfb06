/*
 * Holds a TagItem list shown as channel_item cells whose delete icon is always hidden; each
 * getView call inflates a new view. A cell's text is blanked for the last item while lastVisible
 * is false, and for the cell at deletePosition. Items are added with addItem, marked with
 * setDeletePosition and removed by removeItem. There is no change flag or drag state.
 */
package com.calsalio.cbeauty.adapter;

import android.content.Context;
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
 * 频道管理里面其他功能BaseAdapter
 */
public class OtherAdapter extends BaseAdapter {

	/** 频道列表 */
	public List<TagItem> items = new ArrayList<>();

	/** 可见 */
	boolean lastVisible = true;

	/** 要删除的position */
	public int deletePosition = -1;

	/** 上下文 */
	private Context context;

	/**
	 * OtherAdapter的构造函数
	 * 
	 * @param context
	 */
	public OtherAdapter(Context context) {
		this.context = context;
	}

	/** 获取对应条目内容 */
	public Object getItem(int position) {
		return getTagItem(position);
	}

	/** 获取条目的位置 */
	public long getItemId(int position) {
		return position;
	}

	/** 获得View */
	public View getView(int position, View convertView, ViewGroup parent) {
		View mHolder = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
		TextView tag_text = (TextView) mHolder.findViewById(R.id.channel_text_item);
		ImageView channel_tag_del = (ImageView) mHolder.findViewById(R.id.channel_tag_del);
		channel_tag_del.setVisibility(View.GONE);
		TagItem item = getTagItem(position);
		tag_text.setText(item.getName());

		// 设置移除时状态
		if ((!lastVisible) && (position == (items.size() - 1))) {
			tag_text.setText("");
		}
		if (deletePosition == position) {
			tag_text.setText("");
		}
		return mHolder;
	}

	/** 获取对应position 的内容 */
	public TagItem getTagItem(int position) {
		if ((items == null) || (items.size() == 0)) {
			return null;
		}
		return items.get(position);
	}

	/** 获取条目总数 */
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/** 获得条目列表 */
	public List<TagItem> getItems() {
		return items;
	}

	/** 添加条目 */
	public void addItem(TagItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/** 设置要删除的item的position */
	public void setDeletePosition(int position) {
		this.deletePosition = position;
		notifyDataSetChanged();
	}

	/** 刪除指定位置的item */
	public void removeItem() {
		// With no mark set, removeItem only resets deletePosition and notifies the list.
		if (deletePosition != -1)
			items.remove(deletePosition);
		deletePosition = -1;
		notifyDataSetChanged();
	}

	/** 设置数据 */
	public void setItems(List<TagItem> tagItems) {
		// Null or empty input is ignored, so the current items stay.
		if ((tagItems == null) || (tagItems.isEmpty())) {
			return;
		}
		items.clear();
		items.addAll(tagItems);
		notifyDataSetChanged();
	}

	/** 设置是否可见
	 * @param lastVisible*/
	public void setLastVisible(boolean lastVisible) {
		this.lastVisible = lastVisible;
		notifyDataSetChanged();
	}

	/** 获取可见状态*/
	public boolean getLastVisible() {
		return lastVisible;
	}
}
