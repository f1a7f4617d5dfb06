/*
 * Top of the room hierarchy: a family id plus its houses. The list starts empty, so a new instance
 * returns an empty list rather than null.
 */
package com.calsalio.room.model;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/** Root of the v1/user/room/list answer: a family holding houses, each holding rooms. */
public class FamilyModel extends DataSupport {
    private String familyId;
    private List<HouseModel> houses = new ArrayList<HouseModel>();

    public List<HouseModel> getHouses() { return houses; }
}
