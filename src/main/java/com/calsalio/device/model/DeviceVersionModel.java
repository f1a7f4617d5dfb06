/*
 * Serializable holder for a device firmware version record: the overall version, the main and
 * auxiliary MCU versions, the release time and a release note. All values are plain strings, and
 * the accessors neither parse nor validate them.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/**
 * 
 * 说明:设备版本类.<br>
 */
public class DeviceVersionModel
        implements Serializable
{

    /**
     * Fixed serial version; if it changes, instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    //uuid
    private String deviceVersionId;

    //设备固件版本号
    private String totalVersion;

    //主Mcu固件版本号
    private String mainVersion;

    //辅Mcu固件版本号
    private String extVersion;

    //固件具体发布时间
    private String releaseTime;

    //说明版本号发布的具体描述
    private String releaseNote;


    /**
     * Every getter returns the stored reference and every setter accepts any value, null included.
     */
    public String getDeviceVersionId()
    {
        return deviceVersionId;
    }

    public void setDeviceVersionId(String deviceVersionId)
    {
        this.deviceVersionId = deviceVersionId;
    }

    public String getTotalVersion()
    {
        return totalVersion;
    }

    public void setTotalVersion(String totalVersion)
    {
        this.totalVersion = totalVersion;
    }

    public String getMainVersion()
    {
        return mainVersion;
    }

    public void setMainVersion(String mainVersion)
    {
        this.mainVersion = mainVersion;
    }

    public String getExtVersion()
    {
        return extVersion;
    }

    public void setExtVersion(String extVersion)
    {
        this.extVersion = extVersion;
    }

    public String getReleaseTime()
    {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime)
    {
        this.releaseTime = releaseTime;
    }

    public String getReleaseNote()
    {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote)
    {
        this.releaseNote = releaseNote;
    }
}
