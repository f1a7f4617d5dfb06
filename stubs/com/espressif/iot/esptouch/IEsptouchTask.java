/** Stand-in for the ESP-Touch smart-config SDK (com.espressif.iot.esptouch): the task interface EsptouchManager holds. */
package com.espressif.iot.esptouch;

import java.util.List;

/**
 * ESPTouch 配网任务：executeForResults 发包直到收到指定个数的设备应答、超时或 a() 中断，返回应答设备的 IP
 */
public interface IEsptouchTask {
    /**
     * This stub returns reply texts, where ESP-Touch returns IEsptouchResult objects.
     */
    List<String> executeForResults(int expectCount);

    void a();
}
