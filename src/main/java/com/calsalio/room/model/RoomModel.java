/*
 * One room with its id, name, owning user and a reference to its house, stored through LitePal.
 * The no-argument constructor lets the ORM create instances by reflection, and the four-argument
 * one builds a complete room. Afterwards only the name can change.
 */
package com.calsalio.room.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/** A room of the user's house (v1/user/room/list), cached in the RoomModel table. */
public class RoomModel extends DataSupport implements Serializable {
    private String roomId;
    private String roomName;
    private String userId;
    private HouseModel house;

    public RoomModel() {
    }

    public RoomModel(String roomId, String roomName, String userId, HouseModel house) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.userId = userId;
        this.house = house;
    }

    public String getRoomId() { return roomId; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
}
