package com.calsalio.UdpCore.Utils;

/** OPEN: open protocol (start byte 0x5A); LEGACY: start byte 0xF2. */
public enum DataType {
    OPEN, LEGACY
}
