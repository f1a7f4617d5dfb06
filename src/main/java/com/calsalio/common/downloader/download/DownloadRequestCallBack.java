/*
 * Every event is handled the same way: the row is only redrawn, and the holder must read its
 * DownloadInfo for the new state, since no event data is passed on.
 */
package com.calsalio.common.downloader.download;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Download callback that refreshes the row whose holder is its user tag (a WeakReference).
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

    @SuppressWarnings("unchecked")
    private void refreshListItem() {
        Object tag = getUserTag();
        if (tag != null) {
            // The tag must be a WeakReference to a holder or this cast fails; with no tag or a
            // collected holder nothing is redrawn.
            BaseDownloadHolder holder = ((WeakReference<BaseDownloadHolder>) tag).get();
            if (holder != null) {
                holder.refresh();
            }
        }
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshListItem();
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        refreshListItem();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        refreshListItem();
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }
}
