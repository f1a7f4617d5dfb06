package com.calsalio.device.biz.control;

/**
 * <p>
 *<Br> udp　解析类
 */
public interface IUdpModelParser {


    /**
     * Turns a packet body into a model string, using the command to pick the format (1 or 2).
     */
    String parse(int cmd, byte[] model);

    /**
     * May return null; sendBinary then sends nothing.
     */
    byte[] encode(String deviceModel);
}
