package com.calsalio.room.manager;

import android.content.Context;
import android.support.annotation.Nullable;

import com.calsalio.common.callback.ICallback;
import com.calsalio.room.api.RoomApi;
import com.calsalio.room.model.FamilyModel;
import com.calsalio.room.model.HouseModel;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.RoomListActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Process-wide holder of the cached room list and house, backed by LitePal tables and kept in step
 * with the room API.
 */
public class RoomManager {

    private static RoomManager instance;

    /**
     * Starts as a synchronized list, but loadRooms and a fetch replace it with whatever list they
     * get, which need not be synchronized.
     */
    List<RoomModel> rooms = Collections.synchronizedList(new ArrayList<RoomModel>());

    HouseModel house;

    private RoomManager() {
    }

    final void postRoomListChange() {
        RoomListChangeEvent msg = new RoomListChangeEvent();
        EventBus.getDefault().post(msg);
    }

    /**
     * Double-checked lazy init; the field is not volatile, so the publication of the instance is
     * not guaranteed across threads.
     */
    public static RoomManager getInstance() {
        if (instance == null) {
            synchronized (RoomManager.class) {
                if (instance == null) {
                    instance = new RoomManager();
                }
            }
        }
        return instance;
    }


    /**
     * Loads the first stored house once and caches it; stays null while no house is saved, and
     * clearAll resets it.
     */
    public HouseModel getHouse() {
        if (house == null) {
            List<HouseModel> models = DataSupport.findAll(HouseModel.class);
            if (models != null && models.size() > 0) {
                house = models.get(0);
            }
        }
        return house;
    }

    @Nullable
    public RoomModel getRoomById(String roomId) {
        // Linear search of the in-memory list only; returns null for a null id or when no room
        // matches.
        if (roomId != null && rooms != null)
            for (RoomModel roomModel : rooms) {
                if (roomId.equals(roomModel.getRoomId())) {
                    return roomModel;
                }
            }
        return null;
    }

    public List<RoomModel> loadRooms() {
        // Replaces the in-memory list with a fresh database read on every call, so earlier
        // references to the list go stale.
        rooms = DataSupport.findAll(RoomModel.class);
        return rooms;
    }


    public void fetchRooms(final ICallback<List<RoomModel>> callback) {
        // A trialStatus of -1 is the value every convenience overload here passes.
        requestRooms(callback, -1);
    }

    /**
     * Wipes all three tables and the cached state; it posts no change event.
     */
    public void clearAll() {
        DataSupport.deleteAll(FamilyModel.class);
        DataSupport.deleteAll(HouseModel.class);
        DataSupport.deleteAll(RoomModel.class);
        if (rooms != null) {
            rooms.clear();
        }
        house = null;
    }

    private void requestRooms(final ICallback<List<RoomModel>> callback, int trialStatus) {
        // The two null arguments are passed straight through to the API.
        RoomApi.getRoomList(new RoomManager$1(this, callback), null, null, trialStatus);
    }


    public void addRoom(ICallback<String> callback, String roomName) {
        addRoom(callback, roomName, null, -1);
    }

    public void addRoom(ICallback<String> callback, String roomName, int trialStatus) {
        addRoom(callback, roomName, null, trialStatus);
    }

    public void addRoom(final ICallback<String> callback, final String roomName, String homeFeatureId, int trialStatus) {
        // The callback builds and saves the new room from the id the server returns.
        RoomApi.addRoom(new RoomManager$2(this, roomName, callback), roomName, homeFeatureId, trialStatus);
    }

    public void renameRoom(final ICallback<String> callback, String roomId, final String roomName) {
        renameRoom(callback, roomId, roomName, -1);
    }

    public void renameRoom(final ICallback<String> callback, final String roomId, final String roomName, int trialStatus) {
        // The local copy is renamed only after the server reports success.
        RoomApi.updateRoom(new RoomManager$3(this, callback, roomId, roomName), roomId, roomName, trialStatus);
    }

    public void deleteRoom(final ICallback<String> callback, String roomId) {
        deleteRoom(callback, roomId, -1);
    }

    public void deleteRoom(final ICallback<String> callback, final String roomId, int trialStatus) {
        // The local row is deleted only after the server reports success.
        RoomApi.deleteRoom(new RoomManager$4(this, roomId, callback), roomId, trialStatus);
    }

    public static void launchRoomList(Context context) {
        RoomListActivity.launch(context);
    }

    public static void launchRoomList(Context context, String roomId) {
        RoomListActivity.launchWithRoom(context, roomId);
    }


}
