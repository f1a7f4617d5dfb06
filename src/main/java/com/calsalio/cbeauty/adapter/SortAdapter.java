/*
 * Shows a city list with section headers, implementing SectionIndexer. A section is the int code
 * of the first character of a city's index string, and a row shows a header only when it is the
 * first position for its section, labelled by getSectionLabel. Row 0 shows the city currently held
 * by CityLocationManager plus a location button that starts a fetch. A successful fetch stores the
 * city, posts SelectCityEvent and redraws the list; a loading message is shown until success or
 * failure. The click handler casts context to BaseCbueatyActivity.
 */
package com.calsalio.cbeauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.manager.CityLocationManager;
import com.calsalio.cbeauty.model.CityLocationModel;
import com.calsalio.cbeauty.model.event.SelectCityEvent;
import com.calsalio.common.callback.ICallback;

import de.greenrobot.event.EventBus;

import java.util.List;

/** 城市选择排序的适配器
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/** 城市列表 */
	private List<CityLocationModel> cities = null;

	Context context;

	/** 构造方法 */
	public SortAdapter(Context context, List<CityLocationModel> cities) {
		this.context = context;
		this.cities = cities;
	}

	/**
	 * 设置数据
	 *
	 * @param cities
	 */
	public void setCities(List<CityLocationModel> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	/**
	 * 获取数据总数
	 */
	@Override
	public int getCount() {
		// cities must be non-null, since it is used directly here and in getItem and getView.
		return this.cities.size();
	}

	/**
	 * 获取对应数据
	 */
	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	/**
	 * 获取id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final CityLocationModel mContent = cities.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_sort_list_view, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.catalog = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.location = (TextView) convertView
					.findViewById(R.id.location);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//获取当前的字符
		int section = getSectionForPosition(position);
		//判断当前的position是否等于此字符出现的position
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(getSectionLabel(mContent.getCityIndex()));
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		// Row 0's title comes from CityLocationManager's current model, not from cities.get(0).
		if(position!=0){//不是第一条
			viewHolder.location.setVisibility(View.GONE);
			viewHolder.title.setText(mContent.getCity());
		}else{//是第一条
			viewHolder.title.setText(CityLocationManager.getCityModel().getCity());
			viewHolder.location.setVisibility(View.VISIBLE);
			//定位
			viewHolder.location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					final BaseCbueatyActivity activity = (BaseCbueatyActivity) context;
					activity.showLoadingWithMessage(context.getResources().getString(R.string.prompt_locationing));
					CityLocationManager.fetchCityLocation(new ICallback() {
						@Override
						public void onSuccess(Object o, int i) {
							saveCity((CityLocationModel) o,i);
						}

						/**
						 * 保存城市信息
						 */
						public void saveCity(CityLocationModel cityLocationModel, int errorCode) {
							// The model is stored before the event is posted, so code reading
							// CityLocationManager afterwards sees the new city, and
							// notifyDataSetChanged redraws row 0 with it.
							CityLocationManager.setCityModel(cityLocationModel);
							EventBus.getDefault().post(new SelectCityEvent());


							notifyDataSetChanged();

							activity.hideLoading();
						}

						@Override
						public void onFailure(int errCode, String message, int i1) {
							activity.hideLoading();
						}
					});
				}
			});
		}
		return convertView;
	}

	/**
	 * 获取字母索引的文本标签
	 */
	private String getSectionLabel(String index) {
		String label;
		// An index containing "#" or "☆" gets a string-resource label; otherwise the label is its
		// first character, so the index must be non-empty.
		if (index.contains("#")) {
			label = context.getResources().getString(R.string.main_possible_location_in);
		} else if (index.contains("☆")) {
			label = context.getResources().getString(R.string.main_often_choose_citys);
		} else {
			label = index.charAt(0) + "";
		}
		return label;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 *
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Example: "beijing" gives "B" and "上海" gives "#"; an empty or blank string throws from
		// substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// Returns null, so no section objects are offered; only the position and section mapping
		// is provided.
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// The '☆' section maps straight to position 1; any other section is found by a linear scan
		// for the first row whose uppercased index starts with that code, and -1 means no row
		// matched.
		if(sectionIndex==(int)'☆'){
			return 1;
		}else{
			for (int i = 0; i < getCount(); i++) {
				CityLocationModel model = cities.get(i);
				String sortStr = model.getCityIndex().toUpperCase();

				char firstChar = sortStr.charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
			return -1;
		}

	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first character code of the index, not uppercased.
		return (int)cities.get(position).getCityIndex().charAt(0);
	}

	final static class ViewHolder {
		TextView catalog;
		TextView title;
		TextView location;
	}
}
