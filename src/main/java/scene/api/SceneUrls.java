/*
 * Holds the relative endpoint strings as compile-time constants, each built by appending a path to
 * the private BASE_PATH inside the nested Scene class. Callers read them as SceneUrls.Scene.X and
 * may append V1_1_SUFFIX for the v1.1 variants.
 */
package scene.api;

/**
 * Relative endpoint paths for the user-scene API. They are joined to a host prefix elsewhere;
 * SceneApi prepends ComUrls.BASE_URL only for the multipart upload.
 */
public final class SceneUrls {
    //接口前缀
    private final static String BASE_PATH = "v1/app/expert/userScene/";

    /**
     * A static nested class, so constants are reached as SceneUrls.Scene.NAME without any
     * instance.
     */
    public static class Scene {

        /**
         * ADD_OR_UPDATE and ADD_OR_UPDATE_SCENE hold the same string, so either name gives the
         * same path.
         */
        public static final String ADD_OR_UPDATE = BASE_PATH + "addOrUpdate";
        public static final String ADD_OR_UPDATE_SCENE = BASE_PATH + "addOrUpdate";
        public static final String DELETE_USER_ACTIONS = BASE_PATH + "actions/userActions/delete";

        /**
         * GET_SUB_SCENE and GET_SUB_SCENE_PATH resolve to the identical path.
         */
        public static final String GET_SUB_SCENE = BASE_PATH + "getSubScene";  //条件及执行
        public static final String SCENE_LIST = BASE_PATH + "sceneList";//场景列表
        public static final String USER_SCENE_LIST = BASE_PATH + "userSceneList";//自定义场景
        public static final String USER_SCENE_DEVICES = BASE_PATH + "userSceneDevices";

        public static final String DELETE_USER_SUB_SCENE = BASE_PATH + "deleteUserSubScene";
        public static final String ADD_OR_UPDATE_BATCH_BY_STR = BASE_PATH + "conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam";
        public static final String IN_DEVICE_LIST = BASE_PATH + "actions/inDeviceList";
        /**
         * USER_ACTIONS_LIST and USER_ACTIONS_PATH hold the same value.
         */
        public static final String USER_ACTIONS_LIST = BASE_PATH + "actions/userActions/list";
        public static final String ADD_OR_UPDATE_USER_ACTIONS = BASE_PATH + "actions/userActions/addOrUpdate";
        public static final String GET_USER_SUB_SCENE = BASE_PATH + "getUserSubScene";
        public static final String SCENE_DEVICES = BASE_PATH + "sceneDevices";

        /**
         * Appended after a full path, e.g. OPTION_LIST + V1_1_SUFFIX gives
         * "v1/app/expert/userScene/conditionInstance/optionList/v1.1".
         */
        public static final String V1_1_SUFFIX = "/v1.1";  //v1.1接口路径补丁
        /**
         * Re-adaptation is called with the v1.1 suffix, while SCENE_ADAPTATION is used as is.
         */
        public static final String SCENE_RE_ADAPTATION = BASE_PATH + "sceneReAdaptation";
        public static final String SCENE_ADAPTATION = BASE_PATH + "sceneAdaptation";


        public static final String CONDITION_INSTANCE_LIST = BASE_PATH + "conditionInstance/list";
        public static final String ACTIONS_LIST = BASE_PATH + "actions/list";
        public static final String USER_CONDITION_INSTANCE_LIST = BASE_PATH + "conditionInstance/userConditionInstance/list";
        public static final String USER_ACTIONS_PATH = BASE_PATH + "actions/userActions/list";
        public static final String DELETE_USER_SCENE = BASE_PATH + "delete";
        public static final String START_USER_SCENE = BASE_PATH + "start";
        public static final String STOP_USER_SCENE = BASE_PATH + "stop";
        public static final String DELETE_SCENE_DEVICE = BASE_PATH + "sceneDevice/delete";
        public static final String GET_SUB_SCENE_PATH = BASE_PATH + "getSubScene";
        public static final String GET_MAIN_INFO = BASE_PATH + "getMainInfo";
        public static final String OPTION_LIST = BASE_PATH + "conditionInstance/optionList";
        public static final String OPTION_LIST_2ND = BASE_PATH + "conditionInstance/optionList2nd";
        public static final String SET_TIMING = BASE_PATH + "conditionInstance/userConditionInstance/setTiming";
        public static final String GET_TIMING = BASE_PATH + "conditionInstance/userConditionInstance/getTiming";
        public static final String ADD_OR_UPDATE_CONDITION_INSTANCE = BASE_PATH + "conditionInstance/userConditionInstance/addOrUpdate";
        public static final String DELETE_CONDITION_INSTANCE = BASE_PATH + "conditionInstance/userConditionInstance/delete";

        /**
         * The ByStrParam endpoints take a whole model serialized into one string parameter instead
         * of separate fields.
         */
        public static final String ADD_OR_UPDATE_USER_ACTIONS_BY_STR = BASE_PATH + "actions/userActions/addOrUpdateByStrParam";
        /**
         * Used by SceneApi.setConditionRelation with the activateExpression parameter.
         */
        public static final String SET_CONDITION_RELATION =  BASE_PATH + "conditionInstance/userConditionInstance/setConditionRelation";

    }


}
