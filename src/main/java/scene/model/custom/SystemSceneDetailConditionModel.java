/*
 * Serializable holder for one condition in a scene's detail data. It carries the instance and
 * option ids, the condition type id and name, and the device type id, name and picture. It also
 * carries the condition, operator and value names with a unit code, a time point with its
 * repetition, and an RGB colour string. All fourteen fields are strings with matching getter and
 * setter pairs and no checks. toString prints all fourteen in declaration order.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 * 条件内容
 */
public class SystemSceneDetailConditionModel implements Serializable{
    private String conditionInstanceId;
    /**
     * Spelled condtionOptionId, and the accessors follow it as getCondtionOptionId and
     * setCondtionOptionId; any name-based mapping must use this exact spelling, not
     * conditionOptionId.
     */
    private String condtionOptionId;
    private String conditionTypeId;
    private String conditionTypeName;
    private String deviceTypeId;
    private String deviceTypeName;
    private String pictureUrl;
    private String conditionName;
    private String operatorName;
    private String conditionValueName;
    private String unitCode;
    /**
     * timePoint and repetition are plain strings here, the same two names AddOrUpdateBatchModel
     * fills through getsetTimeModel.
     */
    private String timePoint;
    private String repetition;
    /**
     * The colour is held as one string; its format is neither checked nor parsed in this class.
     */
    private String colorRGB;

    public String getConditionInstanceId() {
        return conditionInstanceId;
    }

    public void setConditionInstanceId(String conditionInstanceId) {
        this.conditionInstanceId = conditionInstanceId;
    }

    public String getCondtionOptionId() {
        return condtionOptionId;
    }

    public void setCondtionOptionId(String condtionOptionId) {
        this.condtionOptionId = condtionOptionId;
    }

    public String getConditionTypeId() {
        return conditionTypeId;
    }

    public void setConditionTypeId(String conditionTypeId) {
        this.conditionTypeId = conditionTypeId;
    }

    public String getConditionTypeName() {
        return conditionTypeName;
    }

    public void setConditionTypeName(String conditionTypeName) {
        this.conditionTypeName = conditionTypeName;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getConditionValueName() {
        return conditionValueName;
    }

    public void setConditionValueName(String conditionValueName) {
        this.conditionValueName = conditionValueName;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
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

    public String getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(String colorRGB) {
        this.colorRGB = colorRGB;
    }

    @Override
    public String toString() {
        // Every field is quoted, so a null prints as 'null' text, and the field order matches the
        // declarations.
        return "SystemSceneDetailConditionModel{" +
                "conditionInstanceId='" + conditionInstanceId + '\'' +
                ", condtionOptionId='" + condtionOptionId + '\'' +
                ", conditionTypeId='" + conditionTypeId + '\'' +
                ", conditionTypeName='" + conditionTypeName + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", conditionName='" + conditionName + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", conditionValueName='" + conditionValueName + '\'' +
                ", unitCode='" + unitCode + '\'' +
                ", timePoint='" + timePoint + '\'' +
                ", repetition='" + repetition + '\'' +
                ", colorRGB='" + colorRGB + '\'' +
                '}';
    }
}
