package com.calsalio.UdpCore.observer;

import com.calsalio.wifi.common.model.PacketModel;

public interface IObserver {
    void receive(PacketModel packet);
}
