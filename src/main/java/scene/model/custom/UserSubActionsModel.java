/*
 * Holds one device's share of a scene's actions: device identifiers and display data as strings, a
 * delay time string and a list of UserSubActionItemsModel entries. Accessors only read or assign,
 * and the list is stored and returned as the same reference. Serializing this object also
 * serializes each item in the list.
 */
package scene.model.custom;

import java.io.Serializable;
import java.util.List;

public class UserSubActionsModel implements Serializable {
    private String userActionsId;
    private String deviceId;
    private String deviceTypeId;
    private String deviceName;
    private String pictureUrl;//设备图标
    /**
     * Stored as a String, so this class enforces no unit, range or number format.
     */
    private String delayTime;//延迟时间
    /**
     * Held alongside deviceId rather than in place of it. The two are set and read separately, and
     * nothing here keeps them in step.
     */
    private String encryptedDeviceId;

    public String getEncryptedDeviceId() {
        return encryptedDeviceId;
    }

    public void setEncryptedDeviceId(String encryptedDeviceId) {
        this.encryptedDeviceId = encryptedDeviceId;
    }

    /**
     * Declared after the encryptedDeviceId accessors, but where a field sits in the source has no
     * effect in Java. toString still prints this list last.
     */
    private List<UserSubActionItemsModel> userSubActionItems;

    public String getUserActionsId() {
        return userActionsId;
    }

    public void setUserActionsId(String userActionsId) {
        this.userActionsId = userActionsId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public List<UserSubActionItemsModel> getUserSubActionItems() {
        return userSubActionItems;
    }

    public void setUserSubActionItems(List<UserSubActionItemsModel> userSubActionItems) {
        this.userSubActionItems = userSubActionItems;
    }

    @Override
    public String toString() {
        return "UserSubActionsModel{" +
                "userActionsId='" + userActionsId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", delayTime='" + delayTime + '\'' +
                ", encryptedDeviceId='" + encryptedDeviceId + '\'' +
                ", userSubActionItems=" + userSubActionItems +
                '}';
    }
}
