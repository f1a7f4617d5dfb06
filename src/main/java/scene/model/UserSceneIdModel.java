/*
 * Serializable wrapper around a single user scene id string, read and written through one getter
 * and one setter.
 */
package scene.model;

import java.io.Serializable;

/**
 * 创建用户场景后的返回model
 * 
 * 
 */
public class UserSceneIdModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String getUserSceneId() {
		return userSceneId;
	}

	public void setUserSceneId(String userSceneId) {
		this.userSceneId = userSceneId;
	}

	private String userSceneId;
}
