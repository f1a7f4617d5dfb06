/*
 * Pairs a device button message with the tag kept by BaseTagModel.
 */
package com.calsalio.cbeauty.model.skin;

public class GuidePlanDevice extends BaseTagModel {
    String deviceBtnMsg;

    /**
     * Calls BaseTagModel's no-argument constructor implicitly, so the tag stays whatever that
     * constructor leaves it.
     */
    public GuidePlanDevice(String deviceBtnMsg) {
        this.deviceBtnMsg = deviceBtnMsg;
    }

    public GuidePlanDevice(int tag, String deviceBtnMsg) {
        super(tag);
        this.deviceBtnMsg = deviceBtnMsg;
    }

    public String getDeviceBtnMsg() {
        return deviceBtnMsg;
    }

    public void setDeviceBtnMsg(String deviceBtnMsg) {
        this.deviceBtnMsg = deviceBtnMsg;
    }
}
