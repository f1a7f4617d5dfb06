package com.calsalio.room.manager;

import com.google.gson.reflect.TypeToken;
import com.calsalio.room.model.FamilyModel;

import java.util.List;

/**
 * Captures the generic type List<FamilyModel> so Gson can parse a JSON array into it.
 */
class RoomManager$1$1 extends TypeToken<List<FamilyModel>> {
    RoomManager$1$1(RoomManager$1 o) {
    }
}
