/*
 * Serializable parameter set for creating a user scene, with public fields used directly and a
 * constructor that fills them all.
 */
package scene.model.custom;

import java.io.File;
import java.io.Serializable;

/**
 * 创建users场景时参数model
 * 
 * 
 */
public class SceneDiyModel implements Serializable{
	public String userSceneId;
	public String userId;
	public String userSceneName;
	/**
	 * Starts as a one-slot array; the full constructor puts the picture at index 0, and the
	 * no-argument constructor leaves that slot null.
	 */
	public File[] uploadPic = new File[1];
	public String summary;

	public SceneDiyModel() {
		
	}

	public SceneDiyModel(String userSceneId, String userId, String userSceneName, File pic, String summary) {
		this.userSceneId = userSceneId;
		this.userId = userId;
		this.userSceneName = userSceneName;
		this.uploadPic[0] = pic;
		this.summary = summary;
	}

	@Override
	public String toString() {
		return "SceneDiyModel{" +
				"userSceneId='" + userSceneId + '\'' +
				", userId='" + userId + '\'' +
				", userSceneName='" + userSceneName + '\'' +
				", uploadPic=" + uploadPic +
				", summary='" + summary + '\'' +
				'}';
	}
}
