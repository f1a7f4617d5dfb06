/*
 * Lists the weekday names from a string array resource, each with a checkbox icon that reflects a
 * parallel list of selection flags supplied by the caller.
 */
package scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : { 星期选择列表Adapter }. <br/>
 */
public class WeekDayAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<String> dayNames = new ArrayList<String>();
    /**
     * Indexed like dayNames: 1 means selected and any other value unselected. It must have at
     * least as many entries as there are day names, and the adapter keeps the caller's list
     * itself, so later changes show after a refresh.
     */
    private List<Integer> selectedDays; //1代表已选中

    /**
     * Description :星期选择列表Adapter
     */
    public WeekDayAdapter(Context context, List<Integer> selectedDays)
    {
        this.context = context;
        this.selectedDays = selectedDays;

        inflater = LayoutInflater.from(context);
        // Replaces the initial empty list; the resource array sets both the row count and the row
        // order.
        dayNames = Arrays.asList(context.getResources().getStringArray(R.array.scene_weekday));
    }

    @Override
    public int getCount()
    {
        return dayNames.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Rows carry no item object or distinct id; callers work by position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        HolderView holderView = null;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.scene_adapter_weekday_item, null);

            holderView = new HolderView();
            holderView.nameText = (TextView) convertView.findViewById(R.id.nameTv);
            holderView.selectedIcon = (ImageView) convertView.findViewById(R.id.selectedIv);
            convertView.setTag(holderView);
        }
        else
        {
            holderView = (HolderView) convertView.getTag();
        }

        //根据选中状态切换勾选图标
        if (selectedDays.get(position) == 1)
        {
            holderView.selectedIcon.setVisibility(View.VISIBLE);
            holderView.selectedIcon.setBackgroundResource(R.drawable.scene_checkbox_on);
        }
        else
        {
            // Both branches keep the icon visible and only swap its background between the on and
            // off checkbox drawables.
            holderView.selectedIcon.setVisibility(View.VISIBLE);
            holderView.selectedIcon.setBackgroundResource(R.drawable.scene_checkbox_off);
        }
        holderView.nameText.setText(dayNames.get(position));

        return convertView;
    }

    /**
     * Description :Holder
     */
    static class HolderView
    {
        TextView nameText;
        ImageView selectedIcon;
    }
}
