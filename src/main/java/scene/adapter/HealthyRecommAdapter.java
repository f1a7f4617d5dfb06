/*
 * Shows a list of run recommendations, each row with an icon loaded from the model's URL into a
 * drawee view and its title. The row divider depends on position: every row but the last shows the
 * short bottom line, and the last row shows the long one. A null model list counts as empty.
 */
package scene.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.R;

import java.util.List;

import scene.model.RunModel;

/**
 * 
 * 主要功能: 健康运动推荐adapter
 * 
 */
public class HealthyRecommAdapter extends BaseAdapter {
	private Context context;
	private List<RunModel> models;

	public HealthyRecommAdapter(Context context,List<RunModel> models) {
		this.context = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			 Holder holder = null;
			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.scene_adapter_run_item, null);
				holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.imv_operating);
				holder.titleText = (TextView) convertView.findViewById(R.id.tvw_operating);
				holder.longLine = convertView.findViewById(R.id.bottom_line_long);
				holder.shortLine = convertView.findViewById(R.id.bottom_line_short);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			RunModel runModel = models.get(position);
			// Concatenating with "" turns a null URL or title into the text null instead of
			// passing null on.
			holder.icon.setImageURI(Uri.parse("" + runModel.getIconUrl()));
			holder.titleText.setText("" + runModel.getTitle());
			// Both lines are set on every bind because a reused row may previously have been the
			// last row, or the reverse.
			if (position != (models.size() -1)) {
				holder.shortLine.setVisibility(View.VISIBLE);
				holder.longLine.setVisibility(View.GONE);
			} else {
				holder.longLine.setVisibility(View.VISIBLE);
				holder.shortLine.setVisibility(View.GONE);
			}
		return convertView;
	}

	class Holder {
		public SimpleDraweeView icon;
		public TextView titleText;
		public View shortLine;
		public View longLine;
	}
}
