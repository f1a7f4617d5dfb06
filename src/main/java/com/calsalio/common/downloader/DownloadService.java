/*
 * Keeps a single DownloadManager for the process: the first getDownloadManager call starts this
 * service and builds the manager, later calls return the same one, and onDestroy writes the
 * download list back to the database.
 */
package com.calsalio.common.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calsalio.common.downloader.download.DownloadManager;
import com.calsalio.common.utils.LogUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * Owns the one course DownloadManager and keeps the process alive while downloads run; the list
 * is saved when the service ends.
 */
public class DownloadService extends Service {
    private static DownloadManager DOWNLOAD_MANAGER;

    /**
     * Synchronized so two first callers cannot build two managers; only the application context is
     * passed on, never the caller's.
     */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (DOWNLOAD_MANAGER == null) {
            Context app = context.getApplicationContext();
            app.startService(new Intent(app, DownloadService.class));
            DOWNLOAD_MANAGER = new DownloadManager(app);
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (DOWNLOAD_MANAGER != null) {
            try {
                // A database error is only logged, so the service still finishes destroying.
                DOWNLOAD_MANAGER.backupDownloadInfoList();
            } catch (DbException e) {
                LogUtils.error("DownloadService", "backup downloads: " + e);
            }
        }
        super.onDestroy();
    }
}
