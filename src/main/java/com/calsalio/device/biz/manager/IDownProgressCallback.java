package com.calsalio.device.biz.manager;

import com.calsalio.common.callback.ICallback;

/**
 * Extends ICallback with start and 0–100 percent progress hooks for zip downloads.
 */
public interface IDownProgressCallback<T> extends ICallback<T> {
    public void onProgress(int progress);

    public void onStart();
}
