/*
 * Feeds a two-level expandable list of plain strings, where children.get(i) holds the child texts
 * for groups.get(i), so children needs an entry for every group. Group and child rows use
 * different layouts but share the ViewHolder and the R.id.group_title text view. Each bind sets
 * text size and left padding, so children appear smaller and indented twice as far as groups.
 */
package scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calsalio.device.R;

import java.util.List;

public class ExpandableLVAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groups;
	private List<List<String>> children;

	public ExpandableLVAdapter(Context context,
			List<String> groups, List<List<String>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if children has fewer entries than groups.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions and repeat across groups, consistent with hasStableIds returning
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scene_expandable_list_item_one, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.group_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleText.setText(groups.get(groupPosition));
		// Group rows get 25 sp text with a 36 px left indent; child rows use 20 sp and 72 px.
		holder.titleText.setTextSize(25);
		holder.titleText.setPadding(36, 10, 0, 10);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scene_expandable_list_item_two, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.group_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleText.setText(children.get(groupPosition).get(childPosition));
		holder.titleText.setTextSize(20);
		holder.titleText.setPadding(72, 10, 0, 10);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected, so child click callbacks are not delivered.
		return false;
	}

	class ViewHolder {
		TextView titleText;
	}
}
