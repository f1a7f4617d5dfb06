/*
 * Runs the app's file downloads and keeps their records in step with a DbUtils table. The
 * constructor loads every saved record into a list; add, resume, stop and remove start or cancel
 * an HttpUtils download and then write the record; ManagerCallBack saves the record on each
 * download event before passing it on. The list and table agree only when records change through
 * these methods.
 */
package com.calsalio.common.downloader.download;

import android.content.Context;

import com.calsalio.common.utils.LogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The course downloads: a list of DownloadInfo kept in the xUtils database, each driven by an
 * HttpUtils download whose state and progress are written back to its record.
 */
public class DownloadManager {
    private final List<DownloadInfo> downloadInfoList;
    private final DbUtils db;

    public DownloadManager(Context context) {
        db = DbUtils.create(context);
        List<DownloadInfo> list = null;
        try {
            list = db.findAll(DownloadInfo.class);
        } catch (DbException e) {
            LogUtils.error("DownloadManager", "read downloads: " + e);
        }
        // A read error is logged and leaves an empty list, so the manager still works but saved
        // downloads are not shown.
        downloadInfoList = list != null ? list : new ArrayList<DownloadInfo>();
    }

    public List<DownloadInfo> getDownloadInfoList() {
        // The live list, not a copy; changing it directly bypasses the database.
        return downloadInfoList;
    }

    /** The record with this download id, or null. */
    public DownloadInfo getDownloadInfo(String downloadId) {
        for (DownloadInfo info : downloadInfoList) {
            // A null id never matches, so getDownloadInfo(null) returns null.
            if (info != null && downloadId != null && downloadId.equals(info.getDownloadId())) {
                return info;
            }
        }
        return null;
    }

    public void addNewDownload(String downloadId, String url, String fileName, String target,
                               boolean autoResume, boolean autoRename, RequestCallBack<File> callback) throws DbException {
        DownloadInfo info = new DownloadInfo();
        info.setDownloadId(downloadId);
        info.setDownloadUrl(url);
        info.setFileName(fileName);
        info.setFileSavePath(target);
        info.setAutoResume(autoResume);
        info.setAutoRename(autoRename);
        // Started before the record is listed and saved, so if start throws nothing is added; the
        // saved state is the handler's state right after start.
        start(info, callback);
        downloadInfoList.add(info);
        // Inserts the row and sets the record's id, so later saveOrUpdate calls update this row
        // rather than add another.
        db.saveBindingId(info);
    }

    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        start(info, callback);
        db.saveOrUpdate(info);
    }

    private void start(DownloadInfo info, RequestCallBack<File> callback) {
        // Each start uses a new HttpUtils and a ManagerCallBack bound to this record; the new
        // handler replaces any earlier one on it.
        HttpHandler<File> handler = new HttpUtils().download(info.getDownloadUrl(), info.getFileSavePath(),
                info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback));
        info.setHandler(handler);
        info.setState(handler.getState());
    }

    public void removeDownload(DownloadInfo info) throws DbException {
        cancel(info);
        downloadInfoList.remove(info);
        db.delete(info);
    }

    public void stopDownload(DownloadInfo info) throws DbException {
        cancel(info);
        db.saveOrUpdate(info);
    }

    /**
     * A database error ends the loop, leaving later downloads in the list running.
     */
    public void stopAllDownload() throws DbException {
        for (DownloadInfo info : downloadInfoList) {
            cancel(info);
            db.saveOrUpdate(info);
        }
    }

    /** Writes each record with its handler's current state. */
    public void backupDownloadInfoList() throws DbException {
        for (DownloadInfo info : downloadInfoList) {
            // Records not started in this process have no handler and keep the state they were
            // loaded with.
            if (info.getHandler() != null) {
                info.setState(info.getHandler().getState());
            }
            db.saveOrUpdate(info);
        }
    }

    /**
     * With a running handler the state is left for ManagerCallBack to copy from it; with no
     * handler, or one already cancelled, the record is marked CANCELLED directly.
     */
    private static void cancel(DownloadInfo info) {
        HttpHandler<File> handler = info.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        } else {
            info.setState(HttpHandler.State.CANCELLED);
        }
    }

    /**
     * Keeps the record in step with its download, then passes each event to the base callback;
     * the user tag is the base callback's.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        /**
         * setBaseCallBack lets another callback receive the events of a running download; with
         * null, events only update the record.
         */
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        /**
         * With no base callback the tag is dropped on set and null on get.
         */
        @Override
        public Object getUserTag() {
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        /**
         * Copies the handler's state before writing, so the stored state follows every event; a
         * database error is logged and the event still reaches the base callback.
         */
        private void save() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.error("DownloadManager", "save download: " + e);
            }
        }

        @Override
        public void onStart() {
            save();
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onCancelled() {
            save();
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Every progress event writes the row, so the stored progress is never older than the
            // last event.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            save();
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            save();
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            save();
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }
    }
}
