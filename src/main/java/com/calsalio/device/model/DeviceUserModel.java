/*
 * Read-only entry for one authorized user (id, display name and avatar), which can be passed
 * between components as a Serializable.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/** A user who was granted access to a device (v1/device/auth/getDeviceAuthUser). */
public class DeviceUserModel implements Serializable {
    private String userId;
    private String userName;
    private String avatar;

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getAvatar() { return avatar; }
}
