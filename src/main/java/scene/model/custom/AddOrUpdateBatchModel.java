/*
 * Serializable request model for adding or updating one user condition instance, with every field
 * held as a string under the key names shown in the class comment. Two static factories pre-fill
 * the type fields. getStartNowModel sets instance type "4" and type id "4". getsetTimeModel sets
 * instance type "4" and type id "3", then copies in a time point and a repetition. Both factories
 * leave every other field null until it is set through a setter. No serialVersionUID is declared.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 *       "userConditionInstanceId":"FB67BA3320D01518",
 "userSceneId":"FB67BA3320D01518",
 "subSceneIndex":"1",
 "conditionInstanceType":"4",
 "conditionTypeId":"1",
 "conditionId":"1",
 "conditionValue":"1",
 "operatorId":"=",
 "queryParamId":"开关1",
 "deviceId":"开关1",
 "timePoint":2,
 "repetition": "周7",
 "encryptedDeviceId":"111"
 */
public class AddOrUpdateBatchModel implements Serializable {
    private String userConditionInstanceId;
    /**
     * Stored next to deviceId; the two are set independently, and nothing here keeps them in step.
     */
    private String encryptedDeviceId;
    private String userSceneId;
    private String subSceneIndex;
    private String conditionInstanceType;
    private String conditionTypeId;
    private String conditionId;
    private String conditionValue;
    private String operatorId;
    private String queryParamId;
    private String deviceId;
    private String timePoint;
    private String repetition;

    /**
     * Builds a model with only the two type fields set, both to "4"; the time point, the
     * repetition and all ids stay null.
     */
    public static AddOrUpdateBatchModel getStartNowModel() {
        AddOrUpdateBatchModel addOrUpdateBatchModel = new AddOrUpdateBatchModel();
        addOrUpdateBatchModel.setConditionInstanceType("4");
        addOrUpdateBatchModel.setConditionTypeId("4");
        return addOrUpdateBatchModel;
    }

    /**
     * Uses the same instance type "4" as getStartNowModel but type id "3", and stores time and
     * replay unchanged, e.g. getsetTimeModel(t, r) gives timePoint=t and repetition=r. Neither
     * argument is checked, so a null passes straight through.
     */
    public static AddOrUpdateBatchModel getsetTimeModel(String time, String replay) {
        AddOrUpdateBatchModel addOrUpdateBatchModel = new AddOrUpdateBatchModel();
        addOrUpdateBatchModel.setConditionInstanceType("4");
        addOrUpdateBatchModel.setConditionTypeId("3");
        addOrUpdateBatchModel.setTimePoint(time);
        addOrUpdateBatchModel.setRepetition(replay);
        return addOrUpdateBatchModel;
    }

    public String getUserConditionInstanceId() {
        return userConditionInstanceId;
    }

    public void setUserConditionInstanceId(String userConditionInstanceId) {
        this.userConditionInstanceId = userConditionInstanceId;
    }

    public String getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(String userSceneId) {
        this.userSceneId = userSceneId;
    }

    public String getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(String subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public String getConditionInstanceType() {
        return conditionInstanceType;
    }

    public void setConditionInstanceType(String conditionInstanceType) {
        this.conditionInstanceType = conditionInstanceType;
    }

    public String getConditionTypeId() {
        return conditionTypeId;
    }

    public void setConditionTypeId(String conditionTypeId) {
        this.conditionTypeId = conditionTypeId;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getQueryParamId() {
        return queryParamId;
    }

    public void setQueryParamId(String queryParamId) {
        this.queryParamId = queryParamId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(String timePoint) {
        this.timePoint = timePoint;
    }

    public String getRepetition() {
        return repetition;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public String getEncryptedDeviceId() {
        return encryptedDeviceId;
    }

    public void setEncryptedDeviceId(String encryptedDeviceId) {
        this.encryptedDeviceId = encryptedDeviceId;
    }

    @Override
    public String toString() {
        // Prints every field, with encryptedDeviceId last; unset fields show as 'null' text.
        return "AddOrUpdateBatchModel{" +
                "userConditionInstanceId='" + userConditionInstanceId + '\'' +
                ", userSceneId='" + userSceneId + '\'' +
                ", subSceneIndex='" + subSceneIndex + '\'' +
                ", conditionInstanceType='" + conditionInstanceType + '\'' +
                ", conditionTypeId='" + conditionTypeId + '\'' +
                ", conditionId='" + conditionId + '\'' +
                ", conditionValue='" + conditionValue + '\'' +
                ", operatorId='" + operatorId + '\'' +
                ", queryParamId='" + queryParamId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timePoint='" + timePoint + '\'' +
                ", repetition='" + repetition + '\'' +
                ", encryptedDeviceId='" + encryptedDeviceId + '\'' +
                '}';
    }
}
