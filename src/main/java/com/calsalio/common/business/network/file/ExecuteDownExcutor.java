/*
 * Polls DownloadManager every 200 milliseconds for each download id that has a registered
 * IFileDownCallBack and reports its state to that callback. Constructing it creates a three-thread
 * scheduler and starts polling at once through FileDownManager.queryStatus. addCallback and
 * removeCallback change the id map while polling runs, which ConcurrentHashMap allows. The
 * callbacks run on the scheduler's threads.
 */
package com.calsalio.common.business.network.file;

import android.app.DownloadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Deprecated
public class ExecuteDownExcutor {
    /**
     * Entries stay until removeCallback is called. The poller never removes them, so a finished or
     * failed download is reported again on every tick.
     */
    Map<Long, IFileDownCallBack> callbacks = new ConcurrentHashMap<>();
    private ScheduledExecutorService scheduler;

    public ExecuteDownExcutor(FileDownManager manager) {
        if (scheduler == null) {
            synchronized (ExecuteDownExcutor.class) {
                if (scheduler == null) {
                    scheduler = Executors.newScheduledThreadPool(3);
                    startPolling(manager);
                }
            }
        }

    }

    public void shutdown() {
        // Stops future polling runs; registered callbacks stay in the map.
        scheduler.shutdown();
    }


    /**
     * 添加回调
     *
     * @param downloadId 下载id
     * @param callback   回调
     */
    public void addCallback(long downloadId, IFileDownCallBack callback) {
        callbacks.put(downloadId, callback);
    }

    /**
     * 移除回调
     *
     * @param downloadId 下载id
     */
    public void removeCallback(long downloadId) {
        callbacks.remove(downloadId);
    }


    public void startPolling(final FileDownManager manager) {
        // The Thread is used only as a Runnable and is never started itself. The first run happens
        // immediately.
        scheduler.scheduleAtFixedRate(new Thread() {
            @Override
            public void run() {
                for (Map.Entry<Long, IFileDownCallBack> callback : callbacks.entrySet()) {
                    int[] value = manager.queryStatus(callback.getKey());
                    // value is {downloaded bytes, total bytes, status}. An id DownloadManager has
                    // no row for comes back with status 0, which matches no case, so no callback
                    // is called.
                    switch (value[2]) {
                        case DownloadManager.STATUS_PENDING://准备
                        case DownloadManager.STATUS_RUNNING://进行
                            callback.getValue().onProgress(value[0], value[1]);
                            break;
                        case DownloadManager.STATUS_PAUSED://暂停
                            callback.getValue().onFailed(manager.getReason(callback.getKey()));
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL://完成
                            callback.getValue().onComplete(value[1]);
                            break;
                        case DownloadManager.STATUS_FAILED://失败
                            callback.getValue().onFailed(manager.getReason(callback.getKey()));
                            break;

                    }
                }
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }


}
