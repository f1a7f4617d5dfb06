/*
 * Reports whether a send succeeded, with a result code and untyped payload.
 */
package com.calsalio.wifi.common.callback;

public interface OnSendListener {
    void onSendFailed(int code, Object data);

    /** data is the device's reply PacketModel. */
    void onSendSucess(int code, Object data);
}
