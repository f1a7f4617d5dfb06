package com.calsalio.room.manager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.room.model.RoomModel;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * On a successful rename, updates the stored room and moves it to the end of the in-memory list.
 */
class RoomManager$3 implements ICallback {
    final RoomManager manager;
    final ICallback callback;
    final String roomId;
    final String roomName;

    RoomManager$3(RoomManager manager, ICallback callback, String roomId, String roomName) {
        this.manager = manager;
        this.callback = callback;
        this.roomId = roomId;
        this.roomName = roomName;
    }

    public void onSuccess(Object o, int i) {
        this.handleRenameResult((String) o, i);
    }

    public void handleRenameResult(final String o, final int i) {
        // The caller is told of success before the local data changes.
        this.callback.onSuccess(o, i);
        List<RoomModel> items = DataSupport.where("roomId = ?", this.roomId).find(RoomModel.class);
        if(items != null && !items.isEmpty()) {
            RoomModel roomModel = items.get(0);
            // remove relies on RoomModel equality; a freshly queried object may not match the
            // cached one.
            this.manager.rooms.remove(roomModel);
            roomModel.setRoomName(this.roomName);
            this.manager.rooms.add(roomModel);
            // Writes the new name to every row with this roomId.
            roomModel.updateAll("roomId = ?", this.roomId);
        }

        this.manager.postRoomListChange();
    }

    public void onFailure(int i, String s, int i1) {
        this.callback.onFailure(i, s, i1);
    }
}
