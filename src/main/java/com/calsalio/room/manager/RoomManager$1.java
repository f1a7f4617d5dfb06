package com.calsalio.room.manager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.room.model.FamilyModel;
import com.calsalio.room.model.HouseModel;
import com.calsalio.room.model.RoomModel;

import java.lang.reflect.Type;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Handles the room-list response: replaces every stored family, house and room with the server's
 * tree.
 */
class RoomManager$1 implements ICallback {
    final RoomManager manager;
    final ICallback callback;

    RoomManager$1(RoomManager manager, ICallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void onSuccess(Object o, int i) {
        this.handleRoomsResponse((String) o, i);
    }

    public void handleRoomsResponse(final String o, final int i) {
        Type gsonType = new RoomManager$1$1(this).getType();
        List<FamilyModel> families = (List<FamilyModel>) GsonUtil.getInstance().fromJson(o, gsonType);
        // Old rows are deleted before saving, so the tables end up holding only this response.
        DataSupport.deleteAll(FamilyModel.class);
        DataSupport.deleteAll(HouseModel.class);
        DataSupport.deleteAll(RoomModel.class);
        if(this.manager.rooms != null) {
            this.manager.rooms.clear();
        }

        // Parents are saved before their children so that each child is saved after its parent
        // row.
        for (FamilyModel household : families) {
            household.save();
            for (HouseModel houseModel : household.getHouses()) {
                houseModel.save();
                for (RoomModel roomModel : houseModel.getRooms()) {
                    roomModel.save();
                }
            }
        }

        // Only the first house of the first family becomes the active list; an empty response
        // leaves the cleared list in place.
        if (!families.isEmpty() && !families.get(0).getHouses().isEmpty()) {
            this.manager.rooms = families.get(0).getHouses().get(0).getRooms();
        }
        this.callback.onSuccess(this.manager.rooms, i);
        // The caller hears of success before the change event goes out.
        this.manager.postRoomListChange();
    }

    public void onFailure(int i, String s, int i1) {
        this.callback.onFailure(i, s, i1);
    }
}
