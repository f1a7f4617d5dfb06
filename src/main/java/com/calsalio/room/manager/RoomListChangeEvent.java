/*
 * Marker event with no fields, posted after rooms are fetched, added or renamed.
 */
package com.calsalio.room.manager;

import com.calsalio.common.event.BaseEvent;

public class RoomListChangeEvent extends BaseEvent {

}
