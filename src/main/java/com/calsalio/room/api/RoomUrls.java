/*
 * Relative endpoint paths for room operations. RoomApi appends each one directly to
 * ComUrls.BASE_URL when it builds a request.
 */
package com.calsalio.room.api;

import com.calsalio.common.constant.ComUrls;

/**
 * 房间相关URL
 */

public class RoomUrls {

    private static String baseUrl = ComUrls.BASE_URL + "v1/user/";

    public static final class Room {
        /**
         * These paths have no leading slash, so a full URL is BASE_URL followed immediately by
         * "v1/user/room/...".
         */
        public static final String ROOM_LIST = "v1/user/room/list";
        public static final String ROOM_ADD = "v1/user/room/add";
        public static final String ROOM_DELETE = "v1/user/room/delete";
        public static final String ROOM_UPDATE = "v1/user/room/update";
    }
}
