/*
 * Keeps the app's scene state in one shared instance: cached lists of system scenes, user scenes
 * and running user scenes, refreshed or edited by callbacks on SceneApi requests. Each request
 * method creates a new SceneApi. Its callback updates the relevant list and calls
 * notifySceneChanged so registered listeners can refresh, then passes the result or failure on to
 * the caller's callback. The lists are public and mutable, and their getters return them directly,
 * so readers see later updates in place. Static helpers open the scene screens and start
 * custom-scene creation only when the user is logged in, and device jumps go to a settable
 * JumpDeviceInterface.
 */
package scene.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import scene.api.SceneApi;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;
import scene.model.actions.UserActionModel;
import scene.model.custom.SceneDiyModel;
import scene.model.custom.SceneIDModel;
import scene.ui.SceneDiyConditionActivity;
import scene.ui.UserSceneActivity;
import scene.ui.fragment.UserSceneFragment;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;

public class SceneManager {
    // region 场景相关

    // 启用
    public static final String STATUS_RUNNING = "1";
    // 未启用
    public static final String STATUS_STOPPED = "0";

    // 所有系统场景
    public List<SystemSceneModel> systemScenes = new LinkedList<>();

    /**
     * Returns the live cache itself, so callers that modify it change the manager's state.
     */
    public List<SystemSceneModel> getSystemScenes() {
        return systemScenes;
    }

    // 所有用户场景
    public List<UserSceneModel> userScenes = new LinkedList<>();

    public List<UserSceneModel> getUserScenes() {
        return userScenes;
    }

    // 所有正在运行用户场景
    public List<UserSceneModel> runningScenes = new LinkedList<>();

    /**
     * Filled only by loadRunningScenes; start and stop calls update userScenes but not this list.
     */
    public List<UserSceneModel> getRunningScenes() {
        return runningScenes;
    }

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static SceneManager instance;

    /**
     * Context most recently passed to getInstance or getUserSceneFragment.
     */
    private static Context appContext;

    /**
     * Every call overwrites appContext with whichever context was passed last.
     */
    public static SceneManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (SceneManager.class) {
                instance = new SceneManager();
            }
        }
        return instance;
    }

    /**
     * Implemented by anything that must refresh when a cached scene list changes; it is called
     * from notifySceneChanged.
     */
    public interface OnScenceChangeListener {
        void onSceneChanged();
    }

    /**
     * Listeners are kept in registration order; adding the same one twice makes it fire twice per
     * change, and one removal leaves one copy.
     */
    private List<OnScenceChangeListener> listeners = new ArrayList<>();

    public void addOnSceneChangeListener(OnScenceChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnSceneChangeListener(OnScenceChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs each listener on the calling thread in registration order. Listeners must not add or
     * remove listeners inside onSceneChanged, because the for-each loop would then throw
     * ConcurrentModificationException.
     */
    public void notifySceneChanged() {
        for (OnScenceChangeListener listener : listeners) {
            listener.onSceneChanged();
        }
    }

    /**
     * 获取系统场景，数据在 systemScenes
     *
     * @param callback 回调
     */
    public void loadSystemScenes(final ICallback callback) {
        SceneApi API = new SceneApi();
        // The fourth argument is null here; loadEnabledSystemScenes passes STATUS_RUNNING in that
        // place instead.
        API.getSceneList(new ICallback<List<SystemSceneModel>>() {
            @Override
            public void onSuccess(List<SystemSceneModel> data, int reqCode) {

                // A null list keeps the previous cache and skips the change event, but the caller
                // is still called with null.
                if (data != null) {
                    SceneManager.this.systemScenes.clear();
                    SceneManager.this.systemScenes.addAll(data);

                    // Listeners hear of the change before the caller's callback runs.
                    notifySceneChanged();
                }
                if (callback != null) {
                    callback.onSuccess(data, reqCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, reqCode);
                }
            }
        }, null, null, null, -1);
    }

    /**
     * 获取启用的系统场景，数据在 systemScenes
     *
     * @param callback 回调
     */
    public void loadEnabledSystemScenes(final ICallback callback) {
        SceneApi API = new SceneApi();
        // Both system loaders write into the same systemScenes, so whichever response arrives last
        // decides whether it holds all scenes or only the enabled ones.
        API.getSceneList(new ICallback<List<SystemSceneModel>>() {
            @Override
            public void onSuccess(List<SystemSceneModel> data, int reqCode) {

                if (data != null) {
                    SceneManager.this.systemScenes.clear();
                    SceneManager.this.systemScenes.addAll(data);

                    notifySceneChanged();
                }
                if (callback != null) {
                    callback.onSuccess(data, reqCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, reqCode);
                }
            }
        }, null, null, STATUS_RUNNING, -1);
    }

    /**
     * 获取用户场景，数据在 userScenes
     *
     * @param callback 回调
     */
    public void loadUserScenes(final ICallback callback) {
        SceneApi API = new SceneApi();
        API.getUserSceneList(new ICallback<List<UserSceneModel>>() {
            @Override
            public void onSuccess(List<UserSceneModel> data, int reqCode) {

                // Like the system loaders, a null response keeps the old cache and fires no change
                // event.
                if (data != null) {
                    SceneManager.this.userScenes.clear();
                    SceneManager.this.userScenes.addAll(data);

                    notifySceneChanged();
                }
                // The caller receives the raw response, which may be null, not the cache.
                if (callback != null) {
                    callback.onSuccess(data, reqCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, reqCode);
                }
            }
        }, null, null, null, -1);
    }

    /**
     * 获取用户场景并筛出正在运行的，数据在 runningScenes
     *
     * @param callback 回调
     */
    public void loadRunningScenes(final ICallback callback) {
        SceneApi API = new SceneApi();
        // Reads the same user-scene list as loadUserScenes but leaves userScenes untouched,
        // keeping only the running entries in runningScenes.
        API.getUserSceneList(new ICallback<List<UserSceneModel>>() {
            @Override
            public void onSuccess(List<UserSceneModel> data, int reqCode) {

                // The list is cleared first, so an empty or null response leaves no running
                // scenes, and listeners are still notified.
                SceneManager.this.runningScenes.clear();
                if (data != null && data.size() > 0) {
                    for (UserSceneModel userSceneModel : data) {
                        // Each entry's run status must be non-null, since equals is called on it.
                        if (userSceneModel.getRunStatus().equals(STATUS_RUNNING)) {
                            SceneManager.this.runningScenes.add(userSceneModel);
                        }
                    }
                }
                notifySceneChanged();
                if (callback != null) {
                    // Passes the cache itself, not a copy, so the caller's reference changes with
                    // the next load.
                    callback.onSuccess(SceneManager.this.runningScenes, reqCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, reqCode);
                }
            }
        }, null, null, null, -1);
    }

    /**
     * Builds a new list from the userScenes cache without a request, so the result reflects start
     * and stop calls applied locally, which runningScenes does not. For example, three cached
     * scenes with statuses "1", "0" and "1" give the first and third.
     */
    public List<UserSceneModel> findRunningUserScenes() {
        List<UserSceneModel> results = new LinkedList<>();

        for (UserSceneModel sceneModel : userScenes) {
            if (sceneModel.getRunStatus().equals(STATUS_RUNNING)) {
                results.add(sceneModel);
            }
        }

        return results;
    }

    /**
     * 启用用户场景
     *
     * @param userSceneId 用户场景 id
     * @param callback    回调
     */
    public void startUserScene(final String userSceneId, final ICallback callback) {
        SceneApi API = new SceneApi();
        // The cache is updated only on success; userSceneId is both sent with the request and used
        // to find the cached entry.
        API.startUserScene(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int reqCode) {
                //更新
                if (callback != null) {
                    callback.onSuccess(data, reqCode);
                }

                // Only the first cached scene with a matching id is marked; with no match the
                // change event still fires.
                for (UserSceneModel userSceneModel : userScenes) {
                    if (userSceneModel.getUserSceneId().equals(userSceneId)) {
                        userSceneModel.setRunStatus(STATUS_RUNNING);
                        // Logs the scene's sceneId, not the userSceneId used for matching.
                        Log.e("UserStartScene", userSceneModel.getSceneId());
                        break;
                    }
                }
                SceneManager.this.notifySceneChanged();
            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, reqCode);
                }
            }
        }, userSceneId, -1);
    }

    /**
     * 停止用户场景
     *
     * @param userSceneId 用户场景 id
     * @param callback    回调
     */
    public void stopUserScene(final String userSceneId, final ICallback callback) {
        SceneApi API = new SceneApi();
        API.stopUserScene(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int reqCode) {
                if (callback != null) {
                    // The caller receives the requested id, not the server response.
                    callback.onSuccess(userSceneId, reqCode);
                }

                for (UserSceneModel userSceneModel : SceneManager.this.userScenes) {
                    if (userSceneModel.getUserSceneId().equals(userSceneId)) {
                        userSceneModel.setRunStatus(STATUS_STOPPED);
                        Log.e("UserStopScene", userSceneModel.getSceneId());
                        break;
                    }
                }
                SceneManager.this.notifySceneChanged();
            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, reqCode);
                }
            }
        }, userSceneId, -1);
    }

    /**
     * 创建用户场景
     *
     * @param systemSceneId 系统场景 id
     * @param callback      回调
     */
    public void createUserScene(final String systemSceneId, final ICallback callback) {
        SceneApi API = new SceneApi();
        // The new scene is appended after the caller's callback, so code in that callback still
        // sees the old userScenes.
        API.adaptScene(new ICallback<UserSceneModel>() {
            @Override
            public void onSuccess(UserSceneModel data, int reqCode) {
                if (callback != null) {
                    callback.onSuccess(data, reqCode);
                }

                // The returned model is added as is, with no check against existing entries.
                SceneManager.this.userScenes.add(data);
                SceneManager.this.notifySceneChanged();
            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, reqCode);
                }
            }
        }, null, null, systemSceneId, -1);
    }

    /**
     * 删除用户场景
     *
     * @param userSceneId 用户场景 id
     * @param callback    回调
     */
    public void deleteUserScene(final String userSceneId, final ICallback callback) {
        SceneApi API = new SceneApi();
        API.deleteUserScene(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int reqCode) {
                if (callback != null) {
                    callback.onSuccess(data, reqCode);
                }

                // Removing inside the for-each works only because the loop breaks right after;
                // another iteration would throw ConcurrentModificationException.
                for (UserSceneModel userSceneModel : SceneManager.this.userScenes) {
                    if (userSceneModel.getUserSceneId().equals(userSceneId)) {
                        SceneManager.this.userScenes.remove(userSceneModel);
                        break;
                    }
                }
                SceneManager.this.notifySceneChanged();
            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, reqCode);
                }
            }
        }, userSceneId, -1);
    }

    /**
     * 保存用户场景
     *
     * @param userSceneModel 用户场景数据
     * @param callback       回调
     */
    public void saveUserScene(ICallback<String> callback, UserActionModel userSceneModel, int reqCode) {

        SceneApi api = new SceneApi();
        // Success and failure are passed on untouched and no cache is updated; callback is used
        // without a null check, so it must be given.
        api.addOrUpdateUserActions(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int reqCode) {
                callback.onSuccess(data, reqCode);
            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                callback.onFailure(errorCode, msg, reqCode);
            }
        }, userSceneModel);
    }

    /**
     * 创建自定义场景事例
     */
    public static void createDiyScene(final Context context) {
        SceneDiyModel sceneDiyModel = new SceneDiyModel();

        SceneApi api = new SceneApi();
        // Sends a new, empty SceneDiyModel; the reply is parsed as a SceneIDModel whose user scene
        // id seeds a fresh UserSceneModel for SceneDiyConditionActivity.
        api.addOrUpdateScene(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int reqCode) {

                Type type = new TypeToken<SceneIDModel>() {
                }.getType();
                SceneIDModel sceneIDModel = GsonUtil.getInstance().fromJson(data, type);
                // Nothing opens when parsing gives null or the id is empty, and no error is shown
                // in that case either.
                if (sceneIDModel != null && !StringUtil.isEmpty(sceneIDModel.getUserSceneId())) {
                    UserSceneModel model = new UserSceneModel();
                    model.setUserSceneId(sceneIDModel.getUserSceneId());
                    // The scene name is filled from the id too.
                    model.setSceneName(sceneIDModel.getUserSceneId());
                    model.setSummary(sceneIDModel.getSummary());
                    model.setPictureUrl(sceneIDModel.getPictureUrl());

                    SceneDiyConditionActivity.start(context, model);
                }


            }

            @Override
            public void onFailure(int errorCode, String msg, int reqCode) {
                // Failures only show the message; nothing is cached.
                PromptUtil.showError(context, msg);
            }
        }, new SceneDiyModel());
    }


    /**
     * 代理跳转
     */
    public void dispatchJump(Object jumpData, String scene) {
        // Does nothing until setJumpDevice has supplied a handler.
        if (null != jumpDevice) {
            jumpDevice.jumpToDevice(jumpData, scene);
        }
    }

    // 设备去向接口
    public JumpDeviceInterface jumpDevice;

    /**
     * Replaces any earlier handler; passing null turns jumps off.
     */
    public void setJumpDevice(JumpDeviceInterface jump) {
        jumpDevice = jump;
    }

    /**
     * 启动场景列表
     */
    public static void startUserSceneActivity(Context context) {
        UserSceneActivity.start(context);
    }

    /**
     * Static, so one fragment instance is shared across all SceneManager calls.
     */
    private static UserSceneFragment userSceneFragment;

    public UserSceneFragment getUserSceneFragment(Context context) {
        appContext = context;
        // Created on the first call and returned on every later call, so all callers share one
        // fragment.
        if (userSceneFragment == null) {
            synchronized (UserSceneFragment.class) {
                userSceneFragment = new UserSceneFragment();
            }
        }
        return userSceneFragment;
    }

    /**
     * 启动自定义场景
     */
    public static void startDiyIfLoggedIn(Context context) {
        // 判断是否已经登录了
        boolean status = LoginManager.isLoggedIn();
        // The login check is read at call time; a logged-out user is sent to LoginActivity and
        // shown a prompt instead of starting creation.
        if (status) {
            SceneManager.createDiyScene(context);
            // 跳到场景设置界面
        } else {
            // Uses the context argument.
            LoginActivity.start(context);
            PromptUtil.showPrompt(context, "请先登录");
            // 去登录界面
        }
    }
}
