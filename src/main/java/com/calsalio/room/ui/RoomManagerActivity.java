/*
 * Room management screen with swipe-to-delete rows and an add button. It keeps its own list,
 * shared with RoomManagerAdapter, and refills it from the database on create and on each
 * RoomListChangeEvent. It refuses to delete the last remaining room; otherwise it calls
 * RoomManager.deleteRoom and, on success, removes the room locally, because deletion posts no
 * change event. Toasts go through ToastTask on the UI thread.
 */
package com.calsalio.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.RawLeftSideListView;
import com.calsalio.room.adapter.RoomManagerAdapter;
import com.calsalio.room.manager.RoomListChangeEvent;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerActivity extends BaseActivityWithProxy
        implements View.OnClickListener, RawLeftSideListView.OnItemDeleteListener {

    private CommonTopBar topBar;
    private RawLeftSideListView listView;
    private Context context;
    RoomManagerAdapter adapter;
    /**
     * Given to the adapter as the same instance, so reloadRooms clears and refills it instead of
     * replacing it.
     */
    List<RoomModel> rooms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager);
        // Registered from creation until destroy, so adds made in AddRoomActivity reload this list
        // while it sits in the back stack.
        mProxy.registerEventBus();
        context = this;
        initViews();

    }

    private void initViews() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.room_manager);
        topBar.setUpImgOption(R.drawable.icon_add_clife, this);
        listView = (RawLeftSideListView) findViewById(R.id.listView_RoomManager);
        adapter = new RoomManagerAdapter(context, rooms);
        listView.setAdapter(adapter);
        listView.setOnItemDeleteListener(this);
        listView.setFlexible(false);
        reloadRooms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.unregisterEventBus();
    }

    /**
     * loadRooms also resets RoomManager's in-memory list. A null result leaves this list empty.
     */
    private void reloadRooms() {
        rooms.clear();
        List<RoomModel> models = RoomManager.getInstance().loadRooms();
        if (models != null)
            rooms.addAll(models);
    }

    @Override
    public void onClick(View v) {
        AddRoomActivity.launch(this);
    }

    @Override
    public void onItemDelete(View v, final int position) {
        // The list view's position indexes this activity's list.
        String roomId = rooms.get(position).getRoomId();
        // Example: with one room left, the delete is refused and only the toast shows.
        if (rooms.size() <= 1) {
            showToast(getResources().getString(R.string.at_least_one_room));
        } else {
            RoomManager.getInstance().deleteRoom(new DeleteRoomCallback(this, roomId), roomId);
        }
    }

    void showToast(final String message) {
        // Posts the toast to the UI thread, so this can be called from any thread.
        runOnUiThread(new ToastTask(this, message));

    }
    /**
     * The onEventMainThread name makes EventBus deliver this event on the main thread, where the
     * adapter can be notified.
     */
    public void onEventMainThread(RoomListChangeEvent event) {
        reloadRooms();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, RoomManagerActivity.class);
        context.startActivity(intent);

    }

    static class DeleteRoomCallback implements ICallback {
        final RoomManagerActivity activity;
        final String roomId;

        DeleteRoomCallback(RoomManagerActivity activity, String roomId) {
            this.activity = activity;
            this.roomId = roomId;
        }

        public void onSuccess(Object o, int i) {
            this.handleDeleteResult((String) o, i);
        }

        /**
         * The scan keeps the last matching room. If none matches, room stays null and remove
         * changes nothing.
         */
        public void handleDeleteResult(final String o, final int i) {
            RoomModel room = null;

            for (RoomModel roomModel : this.activity.rooms) {
                if (this.roomId.equals(roomModel.getRoomId())) {
                    room = roomModel;
                }
            }

            this.activity.rooms.remove(room);
            if (this.activity.adapter != null) {
                this.activity.adapter.notifyDataSetChanged();
            }

            this.activity.showToast(this.activity.getResources().getString(R.string.delete_room_success));
        }

        public void onFailure(int i, final String s, int i1) {
            // The server's message is appended to the failure text.
            this.activity.showToast(this.activity.getResources().getString(R.string.delete_room_failure) + s);
        }
    }

    static class ToastTask implements Runnable {
        final RoomManagerActivity activity;
        final String message;

        ToastTask(RoomManagerActivity activity, String message) {
            this.activity = activity;
            this.message = message;
        }

        public void run() {
            Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
        }
    }
}
