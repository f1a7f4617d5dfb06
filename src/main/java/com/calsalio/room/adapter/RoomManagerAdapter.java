/*
 * Lists room names in a ListView, one row per RoomModel, using a single TextView per row. New rows
 * are inflated from the room item layout and keep a ViewHolder in their tag. Recycled rows reuse
 * that holder instead of looking the view up again. The adapter keeps the list passed to its
 * constructor.
 */
package com.calsalio.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.room.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理适配器
 */
public class RoomManagerAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty default with the caller's list, which can be null.
     */
    private List<RoomModel> rooms = new ArrayList<RoomModel>();
    private LayoutInflater inflater;

    public RoomManagerAdapter(Context context, List<RoomModel> rooms) {
        this.context = context;
        this.rooms = rooms;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        // Does no null check, so it relies on being called only with positions below getCount.
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its room when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row keep the layout parameters
            // from its XML without being added to the parent twice.
            convertView = inflater.inflate(R.layout.activity_room_manager_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.roomNameView = (TextView) convertView.findViewById(R.id.textView_RoomManagerItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RoomModel room = rooms.get(position);
        // A null room leaves the text unchanged, so a recycled row would still show the previous
        // room's name.
        if (room != null) {
            viewHolder.roomNameView.setText(room.getRoomName());
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView roomNameView;
    }
}
