/*
 * Grid adapter showing each DeviceInfoModel's type icon, loaded from a URI into a
 * SimpleDraweeView, and its type name. It uses the holder pattern: a new cell is inflated and its
 * two views are stored in a HoldView set as the cell's tag, and recycled cells reuse that tag.
 * setDevices replaces the list and clear empties it; both call notifyDataSetChanged so the grid
 * redraws.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;

import java.util.List;

public class MainGridViewAdpter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<DeviceInfoModel> devices;

    public MainGridViewAdpter(Context context, List<DeviceInfoModel> devices) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.devices = devices;
    }

    /**
     * Swaps in a new list object and redraws. The previous list is not changed.
     */
    public void setDevices(List<DeviceInfoModel> devices) {
        this.devices = devices;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holder;
        if (convertView == null) {
            // With a null parent, the layout parameters declared on the item layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.bind_main_gridview_item, null);
            holder = new HoldView();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.main_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.main_item_device_name);
            convertView.setTag(holder);
        } else {
            holder = (HoldView) convertView.getTag();
        }

        // A null entry keeps the recycled cell's old content.
        if (devices != null && devices.get(position) != null)
            bindItem(devices.get(position), holder);

        return convertView;
    }

    private void bindItem(DeviceInfoModel item, HoldView holder) {
        if (item != null) {
            String iconSrc = item.getDeviceTypeIcon();
            // A null icon URL skips setImageURI; the name is still set.
            if (iconSrc != null) {
                Uri uri = Uri.parse(iconSrc);
                holder.icon.setImageURI(uri);
            }

            holder.name.setText(item.getDeviceTypeName());
        }
    }

    /**
     * Keeps the cell's two views so that recycled cells need no further findViewById calls.
     */
    static class HoldView {
        SimpleDraweeView icon;
        TextView name;
    }

    /**
     * Clears the list in place. That is the same object passed to the constructor or setDevices,
     * so the caller's list is emptied too.
     */
    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }
}
