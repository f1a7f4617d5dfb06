/*
 * Serializable holder for a condition option that adds a nested conditionDetailModel and an
 * encrypted device id to the fields OptionOneModel also has. It does not extend OptionOneModel, so
 * the shared fields are declared again, and neither type can stand in for the other. All values go
 * in and out through plain accessors without checks.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 * 条件类型为设备触发的名称
 * 
 * 
 */
public class OptionOneNewModel implements Serializable {
    private String userConditionOptionName;
    private String conditionTypeId;
    private String conditionTypeName;
    private String conditionOptionId;
    private String deviceId;
    private String roomName;
    /**
     * A single object reference, stored as given and null until set. Because this class is
     * Serializable, writing an instance whose detail is non-null throws NotSerializableException
     * unless conditionDetailModel is Serializable too.
     */
    private conditionDetailModel conditionDetail;
    private String encryptedDeviceId;

    public String getUserConditionOptionName() {
        return userConditionOptionName;
    }

    public void setUserConditionOptionName(String userConditionOptionName) {
        this.userConditionOptionName = userConditionOptionName;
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

    public String getConditionOptionId() {
        return conditionOptionId;
    }

    public void setConditionOptionId(String conditionOptionId) {
        this.conditionOptionId = conditionOptionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public conditionDetailModel getConditionDetail() {
        return conditionDetail;
    }

    public void setConditionDetail(conditionDetailModel conditionDetail) {
        this.conditionDetail = conditionDetail;
    }

    public String getEncryptedDeviceId() {
        return encryptedDeviceId;
    }

    public void setEncryptedDeviceId(String encryptedDeviceId) {
        this.encryptedDeviceId = encryptedDeviceId;
    }
    @Override
    public String toString() {
        // The detail prints through its own toString, so that part of the output depends on that
        // class; a null detail prints as conditionDetail=null.
        return "OptionOneNewModel{" +
                "userConditionOptionName='" + userConditionOptionName + '\'' +
                ", conditionTypeId='" + conditionTypeId + '\'' +
                ", conditionTypeName='" + conditionTypeName + '\'' +
                ", conditionOptionId='" + conditionOptionId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", conditionDetail=" + conditionDetail +
                ", encryptedDeviceId='" + encryptedDeviceId + '\'' +
                '}';
    }

}
