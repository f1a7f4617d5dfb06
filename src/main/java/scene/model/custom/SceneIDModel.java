/*
 * Serializable holder for a user scene's main id together with its name, summary and picture
 * address. All four are strings with plain getters and setters, and toString prints the four
 * fields.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 * 用户场景主id对应的model
 * 
 * 
 */
public class SceneIDModel implements Serializable {
    /**
     * Fixed version id, so serialized instances keep matching the class across compatible changes.
     */
    private static final long serialVersionUID = 1L;
    private String userSceneId;
    private String sceneName;
    private String summary;
    private String pictureUrl;

    public String getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(String userSceneId) {
        this.userSceneId = userSceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public String toString() {
        // Unset fields appear as 'null' inside quotes.
        return "SceneIDModel{" +
                "userSceneId='" + userSceneId + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", summary='" + summary + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }
}
