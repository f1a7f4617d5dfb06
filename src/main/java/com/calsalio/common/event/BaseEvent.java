/*
 * Fields stay 0 and null when a subclass sets neither.
 */
package com.calsalio.common.event;

/**
 * Common superclass of the EventBus events; code and message carry a result where one applies.
 */
public class BaseEvent {
    public int code;
    public String message;
}
