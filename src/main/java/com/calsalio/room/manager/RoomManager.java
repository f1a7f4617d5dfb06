/*
 * Keeps one shared in-memory room list and a cached house, backed by LitePal tables, and wraps the
 * RoomApi calls that fetch, add, rename and delete rooms. Each server call gets a nested callback.
 * On success the callback updates the database and the in-memory list, forwards the result to the
 * caller's callback, and (except delete) posts RoomListChangeEvent so that open screens reload.
 * loadRooms replaces the in-memory list with whatever is stored, so that list is always a snapshot
 * rebuilt from the database. The shorter overloads pass -1 for trialStatus and null for
 * homeFeatureId.
 */
package com.calsalio.room.manager;

import android.content.Context;
import android.support.annotation.Nullable;

import com.calsalio.account.manager.UserManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.room.api.RoomApi;
import com.calsalio.room.model.FamilyModel;
import com.calsalio.room.model.HouseModel;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.RoomListActivity;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RoomManager {

    /**
     * Created lazily by getInstance.
     */
    private static RoomManager instance;

    /**
     * Replaced as a whole by loadRooms and by a successful fetch, while add and rename edit it in
     * place, so a caller holding an older reference does not see later replacements.
     */
    List<RoomModel> rooms = Collections.synchronizedList(new ArrayList<RoomModel>());

    /**
     * Filled lazily by getHouse and reset by clearAll.
     */
    HouseModel house;

    private RoomManager() {
    }

    /**
     * Subscribers such as RoomManagerActivity reload their own lists when this arrives.
     */
    final void postRoomListChange() {
        RoomListChangeEvent msg = new RoomListChangeEvent();
        EventBus.getDefault().post(msg);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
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
     * Caches the first stored HouseModel. If the table is empty it returns null, and the cache
     * stays null, so the next call queries the database again.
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

    /**
     * Scans only the in-memory list without querying the database, so it finds nothing until rooms
     * have been loaded or fetched. It returns null for a null id or when nothing matches.
     */
    @Nullable
    public RoomModel getRoomById(String roomId) {
        if (roomId != null && rooms != null)
            for (RoomModel roomModel : rooms) {
                if (roomId.equals(roomModel.getRoomId())) {
                    return roomModel;
                }
            }
        return null;
    }

    /**
     * Returns every stored room row, which after a fetch includes the rooms of all houses, even
     * though the fetch itself keeps only the first house's rooms in memory.
     */
    public List<RoomModel> loadRooms() {
        rooms = DataSupport.findAll(RoomModel.class);
        return rooms;
    }


    public void fetchRooms(final ICallback<List<RoomModel>> callback) {
        requestRooms(callback, -1);
    }

    /**
     * Wipes the three tables and the cached state but posts no change event, so open screens keep
     * showing old rooms until they reload.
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
        // The two null arguments are passed through to RoomApi unchanged.
        RoomApi.getRoomList(new RoomListCallback(this, callback), null, null, trialStatus);
    }


    public void addRoom(ICallback<String> callback, String roomName) {
        addRoom(callback, roomName, null, -1);
    }

    public void addRoom(ICallback<String> callback, String roomName, int trialStatus) {
        addRoom(callback, roomName, null, trialStatus);
    }

    /**
     * On success the server's response string becomes the new room's id.
     */
    public void addRoom(final ICallback<String> callback, final String roomName, String homeFeatureId, int trialStatus) {
        RoomApi.addRoom(new AddRoomCallback(this, roomName, callback), roomName, homeFeatureId, trialStatus);
    }

    public void renameRoom(final ICallback<String> callback, String roomId, final String roomName) {
        renameRoom(callback, roomId, roomName, -1);
    }

    /**
     * The local name changes only after the server confirms the rename.
     */
    public void renameRoom(final ICallback<String> callback, final String roomId, final String roomName, int trialStatus) {
        RoomApi.updateRoom(new RenameRoomCallback(this, callback, roomId, roomName), roomId, roomName, trialStatus);
    }

    public void deleteRoom(final ICallback<String> callback, String roomId) {
        deleteRoom(callback, roomId, -1);
    }

    public void deleteRoom(final ICallback<String> callback, final String roomId, int trialStatus) {
        // The stored row is deleted only after the server confirms the deletion.
        RoomApi.deleteRoom(new DeleteRoomCallback(this, roomId, callback), roomId, trialStatus);
    }

    public static void launchRoomList(Context context) {
        RoomListActivity.launch(context);
    }

    public static void launchRoomList(Context context, String roomId) {
        RoomListActivity.launchWithRoom(context, roomId);
    }



    /**
     * Replaces all stored families, houses and rooms with the server's response, then hands the
     * caller the first house's rooms.
     */
    static class RoomListCallback implements ICallback {
        final RoomManager manager;
        final ICallback callback;

        RoomListCallback(RoomManager manager, ICallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        public void onSuccess(Object o, int i) {
            this.handleRoomsResponse((String) o, i);
        }

        /**
         * The JSON is parsed before anything is deleted. The three tables and the in-memory list
         * are then cleared, and the response is saved one level at a time: each family, then its
         * houses, then each house's rooms.
         */
        public void handleRoomsResponse(final String o, final int i) {
            Type gsonType = new FamilyListType(this).getType();
            List<FamilyModel> families = (List<FamilyModel>) GsonUtil.getInstance().fromJson(o, gsonType);
            DataSupport.deleteAll(FamilyModel.class);
            DataSupport.deleteAll(HouseModel.class);
            DataSupport.deleteAll(RoomModel.class);
            if(this.manager.rooms != null) {
                this.manager.rooms.clear();
            }

            for (FamilyModel household : families) {
                household.save();
                for (HouseModel houseModel : household.getHouses()) {
                    houseModel.save();
                    for (RoomModel roomModel : houseModel.getRooms()) {
                        roomModel.save();
                    }
                }
            }

            // Only the first house of the first family becomes the active list; an empty response
            // leaves the cleared list in place.
            if (!families.isEmpty() && !families.get(0).getHouses().isEmpty()) {
                this.manager.rooms = families.get(0).getHouses().get(0).getRooms();
            }
            // The caller is notified before the change event, so it receives the list first.
            this.callback.onSuccess(this.manager.rooms, i);
            this.manager.postRoomListChange();
        }

        public void onFailure(int i, String s, int i1) {
            this.callback.onFailure(i, s, i1);
        }
    }

    /**
     * Subclassing TypeToken keeps the generic type List<FamilyModel> available to Gson at runtime.
     * The constructor ignores its argument.
     */
    static class FamilyListType extends TypeToken<List<FamilyModel>> {
        FamilyListType(RoomListCallback o) {
        }
    }

    static class AddRoomCallback implements ICallback {
        final RoomManager manager;
        final String roomName;
        final ICallback callback;

        AddRoomCallback(RoomManager manager, String roomName, ICallback callback) {
            this.manager = manager;
            this.roomName = roomName;
            this.callback = callback;
        }

        public void onSuccess(Object o, int i) {
            this.handleAddResult((String) o, i);
        }

        /**
         * Builds the room from the returned id, the typed name, the current user's id and the
         * cached house. The room is added to memory before it is saved, and the caller's callback
         * runs before the change event is posted.
         */
        public void handleAddResult(final String o, final int i) {
            HouseModel house = this.manager.getHouse();

            RoomModel newRoom = new RoomModel(o, this.roomName, UserManager.getInstance().getCurrentUser().getUserId(), house);
            this.manager.rooms.add(newRoom);
            newRoom.save();
            this.callback.onSuccess(o, i);
            this.manager.postRoomListChange();
        }

        public void onFailure(int i, String s, int i1) {
            this.callback.onFailure(i, s, i1);
        }
    }

    static class RenameRoomCallback implements ICallback {
        final RoomManager manager;
        final ICallback callback;
        final String roomId;
        final String roomName;

        RenameRoomCallback(RoomManager manager, ICallback callback, String roomId, String roomName) {
            this.manager = manager;
            this.callback = callback;
            this.roomId = roomId;
            this.roomName = roomName;
        }

        public void onSuccess(Object o, int i) {
            this.handleRenameResult((String) o, i);
        }

        /**
         * The caller is told about success before the local update runs. The stored row is looked
         * up by roomId and removed from the list using RoomModel equality, renamed, re-added at
         * the end of the list, and written back with updateAll. If no row is found, only the event
         * is posted.
         */
        public void handleRenameResult(final String o, final int i) {
            this.callback.onSuccess(o, i);
            List<RoomModel> items = DataSupport.where("roomId = ?", this.roomId).find(RoomModel.class);
            if(items != null && !items.isEmpty()) {
                RoomModel roomModel = items.get(0);
                this.manager.rooms.remove(roomModel);
                roomModel.setRoomName(this.roomName);
                this.manager.rooms.add(roomModel);
                roomModel.updateAll("roomId = ?", this.roomId);
            }

            this.manager.postRoomListChange();
        }

        public void onFailure(int i, String s, int i1) {
            this.callback.onFailure(i, s, i1);
        }
    }

    static class DeleteRoomCallback implements ICallback {
        final RoomManager manager;
        final String roomId;
        final ICallback callback;

        DeleteRoomCallback(RoomManager manager, String roomId, ICallback callback) {
            this.manager = manager;
            this.roomId = roomId;
            this.callback = callback;
        }

        public void onSuccess(Object o, int i) {
            this.handleDeleteResult((String) o, i);
        }

        /**
         * Removes the stored rows only. The in-memory list is left as is and no change event is
         * posted, so callers such as RoomManagerActivity drop the room from their own lists.
         */
        public void handleDeleteResult(final String o, final int i) {
            DataSupport.deleteAll(RoomModel.class, "roomId = ?", this.roomId);
            this.callback.onSuccess(o, i);
        }

        public void onFailure(int i, String s, int i1) {
            this.callback.onFailure(i, s, i1);
        }
    }
}
