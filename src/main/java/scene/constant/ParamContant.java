/*
 * Groups parameter-name strings into nested classes by area (sleep device, house, room, paging,
 * log, section, message, scene), so callers read each field name from one place. Every entry is a
 * public static final constant, and only invalidValue is numeric. Several Scene entries hold the
 * same string under different names.
 */
package scene.constant;

public final class ParamContant {
    /**
     * Integer sentinel for a value that is not set; -1 lies below zero and every positive number.
     */
    public final static int invalidValue = -1;

    // 定义睡眠设备字段
    public static class CSleep {
        public static final String devIdKey = "devId";
    }

    // 定义房屋信息字段
    public static class House {
        public final static String houseIdKey = "houseId";
        public final static String houseNameKey = "houseName";
        public final static String timeZoneKey = "timeZone";
    }

    // 定义房间信息字段
    public static class Room {
        public final static String roomIdKey = "roomId";
        public final static String roomNameKey = "roomName";
    }

    // 自定义分页信息字段
    public static class Pager {
        public static final String pagedKey = "paged";
        public static final String pageIndexKey = "pageIndex";
        public static final String pageRowsKey = "pageRows";
    }

    // 自定义日志信息字段
    public static class Log {
        public static final String logDataKey = "logData";
    }

    // 定义分区信息字段
    public static class Section {
        public static final String typeKey = "type";
        public static final String sectionIdKey = "sectionId";
        public static final String runStatusKey = "runStatus";
    }

    // 定义消息信息字段
    public static class Message {
        public static final String titleKey = "title";
        public static final String descriptionKey = "description";
        public static final String receiverKey = "receiver";
        /**
         * These two keys use snake_case, unlike the camelCase keys around them, so lookups must
         * match that exact spelling.
         */
        public static final String messageTypeKey = "message_type";
        public static final String messageIdKey = "messageId";
        public static final String publishStatusKey = "publish_status";
    }

    // 定义场景自定义字段
    public static class Scene {

        public static final String sceneModelKey = "sceneModel";
        public static final String userSceneIdKey = "userSceneId";
        public static final String isUserSceneKey = "isUserScene";
        public static final String sceneNameKey = "sceneName";
        public static final String uploadPicKey = "uploadPic";
        public static final String summaryKey = "summary";
        /**
         * Holds the same string as userSceneIdKey, so both names give one parameter; the other Alt
         * keys below likewise equal their plain counterparts.
         */
        public static final String userSceneIdAltKey = "userSceneId";
        public static final String userActionsIdKey = "userActionsId";
        public static final String userActionsIdAltKey = "userActionsId";
        public static final String actionsIdKey = "actionsId";
        public static final String deviceIdKey = "deviceId";
        public static final String sceneIdKey = "sceneId";
        public static final String sceneNameAltKey = "sceneName";
        public static final String uploadPicAltKey = "uploadPic";
        public static final String deviceIdAltKey = "deviceId";
        /**
         * Starts with an upper-case letter, unlike the other keys; string keys compare
         * case-sensitively, so it must be used exactly as written.
         */
        public static final String userSubActionsModelKey = "UserSubActionsModel";
        public static final String userActionsItemsKey = "userActionsItems";
        /**
         * Despite the Upper suffix, the value is camelCase and equals userActionsIdKey.
         */
        public static final String userActionsIdKeyUpper = "userActionsId";
        public static final String queryParamIdKey = "queryParamId";
        public static final String conditionIdKey = "conditionId";
        public static final String conditionOptionIdKey = "conditionOptionId";
        public static final String operatorIdKey = "operatorId";
        public static final String conditionValueKey = "conditionValue";
        public static final String conditionInstanceTypeKey = "conditionInstanceType";
        /**
         * Same string as conditionInstanceTypeKey.
         */
        public static final String conditionInstanceTypeAltKey = "conditionInstanceType";
        public static final String userConditionInstanceIdKey = "userConditionInstanceId";
        public static final String activateExpressionKey = "activateExpression";
        public static final String subSceneIndexKey = "subSceneIndex";
        public static final String delayTimeKey = "delayTime";
        public static final String timePointKey = "timePoint";
        public static final String repetitionKey = "repetition";
    }
}
