/*
 * Base of a list row bound to one DownloadInfo; update rebinds the row to another record and then
 * calls refresh so the view shows that record.
 */
package com.calsalio.common.downloader.download;

/**
 * Holder of a list row that shows one download; refresh redraws its progress.
 */
public abstract class BaseDownloadHolder {
    protected DownloadInfo downloadInfo;

    public BaseDownloadHolder(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void update(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        refresh();
    }

    public abstract void refresh();
}
