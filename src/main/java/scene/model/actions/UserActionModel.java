/*
 * Carries one user action for saving a scene: the user scene and sub-scene index it belongs to,
 * the device, the action id, an activation expression and a delay. It also holds a list of nested
 * ActionsItem entries, each naming a device function, a parameter, a value and a config field. All
 * values are strings. The fields are package-private, so classes in the same package can read them
 * directly as well as through the accessors. Neither class declares serialVersionUID, so the JVM
 * computes one from the class shape.
 */
package scene.model.actions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户保存场景-执行schtick的model
 * 
 * 
 */
public class UserActionModel implements Serializable{
	String userSceneId;
	String subSceneIndex;
    String deviceId;
    String userActionsId;
    String activateExpression;
    String delayTime;
    /**
     * Starts as an empty list rather than null, so items can be added through getUserActionsItems
     * at once; the setter replaces the list, and passing null there makes the getter return null.
     */
    List<ActionsItem> userActionsItems = new ArrayList<>();

	public String getUserSceneId() {
		return userSceneId;
	}

	public void setUserSceneId(String userSceneId) {
		this.userSceneId = userSceneId;
	}

	public String getSubSceneIndex() {
		return subSceneIndex;
	}

	public void setSubSceneIndex(String subSceneIndex) {
		this.subSceneIndex = subSceneIndex;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserActionsId() {
		return userActionsId;
	}

	public void setUserActionsId(String userActionsId) {
		this.userActionsId = userActionsId;
	}

	public String getActivateExpression() {
		return activateExpression;
	}

	public void setActivateExpression(String activateExpression) {
		this.activateExpression = activateExpression;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public List<ActionsItem> getUserActionsItems() {
		return userActionsItems;
	}

	public void setUserActionsItems(List<ActionsItem> userActionsItems) {
		this.userActionsItems = userActionsItems;
	}

	@Override
	public String toString() {
		// The items list prints through its own toString, which calls ActionsItem.toString for
		// each entry, e.g. userActionsItems=[ActionsItem{...}].
		return "UserActionModel{" +
				"userSceneId='" + userSceneId + '\'' +
				", subSceneIndex='" + subSceneIndex + '\'' +
				", deviceId='" + deviceId + '\'' +
				", userActionsId='" + userActionsId + '\'' +
				", activateExpression='" + activateExpression + '\'' +
				", delayTime='" + delayTime + '\'' +
				", userActionsItems=" + userActionsItems +
				'}';
	}

	/**
	 * Static nested type, so it is created without an outer UserActionModel instance; entries are
	 * serialized along with the outer object's list.
	 */
	public static class ActionsItem implements Serializable{
		String userActionsItemId;
	     String deviceFunctionId;
	     String functionParamId;
	     String actionParamValue;
		String configDataField;

		public String getUserActionsItemId() {
			return userActionsItemId;
		}

		public void setUserActionsItemId(String userActionsItemId) {
			this.userActionsItemId = userActionsItemId;
		}

		public String getDeviceFunctionId() {
			return deviceFunctionId;
		}

		public void setDeviceFunctionId(String deviceFunctionId) {
			this.deviceFunctionId = deviceFunctionId;
		}

		public String getFunctionParamId() {
			return functionParamId;
		}

		public void setFunctionParamId(String functionParamId) {
			this.functionParamId = functionParamId;
		}

		public String getActionParamValue() {
			return actionParamValue;
		}

		public void setActionParamValue(String actionParamValue) {
			this.actionParamValue = actionParamValue;
		}

		public String getConfigDataField() {
			return configDataField;
		}

		public void setConfigDataField(String configDataField) {
			this.configDataField = configDataField;
		}

		@Override
		public String toString() {
			return "ActionsItem{" +
					"userActionsItemId='" + userActionsItemId + '\'' +
					", deviceFunctionId='" + deviceFunctionId + '\'' +
					", functionParamId='" + functionParamId + '\'' +
					", actionParamValue='" + actionParamValue + '\'' +
					", configDataField='" + configDataField + '\'' +
					'}';
		}
	}
}
