/*
 * Holds one condition a user picked for a scene as nineteen strings covering device identity and
 * display data, the condition type, the condition with its operator and chosen value, time
 * settings, and color and unit codes. It has no lists and no logic; each accessor only reads or
 * assigns a field, and toString prints every field quoted. Several field names also appear
 * elsewhere: conditionId and conditionName in conditionDetailModel, queryParamId,
 * conditionValueName and conditionValue in conditionValuesModel, and the device fields in
 * UserSubActionsModel.
 */
package scene.model.custom;

import java.io.Serializable;

public class UserSubConditionsModel implements Serializable {
    /**
     * The accessors use the same spelling, getCondtionOptionId and setCondtionOptionId. Anything
     * that maps this property by name must use condtionOptionId exactly.
     */
    private String condtionOptionId;
    private String deviceId;
    /**
     * The type is kept both as an id and as a display name. Setting one does not update the other.
     */
    private String conditionTypeId;
    private String conditionTypeName;
    /**
     * A third identifier next to conditionId and condtionOptionId. The class keeps all three
     * independent and never derives one from another.
     */
    private String userConditionInstanceId;
    private String deviceTypeId;
    private String deviceName;
    private String pictureUrl;
    private String conditionName;
    private String operatorName;
    /**
     * The display name and the value are separate strings, so a shown label and a stored value can
     * differ. Nothing here checks that they belong together.
     */
    private String conditionValueName;
    private String conditionValue;
    private String unitCode;
    /**
     * timePoint and repetition are free text; no time format or repeat pattern is parsed or
     * validated here.
     */
    private String timePoint;
    private String repetition;
    private String conditionId;
    /**
     * Shares its name with queryParamId in conditionValuesModel. This class neither looks it up
     * nor checks it.
     */
    private String queryParamId;
    private String colorRGB;
    /**
     * Set independently of deviceId; nothing keeps the two consistent.
     */
    private String encryptedDeviceId;

    public String getCondtionOptionId() {
        return condtionOptionId;
    }

    public void setCondtionOptionId(String condtionOptionId) {
        this.condtionOptionId = condtionOptionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getConditionTypeId() {
        return conditionTypeId;
    }

    public void setConditionTypeId(String conditionTypeId) {
        this.conditionTypeId = conditionTypeId;
    }

    public String getUserConditionInstanceId() {
        return userConditionInstanceId;
    }

    public void setUserConditionInstanceId(String userConditionInstanceId) {
        this.userConditionInstanceId = userConditionInstanceId;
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

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getQueryParamId() {
        return queryParamId;
    }

    public void setQueryParamId(String queryParamId) {
        this.queryParamId = queryParamId;
    }

    public String getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(String colorRGB) {
        this.colorRGB = colorRGB;
    }

    public String getEncryptedDeviceId() {
        return encryptedDeviceId;
    }

    public void setEncryptedDeviceId(String encryptedDeviceId) {
        this.encryptedDeviceId = encryptedDeviceId;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    /**
     * Prints fields in declaration order except conditionValue, which moves to the end after
     * encryptedDeviceId. A null field shows as, for example, timePoint='null'.
     */
    @Override
    public String toString() {
        return "UserSubConditionsModel{" +
                "condtionOptionId='" + condtionOptionId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", conditionTypeId='" + conditionTypeId + '\'' +
                ", conditionTypeName='" + conditionTypeName + '\'' +
                ", userConditionInstanceId='" + userConditionInstanceId + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", conditionName='" + conditionName + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", conditionValueName='" + conditionValueName + '\'' +
                ", unitCode='" + unitCode + '\'' +
                ", timePoint='" + timePoint + '\'' +
                ", repetition='" + repetition + '\'' +
                ", conditionId='" + conditionId + '\'' +
                ", queryParamId='" + queryParamId + '\'' +
                ", colorRGB='" + colorRGB + '\'' +
                ", encryptedDeviceId='" + encryptedDeviceId + '\'' +
                ", conditionValue='" + conditionValue + '\'' +
                '}';
    }
}
