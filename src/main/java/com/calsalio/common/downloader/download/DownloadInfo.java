/*
 * Bean for one download that DownloadManager fills, stores through DbUtils and updates from every
 * download event; getHandler stays null until DownloadManager.start sets it, which is why callers
 * check it first.
 */
package com.calsalio.common.downloader.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download record, kept in the xUtils database (the handler only in memory).
 */
public class DownloadInfo {
    /**
     * Database key, written back when DownloadManager first saves the record with saveBindingId.
     */
    private long id;
    private transient HttpHandler<File> handler;
    /**
     * Copied from the handler on start, on every callback and on backup; cancel sets CANCELLED
     * itself when there is no handler left to cancel.
     */
    private HttpHandler.State state;
    private String downloadId;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    /**
     * Both taken from the last onLoading event, progress as current and fileLength as total, and
     * saved with it.
     */
    private long progress;
    private long fileLength;
    /**
     * Passed unchanged to HttpUtils.download on every start, so a resumed download keeps the
     * choices made when it was added.
     */
    private boolean autoResume;
    private boolean autoRename;

    public DownloadInfo() {
    }

    public long getId() {
        return id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
