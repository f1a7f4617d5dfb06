package com.calsalio.room.manager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.room.model.RoomModel;

import org.litepal.crud.DataSupport;

/**
 * On a successful delete, removes the stored row; the in-memory list and change event are left to
 * the caller.
 */
class RoomManager$4 implements ICallback {
    final RoomManager manager;
    final String roomId;
    final ICallback callback;

    RoomManager$4(RoomManager manager, String roomId, ICallback callback) {
        this.manager = manager;
        this.roomId = roomId;
        this.callback = callback;
    }

    public void onSuccess(Object o, int i) {
        this.handleDeleteResult((String) o, i);
    }

    public void handleDeleteResult(final String o, final int i) {
        DataSupport.deleteAll(RoomModel.class, "roomId = ?", this.roomId);
        this.callback.onSuccess(o, i);
    }

    public void onFailure(int i, String s, int i1) {
        this.callback.onFailure(i, s, i1);
    }
}
