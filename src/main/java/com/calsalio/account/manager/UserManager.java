/*
 * Holds the signed-in user for the app: a process-wide singleton that caches one UserModel in
 * memory and mirrors it into the LitePal table through DataSupport. Network calls go through
 * UserApi. fetchUser, saveUser and uploadAvatar pass their results into saveUserModel, which
 * stamps a login time, inserts or updates the row, and posts a UserInfoEvent on the default
 * EventBus. getCurrentUser falls back to the stored row with the newest loginTime when the cache
 * is empty, but only while LoginManager reports a login. A remember-user flag lives in
 * SharedPreferences.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.account.api.UserApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserManager {

    private static UserManager instance;
    private Context context;

    /**
     * In-memory cache; saveUserModel replaces it, and getCurrentUser refills it from the database
     * when it is null or has no userId.
     */
    UserModel currentUser;

    private String preferencesName = "SP_CLife";
    private String userNameKey = "userName";

    private UserManager(){
        // This context comes from AppContext and is used here only to open SharedPreferences.
        context = AppContext.getInstance().getContext();
    }

    public static UserManager getInstance(){
        // Double-checked creation: the lock is taken only while instance is still null.
        if (instance == null){
            synchronized (UserManager.class){
                if (instance == null){
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public void fetchUser(final ICallback<String> callback, String userName, String password){

        UserApi.getUser(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                String json = (String) o;
                // The response is stored as the current user before the caller sees the raw JSON.
                setUserFromJson(json);
                callback.onSuccess(json, i);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                callback.onFailure(i, s, i1);
            }
        }, -1);
    }

    public void getUserInfo(final ICallback<UserModel> callback, String userPhone){

        UserApi.getUserByAccount(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                String json = (String) o;
                // Parsed and handed to the caller but not cached, unlike in fetchUser.
                UserModel userModel = GsonUtil.getGson().fromJson(json, UserModel.class);
                callback.onSuccess(userModel, i);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                callback.onFailure(i, s, i1);
            }
        }, userPhone, -1);
    }

    public void loadUser(final ICallback callback, String userName){

        UserApi.searchUser(callback, userName, -1);
    }

    public void updateUser(ICallback callback, String oldPsd, String psd){

        UserApi.updatePassword(callback, oldPsd, psd, -1);
    }

    public void saveUser(final ICallback callback, final UserModel userModel, int requestId){

        UserApi.updateUser(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {

                // Caches the model that was sent, not the server response, and only after the
                // server reported success.
                saveUserModel(userModel);

                callback.onSuccess(o, i);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                callback.onFailure(i, s, i1);
            }
        }, userModel, requestId);
    }

    public void uploadAvatar(final ICallback callback, File file, final int requestId){

        UserApi.uploadAvatar(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {

                if (o != null) {

                    String avatar = (String) o;

                    // Needs a cached current user; a copy carrying the new avatar replaces it
                    // through saveUserModel. A null result skips both the save and the callback.
                    UserModel copy = currentUser.getCopyModel(currentUser);
                    copy.setAvatar(avatar);
                    saveUserModel(copy);
                    callback.onSuccess(o, i);

                }

            }

            @Override
            public void onFailure(int i, String s, int i1) {
                callback.onFailure(i, s, i1);
            }
        }, file, requestId);

    }

    public void setRememberUser(boolean isRember){
        // The boolean is stored under the key "userName" in the "SP_CLife" file, and commit writes
        // it synchronously.
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(userNameKey, isRember);
        editor.commit();
    }

    public boolean isRememberUser(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        // Returns false when the flag was never set.
        return sharedPreferences.getBoolean(userNameKey, false);
    }

    @Nullable
    public UserModel getCurrentUser(){

        // While logged out this returns null even if a user is cached.
        if (LoginManager.isLoggedIn()){
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId())) {
                // Takes the first row in descending loginTime order; an empty table leaves
                // currentUser unchanged.
                List<UserModel> userModels = DataSupport.order("loginTime desc").find(UserModel.class);
                if (userModels != null && userModels.size() > 0) {
                    currentUser = userModels.get(0);
                }
            }
            return currentUser;
        }

        return null;
    }

    /**
     * Performs the same login check, database fallback and caching as getCurrentUser.
     */
    @Nullable
    public UserModel getLatestUser(){

        if (LoginManager.isLoggedIn()){
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId())) {
                List<UserModel> userModels = DataSupport.order("loginTime desc").find(UserModel.class);
                if (userModels != null && userModels.size() > 0) {
                    currentUser = userModels.get(0);
                }
            }
            return currentUser;
        }

        return null;
    }

    public void setUserFromJson(String json){
        // Null or empty JSON is ignored, leaving the cache as it is.
        if (!TextUtils.isEmpty(json)) {
            UserModel userModel = GsonUtil.getGson().fromJson(json, UserModel.class);
            saveUserModel(userModel);
        }
    }

    public void saveUserModel(UserModel userModel){
        if (userModel != null) {
            currentUser = userModel;
            // Stamped on every save, so the most recently saved user comes first in
            // getCurrentUser's lookup.
            currentUser.setLoginTime(String.valueOf(System.currentTimeMillis()));
            // The row key is thirdId when there is no userId, otherwise userId; matching rows are
            // updated with updateAll and new ones are saved. Example: userId "" with thirdId "123"
            // updates the rows whose thirdId is 123.
            if (TextUtils.isEmpty(currentUser.getUserId()) && !TextUtils.isEmpty(currentUser.getThirdId())) {
                List<UserModel> userModels = DataSupport.where("thirdId = ? ", currentUser.getThirdId()).find(UserModel.class);
                if (userModels != null && !userModels.isEmpty()) {
                    currentUser.updateAll("thirdId = ? ", currentUser.getThirdId());
                } else {
                    currentUser.save();
                }
            } else if(!TextUtils.isEmpty(currentUser.getUserId())){
                List<UserModel> userModels = DataSupport.where("userId = ? ", currentUser.getUserId()).find(UserModel.class);
                if (userModels != null && !userModels.isEmpty()) {
                    currentUser.updateAll("userId = ? ", currentUser.getUserId());
                } else {
                    currentUser.save();
                }
            } else {
                // With neither id, the model is cached but not stored, and the event below is
                // still posted.
                LogUtils.print("UserManager","userModel is illegal, please check");
            }

            notifyUserInfoChanged();
        } else {
            // A null model clears the cache without posting an event.
            currentUser = userModel;
        }
    }

    private void notifyUserInfoChanged(){

        LogUtils.print("修改用户资料成功============notifyUserInfoChange");
        // Posted after every non-null save; the event carries no data.
        EventBus.getDefault().post(new UserInfoEvent());
    }


}
