/*
 * Message codes. ID_DECODE and ID_QUIT target the decode thread; the success and failure codes
 * target the main-thread handler.
 */
package com.calsalio.zbar.qrcode.utils;

/**
 * 扫码解码线程和界面之间的消息编号
 */
public class Constants {
    public static final int ID_DECODE = 1;
    public static final int ID_QUIT = 2;
    public static final int ID_DECODE_SUCCESS = 3;
    public static final int ID_DECODE_FAILED = 4;
}
