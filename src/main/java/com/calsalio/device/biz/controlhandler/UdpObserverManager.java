/*
 * Lazily builds one process-wide UDP observer with double-checked locking and returns it on every
 * call. The observer keeps the deviceId, parser, callback and view from the call that creates it,
 * and arguments passed on later calls have no effect. Each received packet is matched to the
 * device by MAC address. For command 0x01 or 0x02 with a body, the packet is parsed and delivered
 * to the callback, or to the view when no callback was given.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;

/**
 * 观察者单例，要改成多例，需要修改
 */
public class UdpObserverManager {

    private static IObserver instance;

    /**
     * 获取udp数据监听
     */
    public static IObserver getInstance(final String deviceId, final IUdpModelParser parser, final ICallback callback, final IDeviceUpdateView view) {
        if (instance == null) {
            synchronized (UdpObserverManager.class) {
                if (instance == null) {
                    instance = new IObserver() {
                        @Override
                        public void receive(PacketModel packetModel) {
                            if (packetModel == null)
                                return;
                            // The MAC comparison ignores case, and packets for other devices are
                            // dropped. The device must still be in DeviceManager's map when a
                            // packet arrives.
                            if (DeviceManager.getInstance().getDeviceMap().get(deviceId).getMacAddress().equalsIgnoreCase(packetModel.getMacAddr())) {

                                short command = packetModel.getCommand();
                                byte[] body = packetModel.getBody();
                                if (body != null && command == 0x01) {
                                    String data = parser.parse(command, body);
                                    if (callback != null) {
                                        // The callback takes precedence when both a callback and a
                                        // view are set. The command code is passed along as the
                                        // flag.
                                        callback.onSuccess(data, 0x01);
                                    } else if (view != null) {
                                        view.updateSuccess(0x01, data);
                                    }
                                } else if (body != null && parser != null && command == 0x02) {
                                    String data = parser.parse(command, body);
                                    if (callback != null) {
                                        callback.onSuccess(data, 0x02);
                                    } else if (view != null) {
                                        view.updateSuccess(0x02, data);
                                    }
                                }
                            }
                        }

                    };
                }
            }
        }
        return instance;
    }


}
