/*
 * Serializable data holder for one user scene: its own id and the system scene id, name, picture
 * address, run status, summary, validity flag, run duration and added flag, all stored as strings.
 * Getters and setters copy values in and out unchecked, and toString prints every field in
 * name='value' form.
 */
package scene.model;

import java.io.Serializable;

/**
 * 用户场景模型
 * 
 * 
 */
public class UserSceneModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 用户场景ID
	 */
	private String userSceneId;

	/**
	 * 系统场景ID
	 */
	private String sceneId;

	/**
	 * 场景名称
	 */
	private String sceneName;

	/**
	 * 场景图片地址
	 */
	private String pictureUrl;

	/**
	 * 场景当前状态（0休眠1运行中）
	 */
	private String runStatus;
	
	/**
	 * 场景说明
	 */
	private String summary;
	
	/**
	 * 是否长期有效(0：否；1：是)
	 */
	private String validity;

	
	/**
	 * 运行时长（毫秒）
	 */
	private String runDuration;
	
	/**
	 * 是否添加到家(0：没添加；1：添加了)
	 */
	private String addedStatus;


	public String getUserSceneId() {
		return userSceneId;
	}

	public void setUserSceneId(String userSceneId) {
		this.userSceneId = userSceneId;
	}

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * Returns the status as a string code, not a boolean or enum, so callers compare text values.
	 */
	public String getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}


	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	
	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	/**
	 * The duration in milliseconds is a string; nothing here converts or checks it, so any
	 * arithmetic needs a parse that also handles null.
	 */
	public String getRunDuration() {
		return runDuration;
	}

	public void setRunDuration(String runDuration) {
		this.runDuration = runDuration;
	}

	public String getAddedStatus() {
		return addedStatus;
	}

	public void setAddedStatus(String addedStatus) {
		this.addedStatus = addedStatus;
	}

	@Override
	public String toString() {
		// Null fields print as the word null inside quotes, e.g. sceneName='null', so an unset
		// field looks like a string value in the output.
		return "UserSceneModel{" +
				"userSceneId='" + userSceneId + '\'' +
				", sceneId='" + sceneId + '\'' +
				", sceneName='" + sceneName + '\'' +
				", pictureUrl='" + pictureUrl + '\'' +
				", runStatus='" + runStatus + '\'' +
				", summary='" + summary + '\'' +
				", validity='" + validity + '\'' +
				", runDuration='" + runDuration + '\'' +
				", addedStatus='" + addedStatus + '\'' +
				'}';
	}
}
