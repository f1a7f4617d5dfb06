/*
 * Holds subtype ids and a subtype name with no accessors, so only reflection-based serialization
 * reads or writes them.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/** A device type/subtype description (v1/device/related/subtype/list). */
public class DeviceInfo implements Serializable {
    private String deviceTypeId;
    private String deviceSubtypeId;
    private String deviceSubtypeName;
}
