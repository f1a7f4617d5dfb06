/*
 * Single-choice list of room names used to pick a room. On each resume it reloads rooms from the
 * database, checks the row whose id matches the current selection, and falls back to the first row
 * if none matches. A tap, or leaving the screen with a selection, reports the room both as a
 * RoomChooseEvent on the EventBus and as a RESULT_OK intent with a "room" extra. The top bar text
 * opens RoomManagerActivity.
 */
package com.calsalio.room.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.room.manager.RoomChooseEvent;
import com.calsalio.room.manager.RoomListChangeEvent;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RoomListActivity extends BaseActivityWithProxy
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    CommonTopBar topBar;
    ListView listView;
    ArrayAdapter<String> adapter;
    private static final String TAG = "DeviceLocationActivity";
    private static final boolean DEBUG = true;
    /**
     * Request code used by launchForResult.
     */
    public static final int REQUEST_CODE_ROOM = 111;
    /**
     * Starts from the roomId extra and is updated by refreshRoomList and by taps.
     */
    private RoomModel selectedRoom = null;


    /**
     * Adapter's backing list, cleared and refilled in place so the adapter keeps the same
     * instance.
     */
    final ArrayList<String> roomNames = new ArrayList<>();

    private boolean roomSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_device_location);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        listView = (ListView) findViewById(R.id.list_base_device_location);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.device_location);
        topBar.setUpTextOption(-1, this.getString(R.string.room_manager), this);

        adapter = new ArrayAdapter<String>(this, R.layout.widget_simple_list_item_single_choice, roomNames);
        listView.setAdapter(adapter);

        String roomId = getIntent().getStringExtra("roomId");
        // A missing extra gives a null id, which returns null. The lookup reads RoomManager's
        // in-memory list, which holds whatever was last loaded or fetched.
        selectedRoom = RoomManager.getInstance().getRoomById(roomId);

        listView.setOnItemClickListener(this);
        mProxy.registerEventBus();
    }

    @Override
    protected void onDestroy() {
        mProxy.unregisterEventBus();
        // Reports the selection on every close, including back navigation. After a refresh of a
        // non-empty list, selectedRoom is never null.
        returnSelectedRoom();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshRoomList();
    }

    /**
     * Does nothing when no room is selected.
     */
    private void returnSelectedRoom() {
        if (selectedRoom != null) {
            RoomChooseEvent event = new RoomChooseEvent(selectedRoom);
            EventBus.getDefault().post(event);

            Intent intent = new Intent();
            intent.putExtra("room", selectedRoom);
            setResult(Activity.RESULT_OK, intent);

        }
    }

    /**
     * Room list changes are not handled here; the list is refreshed in onResume.
     */
    public void onEventMainThread(RoomListChangeEvent event) {
    }

    /**
     * Each loadRooms call queries the database again and replaces RoomManager's list. On a null
     * result the screen shows a toast, and on an empty result the names are left unchanged.
     * Example: rooms Kitchen (id a) and Bed (id b) with b selected give names [Kitchen, Bed] with
     * row 1 checked; a selected id c checks row 0 and selects Kitchen.
     */
    public void refreshRoomList() {
        if (RoomManager.getInstance().loadRooms() == null) {
            CommonToast.showShortToast(mContext, getString(R.string.device_room_loading_fail));
        } else if (RoomManager.getInstance().loadRooms().size() > 0) {
            listView.setVisibility(View.VISIBLE);

            roomNames.clear();
            boolean onListCheckSet = false;

            for (int i = 0; i < RoomManager.getInstance().loadRooms().size(); i++) {
                roomNames.add(RoomManager.getInstance().loadRooms().get(i).getRoomName());

                if (selectedRoom != null) {
                    if (RoomManager.getInstance().loadRooms().get(i).getRoomId().equals(selectedRoom.getRoomId())) {

                        if (listView == null) {
                            listView = (ListView) findViewById(R.id.list_base_device_location);
                        }
                        listView.setItemChecked(i, true);
                        // Swaps in the freshly loaded object, so the reported room carries its
                        // current name.
                        selectedRoom = RoomManager.getInstance().loadRooms().get(i);
                        onListCheckSet = true;
                    }
                }
            }
            // Falls back to the first row when nothing matched or nothing was preselected.
            if (!onListCheckSet) {
                listView.setItemChecked(0, true);
                selectedRoom = RoomManager.getInstance().loadRooms().get(0);
            }
            // Notifies the adapter only after the names are filled.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        RoomManagerActivity.launch(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (RoomManager.getInstance().loadRooms() != null) {
            // The position indexes a fresh query of the same table that produced the displayed
            // names.
            selectedRoom = RoomManager.getInstance().loadRooms().get(position);
            returnSelectedRoom();
        }
        finish();
    }

    public static void launchForResult(Activity activity, String roomId) {
        Intent intent = new Intent(activity, RoomListActivity.class);
        intent.putExtra("roomId", roomId);
        activity.startActivityForResult(intent,REQUEST_CODE_ROOM);
    }

    /**
     * Passes no roomId, so the first row is preselected.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RoomListActivity.class);
        context.startActivity(intent);
    }

    public static void launchWithRoom(Context context, String roomId) {
        Intent intent = new Intent(context, RoomListActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

}
