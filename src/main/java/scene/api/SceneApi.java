/*
 * Wraps the user-scene HTTP endpoints in one method per call, returning results only through the
 * supplied ICallback. Most methods put their arguments into a TreeMap of string parameters,
 * leaving out any that are null. They build a Gson TypeToken matching the callback's result type
 * and hand both to a SceneNetworkBuilder chain that sets URL, method, retry count and cache flags
 * before send(). Endpoints with a v1.1 variant get SceneUrls.Scene.V1_1_SUFFIX appended to the
 * path. The class keeps no state between calls. The two instance methods need a SceneApi object,
 * and the scene upload goes through a multipart HetNetworkBuilder.
 */
package scene.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

import scene.manager.SceneNetworkBuilder;
import scene.model.RetModel;
import scene.model.SystemSceneModel;
import scene.model.UserSceneIdModel;
import scene.model.UserSceneModel;
import scene.model.actions.UserActionModel;
import scene.model.custom.AddOrUpdateBatchModel;
import scene.model.custom.OptionOneModel;
import scene.model.custom.OptionOneNewModel;
import scene.model.custom.SceneDeviceModel;
import scene.model.custom.SceneDiyModel;
import scene.model.custom.SceneIDModel;
import scene.model.custom.SystemSceneDetailModel;
import scene.model.custom.UserCustomSceneModel;

public class SceneApi {

    /**
     * 获取厂商场景列表
     *
     * @param callback
     * @param familyId
     * @param roomId
     */
    public static void getSceneList(ICallback<List<SystemSceneModel>> callback, String familyId, String roomId, String experience, int count) {
        // The anonymous TypeToken subclass keeps the generic List<SystemSceneModel> at runtime,
        // which List.class cannot express; it is passed to the builder together with the callback
        // of the same type.
        Type type = new TypeToken<List<SystemSceneModel>>() {
        }.getType();
        // TreeMap keeps its keys sorted, so the order of the put calls does not matter: familyId
        // "12", roomId null and experience "1" give the entries experience, houseId, paged, in
        // that order.
        TreeMap<String, String> treeMap = new TreeMap<>();
        // The argument is familyId but the wire key is houseId; null arguments are left out of the
        // map, not sent as empty values.
        if (familyId != null) {
            treeMap.put("houseId", familyId);
        }
        if (roomId != null) {
            treeMap.put("roomId", roomId);
        }
        if (experience != null) {
            treeMap.put("experience", experience);
        }
        // paged is always sent as the literal "false" for this list.
        treeMap.put("paged","false");
        // The count argument is passed through unchanged to the builder's setRetryCount(int).
        new SceneNetworkBuilder<List<SystemSceneModel>>(callback, type).setUrlParams(treeMap).setTimeOut(Request.Method.GET)
                .setUrl(SceneUrls.Scene.SCENE_LIST)
                .setRetryCount(count).resetParams().send();
    }

    /**
     * 获取自定义场景列表。
     *
     * @param callback
     * @param runStatus 用户场景的状态
     * @param roomId
     */
    public static void getUserSceneList(ICallback<List<UserSceneModel>> callback, String familyId, String roomId, String runStatus, int count) {
        Type type = new TypeToken<List<UserSceneModel>>() {
        }.getType();
        // Same parameter scheme as getSceneList, but with runStatus in place of experience and a
        // different result model.
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (familyId != null) {
            treeMap.put("houseId", familyId);
        }
        if (roomId != null) {
            treeMap.put("roomId", roomId);
        }
        treeMap.put("paged","false");
        // runStatus is optional, and the query carries no status filter when it is null.
        if (runStatus != null) {
            treeMap.put("runStatus", runStatus);
        }
        new SceneNetworkBuilder<List<UserSceneModel>>(callback, type).setUrlParams(treeMap).setTimeOut(Request.Method.GET)
                .setUrl(SceneUrls.Scene.USER_SCENE_LIST)
                .setRetryCount(count).resetParams().send();
    }

    /**
     * 场景重适配 v1.1
     * @param callback
     * @param familyId
     * @param roomId
     * @param sceneId
     * @param count
     */
    public static void reAdaptScene(ICallback<UserSceneIdModel> callback, String familyId, String roomId,String sceneId, int count) {
        // The re-adaptation result is read as a UserSceneIdModel, whereas adaptScene reads a full
        // UserSceneModel from the plain, unsuffixed path.
        Type type = new TypeToken<UserSceneIdModel>() {
        }.getType();
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (familyId != null) {
            treeMap.put("houseId", familyId);
        }
        if (roomId != null) {
            treeMap.put("roomId", roomId);
        }
        // sceneId is stored without a null check; TreeMap allows null values, so a null id reaches
        // the builder as a null entry.
        treeMap.put("sceneId", sceneId);
        // This request and adaptScene set no explicit method and add setNoCache() to the chain, unlike the
        // GET list calls.
        new SceneNetworkBuilder<UserSceneIdModel>(callback, type).setUrlParams(treeMap)
                .setUrl(SceneUrls.Scene.SCENE_RE_ADAPTATION + SceneUrls.Scene.V1_1_SUFFIX)
                .setRetryCount(count).setNoCache().resetParams().send();
    }

    /**
     * 场景适配
     * @param callback
     * @param familyId
     * @param roomId
     * @param sceneId
     * @param count
     */
    public static void adaptScene(ICallback<UserSceneModel> callback, String familyId, String roomId,String sceneId, int count) {
        Type type = new TypeToken<UserSceneModel>() {
        }.getType();
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (familyId != null) {
            treeMap.put("houseId", familyId);
        }
        if (roomId != null) {
            treeMap.put("roomId", roomId);
        }
        treeMap.put("sceneId", sceneId);
        // The same houseId/roomId/sceneId map as reAdaptScene, sent to SCENE_ADAPTATION with no
        // version suffix.
        new SceneNetworkBuilder<UserSceneModel>(callback, type).setUrlParams(treeMap)
                .setUrl(SceneUrls.Scene.SCENE_ADAPTATION)
                .setRetryCount(count).setNoCache().resetParams().send();
    }

    /**
     * 删除用户场景。
     *
     * @param callback
     * @param userSceneId
     */
    public static void deleteUserScene(ICallback<String> callback, String userSceneId, int count) {
        // delete, start and stop share one shape and differ only in URL; here setNoCache() follows
        // resetParams(), while the adaptation calls put it before.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("userSceneId", userSceneId);
        // The one-argument constructor takes no Type; the result is handed on as a String,
        // matching ICallback<String>.
        new SceneNetworkBuilder<String>(callback).setUrlParams(treeMap).setUrl(SceneUrls.Scene.DELETE_USER_SCENE)
                .setRetryCount(count).resetParams().setNoCache().send();
    }

    /**
     * 启动用户场景
     *
     * @param callback
     * @param userSceneId
     */
    public static void startUserScene(ICallback<String> callback, String userSceneId, int count) {
        // userSceneId is put without a null check, as in deleteUserScene.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("userSceneId", userSceneId);
        new SceneNetworkBuilder<String>(callback).setUrlParams(treeMap).setUrl(SceneUrls.Scene.START_USER_SCENE)
                .setRetryCount(count).resetParams().setNoCache().send();
    }

    /**
     * 停止用户场景
     *
     * @param callback
     * @param userSceneId
     */
    public static void stopUserScene(ICallback<String> callback, String userSceneId,int count) {
        // Same single-parameter chain as startUserScene, aimed at STOP_USER_SCENE.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("userSceneId", userSceneId);
        new SceneNetworkBuilder<String>(callback).setUrlParams(treeMap).setUrl(SceneUrls.Scene.STOP_USER_SCENE)
                .setRetryCount(count).resetParams().setNoCache().send();
    }
    /**
     * 获取场景详情（条件、执行）
     *
     * @param callback
     * @param sceneId 系统场景id
     */
    public static void getSubScenes(ICallback<List<SystemSceneDetailModel>> callback, String sceneId, int count) {
        Type type = new TypeToken<List<SystemSceneDetailModel>>() {
        }.getType();
        TreeMap<String, String> treeMap = new TreeMap<>();
        // A null sceneId leaves the map empty, so the request goes out with no parameters.
        if (sceneId != null) {
            treeMap.put("sceneId", sceneId); //这个sceneId是系统场景Id
        }
        new SceneNetworkBuilder<List<SystemSceneDetailModel>>(callback, type).setUrlParams(treeMap)
                .setTimeOut(Request.Method.GET).setUrl(SceneUrls.Scene.GET_SUB_SCENE).setRetryCount(count).resetParams().send();
    }

    /**
     * 添加或修改场景
     * 用文件上传的方式来传值，添加或修改场景
     * @param callback
     * @param sceneModel
     */
    public void addOrUpdateScene(final ICallback<String> callback, final SceneDiyModel sceneModel) {
        final Type type = new TypeToken<SceneIDModel>() {
        }.getType();
        // Each text field is added only when StringUtils.isEmpty rejects it as empty, so blank
        // names or summaries are left out of the form.
        MultipartRequestParams params = new MultipartRequestParams();
        if (null != sceneModel) {
            if (!StringUtils.isEmpty(sceneModel.userSceneId)) {//为空，是添加  不为空，是修改
                params.put("userSceneId", sceneModel.userSceneId);
            }
            if (!StringUtils.isEmpty(sceneModel.userSceneName)) {
                params.put("sceneName", sceneModel.userSceneName);
            }
            if (!StringUtils.isEmpty(sceneModel.summary)) {
                params.put("summary",sceneModel.summary);
            }
            // Index 0 is read directly, so the model's uploadPic must be a non-null array with at
            // least one slot.
            if (sceneModel.uploadPic[0] != null) {
                params.put("uploadPic", sceneModel.uploadPic);
            } else {
                // When the first slot is null, the caller's SceneDiyModel gets a fresh one-slot
                // array, and the uploadPic part is still put into the form.
                sceneModel.uploadPic = new File[1];
                params.put("uploadPic", sceneModel.uploadPic);
            }
        }
        // The multipart upload goes through HetNetworkBuilder, not SceneNetworkBuilder, so the
        // full URL is built here with ComUrls.BASE_URL in front of the relative path.
        HetMultipartNetwork network = new HetMultipartNetwork(params);
        // The same array object is registered both in params and as files under the same
        // "uploadPic" key.
        network.setFiles("uploadPic", sceneModel.uploadPic);
        // HetNetworkBuilder receives the callback through setCallback rather than in its
        // constructor, and the retry count is fixed here instead of coming from a parameter.
        new HetNetworkBuilder(network)
                .setTimeOut(1)
                .setRetryCount(-1)
                .setUrl(ComUrls.BASE_URL + SceneUrls.Scene.ADD_OR_UPDATE + SceneUrls.Scene.V1_1_SUFFIX)
                .setCallback(callback)
                .send();
    }

    /**
     * 添加或修改条件中的设备条件
     * @param callback
     * @param userActionModel
     */
    public void addOrUpdateUserActions(final ICallback<String> callback, final UserActionModel userActionModel) {
        final Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> treeMap = new TreeMap<>();
        // The whole UserActionModel is serialized by ModelUtils.toJson into one string sent as the
        // single userActionsStr parameter, matching the ByStrParam endpoint.
        String json = ModelUtils.toJson(userActionModel);
        // Writes the serialized JSON to logcat at info level under the tag "orin".
        Log.i("orin", "UserActionModel--Model2Json =" + json);
        treeMap.put("userActionsStr", json);

        // The diamond operator takes its type argument from the callback; the retry count is fixed
        // at -1 rather than supplied by the caller.
        new SceneNetworkBuilder<>(callback, type).setUrlParams(treeMap).setTimeOut(Request.Method.POST)
                .setUrl(SceneUrls.Scene.ADD_OR_UPDATE_USER_ACTIONS_BY_STR)
                .setRetryCount(-1).setNoCache().resetParams().send();

    }

    /**
     * 获取场景简要信息
     * @param callback
     * @param userSceneId
     * @param count
     */
    public static void getMainInfo(ICallback<UserSceneModel> callback, String userSceneId, int count) {
        Type type = new TypeToken<UserSceneModel>() {
        }.getType();
        TreeMap<String, String> treeMap = new TreeMap<>();
        // A null userSceneId sends the GET with no parameters.
        if (userSceneId != null) {
            treeMap.put("userSceneId", userSceneId);
        }
        new SceneNetworkBuilder<UserSceneModel>(callback, type).setUrlParams(treeMap)
                .setTimeOut(Request.Method.GET).setUrl(SceneUrls.Scene.GET_MAIN_INFO).setRetryCount(count).resetParams().send();
    }

    /**
     * 获取可供场景使用的条件项
     * @param callback
     */
    public static void getOptionList(ICallback<List<OptionOneModel>> callback, int count) {
        Type type = new TypeToken<List<OptionOneModel>>() {
        }.getType();
        // No filters are sent; the empty map is still handed to setUrlParams.
        TreeMap<String, String> treeMap = new TreeMap<>();
        new SceneNetworkBuilder<List<OptionOneModel>>(callback, type).setUrlParams(treeMap)
                .setTimeOut(Request.Method.GET).setUrl(SceneUrls.Scene.OPTION_LIST).setRetryCount(count).resetParams().send();
    }

    /**
     * 获取可供场景使用的条件项 v1.1
     * @param callback
     */
    public static void getOptionListV2(ICallback<List<OptionOneNewModel>> callback, int count) {
        Type type = new TypeToken<List<OptionOneNewModel>>() {
        }.getType();
        // Differs from getOptionList only in the v1.1 suffix and the OptionOneNewModel element
        // type.
        TreeMap<String, String> treeMap = new TreeMap<>();
        new SceneNetworkBuilder<List<OptionOneNewModel>>(callback, type).setUrlParams(treeMap)
                .setTimeOut(Request.Method.GET).setUrl(SceneUrls.Scene.OPTION_LIST + SceneUrls.Scene.V1_1_SUFFIX).setRetryCount(count).resetParams().send();
    }


    /**
     * 添加或修改用户场景条件参数
     * @param callback
     * @param userConditionInstanceModel
     */
    public static void addOrUpdateConditionInstances(ICallback<String> callback, List<AddOrUpdateBatchModel> userConditionInstanceModel) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> treeMap = new TreeMap<>();
        // The list is serialized as one value under userConditionInstancesStr, so a batch of any
        // size is a single request.
        String json = ModelUtils.toJson(userConditionInstanceModel);
        // Logs the serialized batch at info level under the "orin" tag before sending.
        Log.i("orin", "0407--addOrUpdateBatch--Model2Json =" + json);
        treeMap.put("userConditionInstancesStr", json);
        new SceneNetworkBuilder<>(callback, type).setUrlParams(treeMap).setTimeOut(Request.Method.POST)
                .setUrl(SceneUrls.Scene.ADD_OR_UPDATE_BATCH_BY_STR + SceneUrls.Scene.V1_1_SUFFIX).setRetryCount(-1).setNoCache().resetParams().send();
    }

    /**
     * 删除用户条件，或执行
     *
     * @param callback
     * @param userActionsId
     * @param count
     */
    public static void deleteUserActions(ICallback<String> callback, String userActionsId, int count) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        // A null userActionsId sends the POST with an empty parameter map.
        if (userActionsId != null) {
            treeMap.put("userActionsId", userActionsId);
        }
        new SceneNetworkBuilder<String>(callback).setUrlParams(treeMap).setTimeOut(Request.Method.POST)
                .setUrl(SceneUrls.Scene.DELETE_USER_ACTIONS).setRetryCount(count).resetParams().setNoCache().send();
    }

    /**
     * 获取在绑设备列表
     * @param callback
     * @param count
     */
    public static void getInDeviceList(ICallback<List<SceneDeviceModel>> callback, int count) {
        Type type = new TypeToken<List<SceneDeviceModel>>() {
        }.getType();
        TreeMap<String, String> treeMap = new TreeMap<>();
        new SceneNetworkBuilder<List<SceneDeviceModel>>(callback, type).setUrlParams(treeMap)
                .setTimeOut(Request.Method.GET).setUrl(SceneUrls.Scene.IN_DEVICE_LIST).setRetryCount(count).resetParams().send();
    }

    /**
     * 获取用户子场景 v1.1
     *
     * @param callback
     * @param userSceneId
     * @param subSceneIndex
     * @param count
     */
    public static void getUserSubScenes(ICallback<List<UserCustomSceneModel>> callback,String userSceneId, String subSceneIndex, int count) {
        Type type = new TypeToken<List<UserCustomSceneModel>>() {
        }.getType();
        TreeMap<String, String> treeMap = new TreeMap<>();
        // Both keys are optional; leaving out subSceneIndex sends only userSceneId.
        if (userSceneId != null) {
            treeMap.put("userSceneId", userSceneId);
        }
        if (subSceneIndex != null) {
            treeMap.put("subSceneIndex", subSceneIndex);
        }
        new SceneNetworkBuilder<List<UserCustomSceneModel>>(callback, type).setUrlParams(treeMap)
                .setTimeOut(Request.Method.GET).setUrl(SceneUrls.Scene.GET_USER_SUB_SCENE + SceneUrls.Scene.V1_1_SUFFIX)
                .setRetryCount(count).resetParams().send();
    }


    /**
     * 删除用户子场景
     *
     * @param callback
     * @param userSceneId
     * @param subSceneIndex
     */

    public static void deleteUserSubScene(ICallback<String> callback, String userSceneId, String subSceneIndex, int count) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (userSceneId != null) {
            treeMap.put("userSceneId", userSceneId);
        }
        // subSceneIndex is a String, so the caller formats the index; it is left out when null.
        if (subSceneIndex != null) {
            treeMap.put("subSceneIndex", subSceneIndex);
        }
        new SceneNetworkBuilder<>(callback).setUrlParams(treeMap).setTimeOut(Request.Method.POST).setUrl(SceneUrls.Scene.DELETE_USER_SUB_SCENE)
                .setRetryCount(count).resetParams().setNoCache().send();
    }

    /**
     * 设置条件与条件之间的逻辑表达式
     * @param callback
     * @param userSceneId
     * @param subSceneIndex
     * @param activateExpression
     * @param count
     */
    public static void setConditionRelation(ICallback<String> callback, String userSceneId,
                                            String subSceneIndex, String activateExpression, int count) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (userSceneId != null) {
            treeMap.put("userSceneId", userSceneId);
        }
        if (subSceneIndex != null) {
            treeMap.put("subSceneIndex", subSceneIndex);
        }
        // activateExpression is sent verbatim as a string, and is left out when null.
        if (activateExpression != null) {
            treeMap.put("activateExpression", activateExpression);
        }
        // Unlike the other POST deletions, this chain has no trailing setNoCache() before send().
        new SceneNetworkBuilder<>(callback).setUrlParams(treeMap).setTimeOut(Request.Method.POST)
                .setUrl(SceneUrls.Scene.SET_CONDITION_RELATION).setRetryCount(count).resetParams().send();
    }

}
