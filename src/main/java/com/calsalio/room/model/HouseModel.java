/*
 * One house with its id, name and rooms. The room list starts empty, and getRooms returns that
 * same list, so adding to it changes the model.
 */
package com.calsalio.room.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A house of a family, holding its rooms. */
public class HouseModel extends DataSupport implements Serializable {
    private String houseId;
    private String houseName;
    private List<RoomModel> rooms = new ArrayList<RoomModel>();

    public List<RoomModel> getRooms() { return rooms; }
}
