package com.calsalio.device.model;

/** A device shared with or by a friend (v1/device/auth/getAuthFriendDevice, getAuthDevice). */
public class AuthDeviceModel extends DeviceModel {
}
