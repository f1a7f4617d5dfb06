/*
 * Starts downloads through Android's DownloadManager and reports their progress to a Handler or an
 * IFileDownCallBack. getInstance creates one shared instance together with a static url-to-id map
 * and an ExecuteDownHandler. That poller checks each enqueued id and posts Messages to the Handler
 * given for it. downloadToDirectory either reports a local file that is already present as
 * finished, or builds a DownloadManager.Request from the current headers, network types and
 * notification settings. It then enqueues the request and registers the Handler.
 * downloadWithCallback adapts a callback to that Handler path through the shared handler field.
 */
package com.calsalio.common.business.network.file;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileDownManager {
    public IFileDownCallBack callBack;
    /**
     * Maps a parsed url to the id it was enqueued under. It is static and held only in memory, so
     * it knows only downloads enqueued since getInstance first ran in this process.
     */
    private static Map<Uri, Long> downloadIds;
    private String title;
    private static FileDownManager instance;
    /**
     * Static so that the static getReason and queryColumn can use it. It is set in the
     * constructor, so those methods need getInstance to have run first.
     */
    private static DownloadManager downloadManager;
    private static ExecuteDownHandler handlerManager;
    private boolean showNotification = false;
    private String notificationTitle = null;
    private String notificationDescription = null;
    private int notificationVisibility;
    /**
     * Sent with every later download while it is set; null means no extra headers.
     */
    private Map<String, String> headers = null;
    /**
     * Starts as Wi-Fi only. allowMobileNetwork adds mobile, and the setting stays for every later
     * download of this instance.
     */
    private int allowedNetworkTypes = DownloadManager.Request.NETWORK_WIFI;

    /**
     * Routes messages from the poller to the shared callBack field.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadManager.STATUS_RUNNING:
                    // callBack must be non-null here; downloadWithCallback sets it just before
                    // each dispatch.
                    callBack.onProgress(msg.arg1, msg.arg2);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // arg1 is the downloaded byte count from the poller, or the local file length
                    // when the file already existed.
                    callBack.onComplete(msg.arg1);
                    break;
                case DownloadManager.STATUS_FAILED:
                    // Failure reports the reason code in arg1, as ExecuteDownExcutor's callbacks do.
                    callBack.onFailed(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    private FileDownManager() {
        // getSystemService uses the Context from AppContext, which must be ready before the first
        // getInstance.
        downloadManager = (DownloadManager) AppContext.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);

    }

    public static FileDownManager getInstance() {
        if (instance == null) {
            synchronized (FileDownManager.class) {
                // instance is assigned before ExecuteDownHandler is built, so the nested
                // getInstance call returns it instead of creating another one.
                instance = new FileDownManager();
                downloadIds = new HashMap<>();
                // Creating ExecuteDownHandler starts its polling thread pool at once.
                handlerManager = new ExecuteDownHandler(getInstance());
            }
        }
        return instance;
    }

    public void setNotificationEnabled(boolean isEnabled) {
        // Reuses the title field, which downloadToDirectory sets to the file name of the latest
        // url. With title "a.apk", the description becomes "a.apkis Downloading". Only the stored
        // config changes here; it applies to requests enqueued after this call.
        setNotificationConfig(isEnabled/* show notification */,
                title, /* title */
                title + "is Downloading",  /* description */
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED/* visibility */
        );
    }

    public void setTitle(String title) {
        this.title = title;

    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public ExecuteDownHandler getHandlerManager() {
        return handlerManager;
    }

    /**
     * 设置下载通知是否可见和其他参数
     *
     * @param show        显示通知
     * @param title       标题
     * @param description 描述
     * @param visibility  可见性
     */
    public void setNotificationConfig(boolean show, String title, String description, int visibility) {
        this.showNotification = show;
        this.notificationTitle = title;
        this.notificationDescription = description;
        this.notificationVisibility = visibility;
    }

    /**
     * 设置headers
     *
     * @param headers 请求头
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * 允许移动数据下载,默认wifi下下载
     */
    public void allowMobileNetwork() {
        // Bitwise OR keeps Wi-Fi and adds mobile, so calling this again changes nothing.
        this.allowedNetworkTypes = allowedNetworkTypes | DownloadManager.Request.NETWORK_MOBILE;
    }


    public Uri getUriForId(long downloadId) {
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    /**
     * 通过 url获 取下载id，可以用来
     * 快速判断一个url是否被下载过
     *
     * @param url 下载地址
     * @return 下载id,没有则为-1
     */
    public long getIdForUrl(String url) {
        // Looks up by the parsed Uri. Files found locally are never recorded in the map, so their
        // urls give -1.
        Uri uri = Uri.parse(url);
        if (downloadIds.containsKey(uri)) {
            return downloadIds.get(uri);
        }
        return -1;
    }

    /**
     * 从指定url下载文件
     *
     * @param url           文件的下载地址url
     * @param destDirectory 下载文件在本地保存的公共目录,如
     *                      DIRECTORY_ALARMS, DIRECTORY_DCIM, DIRECTORY_DOWNLOADS, DIRECTORY_MOVIES, DIRECTORY_MUSIC, DIRECTORY_NOTIFICATIONS,
     *                      DIRECTORY_PICTURES, DIRECTORY_PODCASTS, DIRECTORY_RINGTONES
     * @param handler       接收下载状态的Handler
     * @return 下载id
     */
    public long downloadWithHandler(String url, String destDirectory, Handler handler) {
        // Delegates with an empty localPath, using destDirectory as the public directory.
        return downloadToDirectory(url, "", destDirectory, handler);
    }


    public long downloadWithCallback(String url, String destDirectory, final IFileDownCallBack callback) {
        if (callback == null) {
            // A null callback is rejected before anything is enqueued.
            throw new UnsupportedOperationException("the callBack cannot be null");
        }
        // Each download gets its own Handler that restores its callback before dispatching.
        this.callBack = callback;
        return downloadWithHandler(url, destDirectory, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Setting callBack and dispatching happen inside one handleMessage call. As long
                // as these Handlers run on one thread, each message reaches the callback of the
                // download it came from.
                callBack = callback;
                handler.handleMessage(msg);
            }
        });
    }

    /**
     * 从指定url下载文件
     *
     * @param url        文件url
     * @param localPath  本地存放文件目录,文件已存在时不再下载
     * @param pubilcPath 下载文件在本地保存的公共目录,如
     *                   DIRECTORY_ALARMS, DIRECTORY_DCIM, DIRECTORY_DOWNLOADS, DIRECTORY_MOVIES, DIRECTORY_MUSIC, DIRECTORY_NOTIFICATIONS,
     *                   DIRECTORY_PICTURES, DIRECTORY_PODCASTS, DIRECTORY_RINGTONES
     * @param handler    接收下载状态的Handler
     * @return 下载文件的id
     */
    public long downloadToDirectory(String url, String localPath, String pubilcPath, Handler handler) {
        long id = -1;
        // Stays true unless a file with the url's file name already exists under localPath.
        boolean shouldEnqueuer = true;
        Uri uri = Uri.parse(url);
        // The url's file name is used for the local check, for the public destination and as the
        // title.
        String fileName = FileUtils.getFileName(url);
        setTitle(fileName);

        File directory = new File(localPath);
        if (directory.exists()) {
            File localFile = new File(directory.getAbsolutePath() + File.separator + fileName);
            if (localFile.exists()) {
                // A url enqueued earlier in this process keeps its id. Otherwise the current time
                // in milliseconds is returned as the id, and it is registered with neither the map
                // nor the poller.
                if (downloadIds.containsKey(uri)) {
                    id = downloadIds.get(uri);
                } else {
                    id = System.currentTimeMillis();
                }
                shouldEnqueuer = false;
                Message msg = Message.obtain();
                msg.what = DownloadManager.STATUS_SUCCESSFUL;
                // The length is cast to int, so only sizes up to Integer.MAX_VALUE arrive
                // unchanged. The handler gets this one message without any polling.
                msg.arg1 = (int) localFile.length();
                msg.obj = id;
                handler.sendMessage(msg);
            }
        }
        if (shouldEnqueuer) {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            if (headers != null) {
                java.util.Set<String> keys = headers.keySet();
                for (String key : keys) {
                    request.addRequestHeader(key, headers.get(key));
                }
            }
            request.setAllowedNetworkTypes(allowedNetworkTypes);
            // pubilcPath names the public directory type, and the file name comes from the url.
            request.setDestinationInExternalPublicDir(pubilcPath, fileName);
            // Notification fields are applied only after setNotificationEnabled(true) or
            // setNotificationConfig with show true; otherwise the request keeps DownloadManager's
            // defaults.
            if (showNotification) {
                request.setTitle(notificationTitle);
                request.setDescription(notificationDescription);
                request.setNotificationVisibility(notificationVisibility);
            }
            id = downloadManager.enqueue(request);
            // The id is recorded so getIdForUrl can find it. A repeated url replaces the older id.
            downloadIds.put(uri, id);
            // From here the poller posts to handler every 200 ms until a terminal status removes
            // it.
            handlerManager.addHandler(id, handler);
        }
        return id;
    }


    /**
     * 查询下载状态
     *
     * @param id 下载文件id
     * @return STATUS_PENDING等
     */
    public int getStatus(long id) {
        return queryColumn(id, DownloadManager.COLUMN_STATUS);
    }


    /**
     * 查询文件下载进度
     * index 0：downloadBytes，index 1：totalBytes
     *
     * @param id  下载文件id
     * @return 进度数组
     */
    public int[] getBytesProgress(long id) {
        int[] progress = queryStatus(id);
        // Copies the first two entries of queryStatus, so an id with no row gives {-1, -1}.
        return new int[]{progress[0],
                progress[1]};
    }

    /**
     * 查询下载的状态信息
     *
     * @param id 下载文件id
     * @return 下载进度数组,依次为
     * {COLUMN_BYTES_DOWNLOADED_SO_FAR,COLUMN_TOTAL_SIZE_BYTES,COLUMN_STATUS}
     * @see DownloadManager#COLUMN_BYTES_DOWNLOADED_SO_FAR
     * @see DownloadManager#COLUMN_TOTAL_SIZE_BYTES
     * @see DownloadManager#COLUMN_STATUS
     */
    public int[] queryStatus(long id) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        // These defaults are returned when the id has no row: -1 for each byte count and status 0,
        // a value none of the STATUS_ constants use.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] =
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] =
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] =
                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

            }
        } finally {
            // The cursor is closed even when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }

        }
        return bytesAndStatus;
    }

    /**
     * 若下载失败，则返回失败原因
     *
     * @param id 下载文件id
     * @return 失败原因码，see {@link DownloadManager#COLUMN_REASON}
     */
    public static int getReason(long id) {
        // Static, so it relies on the static downloadManager set by the first getInstance. It
        // returns -1 for an id with no row.
        return queryColumn(id, DownloadManager.COLUMN_REASON);
    }


    /**
     * 实现查询逻辑
     *
     * @param id     下载文件id
     * @param column 查询列
     * @return 响应码
     */
    private static int queryColumn(long id, String column) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        int result = -1;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // Uses getColumnIndex, unlike queryStatus, which uses getColumnIndexOrThrow for
                // its byte columns.
                result = cursor.getInt(cursor.getColumnIndex(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // -1 when the query finds no row.
        return result;
    }
}
