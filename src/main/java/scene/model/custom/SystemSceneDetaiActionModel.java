/*
 * Serializable holder for one entry of a scene's action details: an actions id, the device type id
 * and name, a delay time, a picture address and a list of UserSubActionItemsModel items. All are
 * read and written through plain accessors.
 */
package scene.model.custom;

import java.io.Serializable;
import java.util.List;

/**
 *actions内容
 */
public class SystemSceneDetaiActionModel implements Serializable{
 private String actionsId;
 private String deviceTypeId;
 /**
  * Stored as text, not a number; nothing here parses it, so its unit and format are whatever the
  * code that fills it uses.
  */
 private String delayTime;
 private String deviceTypeName;
 private String pictureUrl;
 /**
  * Stored and returned as the same list reference, null until set; toString prints it through each
  * item's own toString.
  */
 private List<UserSubActionItemsModel> actionsItems;

    public String getActionsId() {
        return actionsId;
    }

    public void setActionsId(String actionsId) {
        this.actionsId = actionsId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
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

    public List<UserSubActionItemsModel> getActionsItems() {
        return actionsItems;
    }

    public void setActionsItems(List<UserSubActionItemsModel> actionsItems) {
        this.actionsItems = actionsItems;
    }

    @Override
    public String toString() {
        return "SystemSceneDetaiActionModel{" +
                "actionsId='" + actionsId + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", delayTime='" + delayTime + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", actionsItems=" + actionsItems +
                '}';
    }
}
