/*
 * Request parameter names for room, house and family calls, grouped by entity. RoomApi sends its
 * parameters under these exact keys.
 */
package com.calsalio.room.api;

/**
 * 房间相关key
 */

public class RoomKeys {
    public static class Room {
        public static final String ROOM_ID = "roomId";
        public static final String ROOM_NAME = "roomName";
    }

    public static class House {
        public static final String HOUSE_ID = "houseId";
        public static final String HOUSE_NAME = "houseName";
        public static final String TIME_ZONE = "timeZone";
    }

    public static class Family {
        public static final String FAMILY_ID = "familyId";
    }
}
