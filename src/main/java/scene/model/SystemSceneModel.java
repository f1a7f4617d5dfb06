/*
 * Holds one vendor scene's id, name, summary and picture url, plus whether the user has added it.
 * Only addedStatus has a setter; the other fields are only read here.
 */
package scene.model;

import java.io.Serializable;

/**
 * 系统（厂商）场景模型
 */
public class SystemSceneModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sceneId;
    private String sceneName;
    private String summary;
    private String pictureUrl;
    /** 是否已添加(0：没添加；1：添加了) */
    private String addedStatus = "0";

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSummary() {
        return summary;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getAddedStatus() {
        return addedStatus;
    }

    public void setAddedStatus(String addedStatus) {
        this.addedStatus = addedStatus;
    }

    @Override
    public String toString() {
        // Leaves out summary and pictureUrl.
        return "SystemSceneModel{sceneId='" + sceneId + "', sceneName='" + sceneName + "', addedStatus='" + addedStatus + "'}";
    }
}
