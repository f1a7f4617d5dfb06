/*
 * Keeps one process-wide cache of friends, in memory and in the LitePal database, and wraps
 * FriendApi calls so that a successful server reply updates that cache and then posts a
 * FriendChangeEvent on the default EventBus. Most operations have an overload that passes -1 as
 * publicType and another that forwards a caller-given value. For add, accept, remove and rename,
 * the caller's callback runs before the cache changes. For the full list request, the cache is
 * replaced first. Failures are forwarded unchanged and leave the cache as it was, and
 * fetchFriendDetail only parses and returns.
 */
package com.calsalio.friend.manager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.friend.api.FriendApi;
import com.calsalio.friend.model.FriendModel;
import com.calsalio.friend.ui.FriendListActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 好友管理类
 */
public class FriendManager {
    //friend list type:2
    private final static String LIST_TYPE = "2";
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static FriendManager instance;

    /**
     * In-memory list shared by all operations. It starts as a synchronized empty list, but a
     * successful requestFriends replaces it with the list parsed from the reply. After that,
     * references taken earlier from getFriends stop tracking later changes.
     */
    List<FriendModel> friends = Collections.synchronizedList(new ArrayList<FriendModel>());

    private FriendManager() {

    }

    /**
     * Rechecks for null inside the class lock, so a thread that waited on the lock reuses the
     * instance the first thread created.
     */
    public static FriendManager getInstance() {
        if (instance == null) {
            synchronized (FriendManager.class) {
                if (instance == null) {
                    instance = new FriendManager();
                }
            }
        }
        return instance;
    }

    /**
     * get friends from memory first, if null, from db
     *
     * @return
     */
    public List<FriendModel> getFriends() {
        // The database is read only when the field is null. As initialised, the field is a
        // non-null empty list, so an empty list comes back until a request or add fills it. The
        // shared list itself is returned, so callers who modify it change the cache.
        if (friends == null) {
            friends = DataSupport.findAll(FriendModel.class);
        }
        return friends;
    }

    /**
     * get friend list from server and store in the db
     *
     * @param callback
     */
    public void requestFriends(ICallback<List<FriendModel>> callback) {
        // Always requests with publicType -1 through requestFriendsDefault.
        requestFriendsDefault(callback);
    }

    /**
     * clear all friends
     */
    public void clearFriends() {
        // Deletes every stored FriendModel row first, then empties the in-memory list. The null
        // check covers the field having been set to null.
        DataSupport.deleteAll(FriendModel.class);
        if (friends != null) {
            friends.clear();
        }
    }

    private void requestFriendsDefault(ICallback<List<FriendModel>> callback) {
        requestFriendsPage(callback, -1);
    }

    /**
     * LIST_TYPE and publicType are passed straight to FriendApi.getFriendList. The reply data is
     * cast to a String holding a JSON array of friends.
     */
    private void requestFriendsPage(final ICallback<List<FriendModel>> callback, int publicType) {
        FriendApi.getFriendList(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestID) {
                String json = (String) data;
                Type type = new TypeToken<List<FriendModel>>() {
                }.getType();

                // Replaces the cached list before the database is rewritten and before the caller
                // is told, so a callback that reads getFriends already sees the new list.
                friends = GsonUtil.getGson().fromJson(json, type);
                //delete all first
                DataSupport.deleteAll(FriendModel.class);
                // Saving after the bulk delete leaves the table holding exactly the friends in
                // this reply, one row per parsed entry.
                for (FriendModel friend : friends) {
                    friend.save();
                }

                // The caller receives the same list object that is now cached. The change event is
                // posted only after the callback returns.
                callback.onSuccess(friends, requestID);
                postFriendChangeEvent();
            }

            @Override
            public void onFailure(int errorId, String message, int requestID) {
                callback.onFailure(errorId, message, requestID);
            }
        }, LIST_TYPE, publicType);
    }

    public void fetchFriendDetail(ICallback<FriendModel> callback, String friendId) {
        fetchFriendDetail(callback, friendId, -1);
    }

    /**
     * Parses the reply into a single FriendModel and hands it to the caller, without touching the
     * cache, the database or the event bus.
     */
    public void fetchFriendDetail(final ICallback<FriendModel> callback, String friendId, int publicType) {
        FriendApi.getFriendInfo(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestID) {
                String json = (String) data;
                FriendModel friend = GsonUtil.getGson().fromJson(json, FriendModel.class);
                callback.onSuccess(friend, requestID);

            }

            @Override
            public void onFailure(int errorId, String message, int requestID) {
                callback.onFailure(errorId, message, requestID);
            }
        }, friendId, publicType);

    }


    public void addFriend(ICallback<String> callback, FriendModel friend) {
        addFriend(callback, friend, -1);
    }

    /**
     * The friend joins the cache and database only after the server succeeds. Because the caller's
     * callback runs first, getFriends does not yet contain the new friend while that callback
     * executes.
     */
    public void addFriend(final ICallback<String> callback, final FriendModel friend, int publicType) {

        FriendApi.addFriend(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestID) {
                String result = (String) data;
                callback.onSuccess(result, requestID);
                friends.add(friend);
                friend.save();
                postFriendChangeEvent();

            }

            @Override
            public void onFailure(int errorId, String message, int requestID) {
                callback.onFailure(errorId, message, requestID);
            }
        }, friend.getFriendId(), publicType);

    }

    public void fetchFriendDetailStub(ICallback<FriendModel> callback, String friendId) {
    }

    public void requestFriendById(final ICallback<String> callback, final String userId) {
        requestFriendById(callback, userId, -1);
    }

    /**
     * Two chained requests. The first fetches the user's info to build a FriendModel, and the
     * second agrees to the friendship using that model's friendId. Only when both succeed is the
     * model cached, saved and the event posted. A failure of either request reaches the caller's
     * onFailure.
     */
    public void requestFriendById(final ICallback<String> callback, String userId, final int publicType) {
        FriendApi.getFriendInfo(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestID) {
                String json = (String) data;
                final FriendModel model = GsonUtil.getGson().fromJson(json, FriendModel.class);
                FriendApi.agreeFriend(new ICallback() {
                    @Override
                    public void onSuccess(Object data, int requestID) {
                        String result = (String) data;
                        callback.onSuccess(result, requestID);
                        friends.add(model);
                        model.save();
                        postFriendChangeEvent();

                    }

                    @Override
                    public void onFailure(int errorId, String message, int requestID) {
                        callback.onFailure(errorId, message, requestID);
                    }
                }, model.getFriendId(), publicType);
            }

            @Override
            public void onFailure(int errorId, String message, int requestID) {
                callback.onFailure(errorId, message, requestID);
            }
        }, userId, publicType);
    }

    public void acceptFriend(ICallback<String> callback, FriendModel friend) {
        acceptFriend(callback, friend, -1);
    }

    /**
     * Same flow as addFriend, except the server call is agreeFriend. The friend passed in is the
     * object that gets cached and saved.
     */
    public void acceptFriend(final ICallback<String> callback, final FriendModel friend, int publicType) {
        FriendApi.agreeFriend(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestID) {
                String result = (String) data;
                callback.onSuccess(result, requestID);
                friends.add(friend);
                friend.save();
                postFriendChangeEvent();

            }

            @Override
            public void onFailure(int errorId, String message, int requestID) {
                callback.onFailure(errorId, message, requestID);
            }
        }, friend.getFriendId(), publicType);
    }

    /**
     * The event carries no payload, so subscribers must call getFriends again to see the new
     * state.
     */
    final void postFriendChangeEvent() {
        FriendChangeEvent event = new FriendChangeEvent();
        EventBus.getDefault().post(event);
    }

    public void deleteFriendById(final ICallback<String> callback, final String userId) {
        deleteFriendById(callback,userId,-1);
    }
    /**
     * Forwards straight to FriendApi.inviteFriend with the caller's own callback. This path
     * therefore changes neither the cache nor the database and posts no event.
     */
    public void deleteFriendById(final ICallback<String> callback, final String userId,int publicType) {
        FriendApi.inviteFriend(callback, userId, publicType);
    }

    /**
     * delete friend
     *
     * @param callback
     * @param friend
     */
    public void removeFriend(ICallback<String> callback, FriendModel friend) {
        removeFriend(callback, friend, -1);
    }

    /**
     * On success, database rows are deleted by matching friendId, which removes every stored row
     * with that id. The object is then removed from the in-memory list and the event is posted.
     */
    public void removeFriend(final ICallback<String> callback, final FriendModel friend, int publicType) {
        FriendApi.deleteFriend(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestID) {
                String result = (String) data;
                callback.onSuccess(result, requestID);
                //delete the friend
                DataSupport.deleteAll(FriendModel.class, "friendId = ? ", friend.getFriendId());
                // Removal from the list uses List.remove and so depends on FriendModel equality,
                // while the database delete above matches on the id column.
                friends.remove(friend);
                postFriendChangeEvent();
            }

            @Override
            public void onFailure(int errorId, String message, int requestID) {
                callback.onFailure(errorId, message, requestID);
            }
        }, friend.getFriendId(), publicType);
    }


    /**
     * update friend name
     *
     * @param friend
     * @param friendName
     */
    public void updateFriendName(ICallback<String> callback, FriendModel friend, String friendName) {
        updateFriendName(callback, friend, friendName, -1);
    }

    /**
     * On success the friend object is renamed in place. Removing it and adding it back moves it to
     * the end of the in-memory list. This method changes only the list and calls no save.
     */
    public void updateFriendName(final ICallback<String> callback, final FriendModel friend, final String friendName, int publicType) {
        FriendApi.updateFriendName(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestID) {
                String result = (String) data;
                callback.onSuccess(result, requestID);

                friends.remove(friend);
                friend.setFriendName(friendName);
                friends.add(friend);
                postFriendChangeEvent();
            }

            @Override
            public void onFailure(int errorId, String message, int requestID) {
                callback.onFailure(errorId, message, requestID);
            }
        }, friend.getFriendId(), friendName, publicType);
    }

    /**
     * Static helper that opens FriendListActivity from the given Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FriendListActivity.class);
        context.startActivity(intent);
    }


    /**
     * Forwards userName and msg to FriendApi.inviteDeviceAuth with the caller's callback and
     * changes no local state.
     */
    public void searchFriend(ICallback<String> callback, String userName, String msg) {
        FriendApi.inviteDeviceAuth(callback, userName, msg);
    }
}
