/*
 * Groups guide-plan entries and skin devices, each list null until set.
 */
package com.calsalio.cbeauty.model.skin;

import java.util.List;

public class HomeTagData {

    private List<GuidePlanData> list;
    private List<SkinDevices> devices;

    /**
     * The accessors expose the list field under the property name guidePlanData, so accessor-based
     * and field-based mappings see different names.
     */
    public List<GuidePlanData> getGuidePlanData() {
        return list;
    }

    public void setGuidePlanData(List<GuidePlanData> list) {
        this.list = list;
    }

    public List<SkinDevices> getDevices() {
        return devices;
    }

    public void setDevices(List<SkinDevices> devices) {
        this.devices = devices;
    }
}
