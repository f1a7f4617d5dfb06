package com.calsalio.room.ui;

import com.calsalio.common.R;
import com.calsalio.common.callback.ICallback;
import com.calsalio.room.model.RoomModel;

/**
 * Removes the deleted room from the screen's list only after the server confirms.
 */
class RoomManagerActivity$1 implements ICallback {
    final RoomManagerActivity activity;
    final String roomId;

    RoomManagerActivity$1(RoomManagerActivity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    public void onSuccess(Object o, int i) {
        this.handleDeleteResult((String) o, i);
    }

    public void handleDeleteResult(final String o, final int i) {
        RoomModel room = null;

        // Keeps the last match; with no match room stays null and remove(null) is a no-op.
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
        // The server message is appended right after the failure text.
        this.activity.showToast(this.activity.getResources().getString(R.string.delete_room_failure) + s);
    }
}
