/*
 * Serializable holder for the display data of one condition option: the condition type id and
 * name, the option id, the device id, the user's label for the option and the room name. All are
 * strings with plain accessors, and toString lists the six fields in declaration order. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and any field change
 * alters it.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 * 条件类型为设备触发的名称
 * 
 * 
 */
public class OptionOneModel implements Serializable{
	private String conditionTypeId;
	private String conditionTypeName;
	private String conditionOptionId;
	private String deviceId;
	/**
	 * User-chosen label, held apart from conditionTypeName so both names are available.
	 */
	private String userConditionOptionName;
	private String roomName;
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

	public String getUserConditionOptionName() {
		return userConditionOptionName;
	}

	public void setUserConditionOptionName(String userConditionOptionName) {
		this.userConditionOptionName = userConditionOptionName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	@Override
	public String toString() {
		return "OptionOneModel{" +
				"conditionTypeId='" + conditionTypeId + '\'' +
				", conditionTypeName='" + conditionTypeName + '\'' +
				", conditionOptionId='" + conditionOptionId + '\'' +
				", deviceId='" + deviceId + '\'' +
				", userConditionOptionName='" + userConditionOptionName + '\'' +
				", roomName='" + roomName + '\'' +
				'}';
	}
}
