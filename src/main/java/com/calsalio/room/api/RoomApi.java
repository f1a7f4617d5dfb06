/*
 * Wraps the room REST endpoints as static calls. Each method puts its parameters in a TreeMap, so
 * they stay ordered by key name, and then sends a request through HetNetworkBuilder. The URL is
 * ComUrls.BASE_URL followed by the path from RoomUrls.Room. The tag argument becomes the retry
 * count, and the result or error comes back through the callback. The list query sets a timeout of
 * 0, while the three write calls turn off caching instead.
 */
package com.calsalio.room.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 房间Restful接口的封装
 */

public class RoomApi {

    /**
     * A null familyId or houseId is left out of the request. If both are null, the request is sent
     * with no parameters.
     */
    public static void getRoomList(ICallback<String> callback, String familyId, String houseId, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        if (familyId != null) {
            params.put(RoomKeys.Family.FAMILY_ID, familyId);
        }
        if (houseId != null) {
            params.put(RoomKeys.House.HOUSE_ID, houseId);
        }

        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setParams(params)
                .setUrl(ComUrls.BASE_URL + RoomUrls.Room.ROOM_LIST)
                .setRetryCount(tag)
                .setTimeOut(0)
                .send();
    }

    /**
     * roomName is always put, even when null, but houseId is sent only when it is not null.
     */
    public static void addRoom(ICallback<String> callback, String roomName, String houseId, int tag) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(RoomKeys.Room.ROOM_NAME, roomName);
        if (houseId != null) {
            params.put(RoomKeys.House.HOUSE_ID, houseId);
        }
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setParams(params)
                .setUrl(ComUrls.BASE_URL + RoomUrls.Room.ROOM_ADD)
                .setRetryCount(tag)
                .setNoCache()
                .send();
    }

    /**
     * Sends only the room id, with caching turned off so the delete always reaches the server.
     */
    public static void deleteRoom(ICallback<String> callback, String roomId, int tag) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(RoomKeys.Room.ROOM_ID, roomId);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setParams(params)
                .setUrl(ComUrls.BASE_URL + RoomUrls.Room.ROOM_DELETE)
                .setRetryCount(tag)
                .setNoCache()
                .send();
    }

    /**
     * Sends the room id and the new name together. Both are put without a null check.
     */
    public static void updateRoom(ICallback<String> callback, String roomId, String roomName, int tag) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(RoomKeys.Room.ROOM_ID, roomId);
        params.put(RoomKeys.Room.ROOM_NAME, roomName);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .setParams(params)
                .setUrl(ComUrls.BASE_URL + RoomUrls.Room.ROOM_UPDATE)
                .setRetryCount(tag)
                .setNoCache()
                .send();
    }
}
