package com.calsalio.common.event;

/**
 * Posted when the access token can no longer be refreshed, so the user must sign in again.
 */
public class RefreshTokenErrorEvent extends BaseEvent {
}
