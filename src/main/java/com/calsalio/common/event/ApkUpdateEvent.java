/*
 * Posted in two shapes: the progress constructor during and after a download, the error
 * constructor on failure, which leaves progress and total at 0 and downloadSuccess false.
 */
package com.calsalio.common.event;

import com.lidroid.xutils.exception.HttpException;

/**
 * Progress or result of the app update download.
 */
public class ApkUpdateEvent extends BaseEvent {
    public int progress;
    public int total;
    public boolean downloadSuccess;
    public HttpException httpException;
    public String msg;

    public ApkUpdateEvent(int progress, int total, boolean downloadSuccess) {
        this.progress = progress;
        this.total = total;
        this.downloadSuccess = downloadSuccess;
    }

    public ApkUpdateEvent(HttpException e, String msg) {
        this.httpException = e;
        this.msg = msg;
    }
}
