/*
 * Immutable pair of a progress code and its display text, built by MessageEventManager.getMessge.
 */
package com.calsalio.common.bind.logic.msg;

/**
 * 配网过程中的一条提示（编号和文字）
 */
public class MessgeModel {
    private int code;
    private String message;

    public MessgeModel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Prints as code, colon, text, for example "1048584:绑定成功".
        return code + ":" + message;
    }
}
