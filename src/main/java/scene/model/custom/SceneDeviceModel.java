/*
 * Serializable device record that exposes its id, name, room name and sub-type id through getters.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 * 可执行场景动作的在绑设备
 */
public class SceneDeviceModel implements Serializable {
    private String deviceId;
    private String deviceName;
    private String roomName;
    private String deviceSubTypeId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    @Override
    public String toString() {
        // roomName is not included in this text.
        return "SceneDeviceModel{deviceId='" + deviceId + "', deviceName='" + deviceName + "', deviceSubTypeId='" + deviceSubTypeId + "'}";
    }
}
