/*
 * Keeps one DeviceHandler per device id, created on the main looper, plus cached submit and update
 * wrappers that share it. A device's submits and polling therefore run on the same handler and
 * share its flags. Handlers and wrappers live in separate maps and are looked up or built on
 * demand. The parser supplied on the first request for a device is the one its handler keeps.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Looper;

import com.calsalio.device.biz.control.IUdpModelParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 *     设备更新,提交　信息管理类
 */
public class HandlerDeviceControl {

    private static HandlerDeviceControl instance;

    private Map<String, HandlerDeviceSubmit> submitHandlers = new ConcurrentHashMap<>();

    private Map<String, HandlerDeviceUpdate> updateHandlers = new ConcurrentHashMap<>();

    private Map<String, DeviceHandler> deviceHandlers = new ConcurrentHashMap<>();

    private HandlerDeviceControl() {
    }

    public static HandlerDeviceControl getInstance() {
        if (instance == null) {
            synchronized (HandlerDeviceControl.class) {
                if (instance == null) {
                    instance = new HandlerDeviceControl();
                }


            }
        }

        return instance;


    }

    /**
     * Each remove drops only its own map's entry. Removing the handler alone leaves cached
     * wrappers holding the old one, while the next get builds a new handler.
     */
    public void removeSubmit(String deviceId) {
        if (submitHandlers.containsKey(deviceId)) {
            submitHandlers.remove(deviceId);
        }
    }

    public void removeUpdate(String deviceId) {
        if (updateHandlers.containsKey(deviceId)) {
            updateHandlers.remove(deviceId);
        }
    }
    public void removeHandler(String deviceId) {
        if (deviceHandlers.containsKey(deviceId)) {
            deviceHandlers.remove(deviceId);
        }
    }

    /**
     * Synchronized so that concurrent first calls for one device create a single handler.
     */
    private synchronized void ensureHandler(String deviceId, IUdpModelParser modelParser) {
        if (!deviceHandlers.containsKey(deviceId)) {
            DeviceHandler deviceHandler = new DeviceHandler(deviceId, Looper.getMainLooper(), modelParser);
            deviceHandlers.put(deviceId, deviceHandler);
        }
        
    }

    public HandlerDeviceSubmit getSubmit(String deviceId, IUdpModelParser modelParser) {
        ensureHandler(deviceId, modelParser);
        HandlerDeviceSubmit submit;
        if (submitHandlers.containsKey(deviceId)) {
            submit = submitHandlers.get(deviceId);
        } else {
            // Built with the shared handler that ensureHandler has just guaranteed. A cached
            // wrapper is returned as it is, keeping its original parser.
            submit = new HandlerDeviceSubmit(deviceId, modelParser, deviceHandlers.get(deviceId));
            submitHandlers.put(deviceId, submit);

        }
        return submit;
    }

    public HandlerDeviceUpdate getUpdate(String deviceId, IUdpModelParser modelParser) {

        ensureHandler(deviceId, modelParser);
        HandlerDeviceUpdate update;
        if (updateHandlers.containsKey(deviceId)) {
            update = updateHandlers.get(deviceId);
        } else {
            update = new HandlerDeviceUpdate(deviceId, modelParser, deviceHandlers.get(deviceId));
            updateHandlers.put(deviceId, update);

        }
        return update;
    }


}
