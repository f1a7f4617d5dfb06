/*
 * Polls DownloadManager every 200 milliseconds for each download id that has a registered Handler
 * and posts its state to that Handler as a Message, so the result is handled on the Handler's own
 * thread. The constructor creates a three-thread scheduler and starts polling. FileDownManager
 * registers handlers through addHandler after enqueueing. Every message has what set to
 * STATUS_RUNNING, STATUS_SUCCESSFUL or STATUS_FAILED and obj set to the download id. Terminal
 * states remove the id, so polling for it stops.
 */
package com.calsalio.common.business.network.file;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

import com.calsalio.common.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecuteDownHandler {
    /**
     * Shared between the polling thread and callers of addHandler and removeHandler.
     * ConcurrentHashMap lets the poller remove entries while iterating over the map.
     */
    Map<Long, Handler> handlers = new ConcurrentHashMap<>();
    private ScheduledExecutorService scheduler;

    public ExecuteDownHandler(FileDownManager manager) {
        if (scheduler == null) {
            synchronized (ExecuteDownHandler.class) {
                if (scheduler == null) {
                    scheduler = Executors.newScheduledThreadPool(3);
                    startPolling(manager);
                }
            }
        }

    }

    public void shutdown() {
        // Stops further polling runs; the handlers map is left as it is.
        scheduler.shutdown();
    }


    /**
     * 添加回调
     *
     * @param downloadId 下载id
     * @param handler    接收下载状态的Handler
     */
    public void addHandler(long downloadId, Handler handler) {
        handlers.put(downloadId, handler);
        // handler must be non-null, because toString is called on it for the log line.
        LogUtils.debug(downloadId+"!!!!!!!!!!!!!!! add  handler"+"     "+ handler.toString());
    }

    /**
     * 移除回调
     *
     * @param downloadId 下载id
     */
    public void removeHandler(long downloadId) {
        handlers.remove(downloadId);
        LogUtils.debug("!!!!!!!!!!!!!!! remove  downloadId"+"     "+ downloadId);
    }


    public void startPolling(final FileDownManager manager) {
        // The Thread is passed as a Runnable and never started. Runs begin at once and repeat
        // every 200 ms on the pool.
        scheduler.scheduleAtFixedRate(new Thread() {
            @Override
            public void run() {
                for (Map.Entry<Long, Handler> handler : handlers.entrySet()) {
                    int[] value = manager.queryStatus(handler.getKey());
                    // Message is taken from the pool on every entry; a status with no matching case
                    // (such as a download no longer in the queue) is reported as failed.
                    Message message=Message.obtain();
                    // value from queryStatus is {downloaded bytes, total bytes, status}. An id
                    // with no row yields {-1, -1, 0}, which falls through to default.
                    switch (value[2]) {
                        case DownloadManager.STATUS_PENDING://准备
                        case DownloadManager.STATUS_RUNNING://进行
                            message.what=DownloadManager.STATUS_RUNNING;
                            message.arg1=value[0];
                            message.arg2=value[1];
                            message.obj=handler.getKey();
                            handler.getValue().sendMessage(message);
                            break;
                        case DownloadManager.STATUS_PAUSED://暂停
                            // A paused download is reported as running, with arg1 downloaded bytes
                            // and arg2 total bytes, and keeps being polled.
                            message.what=DownloadManager.STATUS_RUNNING;
                            message.arg1=value[0];
                            message.arg2=value[1];
                            message.obj=handler.getKey();
                            handler.getValue().sendMessage(message);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL://完成
                            // On success, arg1 carries the downloaded byte count and arg2 is left
                            // at 0.
                            message.what=DownloadManager.STATUS_SUCCESSFUL;
                            message.arg1=value[0];
                            message.obj=handler.getKey();
                            handler.getValue().sendMessage(message);
                            handlers.remove(handler.getKey());
                            break;
                        case DownloadManager.STATUS_FAILED://失败
                            message.what=DownloadManager.STATUS_FAILED;
                            // arg1 carries DownloadManager's reason code, which is read with a
                            // second query.
                            message.arg1=manager.getReason(handler.getKey());
                            message.obj=handler.getKey();
                            handler.getValue().sendMessage(message);
                            handlers.remove(handler.getKey());
                            break;
                        default:
                            // arg1 stays 0 here because no reason is read.
                            message.what=DownloadManager.STATUS_FAILED;
                            message.obj=handler.getKey();
                            handler.getValue().sendMessage(message);
                            handlers.remove(handler.getKey());
                            break;

                    }
                }
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }


}
