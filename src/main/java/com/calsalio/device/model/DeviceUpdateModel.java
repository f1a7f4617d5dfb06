/*
 * Read-only upgrade snapshot that keeps both progress and status as strings, so any numeric use
 * needs parsing.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/** Firmware upgrade progress (v1/device/upgrade/progress): status "2" done, "3" failed. */
public class DeviceUpdateModel implements Serializable {
    private String progress;
    private String upgradeStatus;

    public String getProgress() { return progress; }
    public String getUpgradeStatus() { return upgradeStatus; }
}
