/*
 * Thrown by PacketUtils.in when a datagram fails a check; the message names which one.
 */
package com.calsalio.wifi.common.packet;

public class PacketParseException extends Exception {
    public PacketParseException(String msg) {
        super(msg);
    }
}
