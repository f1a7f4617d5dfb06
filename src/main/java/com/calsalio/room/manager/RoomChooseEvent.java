/*
 * Event that carries the room a user picked, posted by the room list screen when it reports a
 * selection.
 */
package com.calsalio.room.manager;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.room.model.RoomModel;

public class RoomChooseEvent extends BaseEvent {

    public RoomModel room;

    public RoomChooseEvent(RoomModel room) {
        this.room = room;
    }
}
