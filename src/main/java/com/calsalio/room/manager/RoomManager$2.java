package com.calsalio.room.manager;

import com.calsalio.account.manager.UserManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.room.model.HouseModel;
import com.calsalio.room.model.RoomModel;

/**
 * On a successful add, records the new room locally under the current house.
 */
class RoomManager$2 implements ICallback {
    final RoomManager manager;
    final String roomName;
    final ICallback callback;

    RoomManager$2(RoomManager manager, String roomName, ICallback callback) {
        this.manager = manager;
        this.roomName = roomName;
        this.callback = callback;
    }

    public void onSuccess(Object o, int i) {
        this.handleAddResult((String) o, i);
    }

    public void handleAddResult(final String o, final int i) {
        HouseModel house = this.manager.getHouse();

        // The server response string is used as the new room's id.
        RoomModel newRoom = new RoomModel(o, this.roomName, UserManager.getInstance().getCurrentUser().getUserId(), house);
        // The room joins the in-memory list before it is written, and the change event follows the
        // caller's callback.
        this.manager.rooms.add(newRoom);
        newRoom.save();
        this.callback.onSuccess(o, i);
        this.manager.postRoomListChange();
    }

    public void onFailure(int i, String s, int i1) {
        this.callback.onFailure(i, s, i1);
    }
}
