/*
 * Generic type-plus-payload wrapper: the int type tells the page how to read data, and the type
 * argument fixes the payload's class.
 */
package com.calsalio.device.h5.model;

/** Envelope of device data pushed to the H5 page: type 1 run data, 2 config data. */
public class DataModel<T> {
    private int type;
    private T data;

    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
