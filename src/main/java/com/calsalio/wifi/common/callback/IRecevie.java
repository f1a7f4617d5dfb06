/*
 * Called on UdpManager's receiver thread once for each accepted datagram.
 */
package com.calsalio.wifi.common.callback;

import com.calsalio.wifi.common.model.PacketBuffer;

public interface IRecevie {
    void onRecevie(PacketBuffer buffer);
}
