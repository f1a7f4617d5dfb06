/*
 * Receives the outcome of a device update, tagged with its message type.
 */
package com.calsalio.device.biz.control;

public interface IDeviceUpdateView {
    void updateSuccess(int msgType, String modelData);

    void updateError(int msgType, String message, int defaltValue);
}
