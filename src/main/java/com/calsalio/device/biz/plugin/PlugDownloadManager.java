/*
 * Starts plugin file downloads through FileDownManager and relays its handler messages to a
 * PluginStartListener. downloadFile stores the listener, then hands the URL, target path and a
 * handler wrapping mMessageListener to the file manager, returning the id it gives back. Progress
 * messages are turned into percentages and success messages are forwarded with their id; every
 * other message code is dropped. The private savePluginApkModel builds a fresh record with all
 * flags cleared and saves it through PlugApkFactory.
 */
package com.calsalio.device.biz.plugin;

import android.os.Message;

import com.calsalio.common.business.network.file.FileDownManager;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.device.model.DeviceModel;

public class PlugDownloadManager {

    private static PlugDownloadManager mPlugDownloadManager;
    /**
     * On a given manager, each downloadFile call replaces this field, so downloads started earlier
     * then report to the newer listener.
     */
    PluginStartListener mPluginStartListener;
    private FileDownManager mFileDownloadManager;

    private HandlerUtil.StaticHandler mStableHandler;
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while no listener is set are discarded.
            if (mPluginStartListener == null) {
                return;
            }
            switch (msg.what) {
                // 下载进度
                case 2:
                    // The download id travels in obj as a boxed Long, while arg1 and arg2 carry
                    // the current and total amounts for getCurPercent.
                    long downloadingId = (long) msg.obj;
                    mPluginStartListener.downloading(downloadingId, getCurPercent(msg.arg1, msg.arg2));
                    break;
                // 下载成功
                case 8:
                    long downloadedId = (long) msg.obj;
                    mPluginStartListener.downSuccess(downloadedId);
                    break;
                default:
                    break;
            }
        }
    };

    private PlugDownloadManager() {

    }

    public static PlugDownloadManager getInstance() {
        // Each call creates a new manager with its own handler and overwrites the static field, so
        // separate results do not share a listener.
        mPlugDownloadManager = new PlugDownloadManager();
        mPlugDownloadManager.mFileDownloadManager = FileDownManager.getInstance();
        mPlugDownloadManager.mStableHandler = new HandlerUtil.StaticHandler(mPlugDownloadManager.mMessageListener);
        return mPlugDownloadManager;
    }


    /**
     * 保存插件配置信息
     */
    private void savePluginApkModel(DeviceModel deviceModel, PlugInfoModel plugInfoModel) {
        // The type and subtype ids come from the device, and the versions and package name come
        // from the plugin info.
        PlugApkModel pluginApkModel = new PlugApkModel();
        pluginApkModel.setDeviceTypeId(deviceModel.getDeviceTypeId());
        pluginApkModel.setDeviceSubtypeId(deviceModel.getDeviceSubtypeId());
        pluginApkModel.setAppExternalVersion(plugInfoModel.getAppExternalVersion());
        pluginApkModel.setAppMainVersion(plugInfoModel.getAppMainVersion());
        pluginApkModel.setPackageName(plugInfoModel.getPackageName());
        pluginApkModel.setHasNew(0);
        pluginApkModel.setIsForceUpdate(0);
        pluginApkModel.setIsIgnore(0);
        PlugApkFactory.getInstance().setPlugApkModel(pluginApkModel);
    }

    /**
     * @param url                 插件地址
     * @param audioFile           存放地址
     * @param mPluginStartListener 监听listener
     */
    public long downloadFile(String url, String audioFile, PluginStartListener mPluginStartListener) {
        this.mPluginStartListener = mPluginStartListener;
        return downloadFile(url, audioFile);
    }

    private long downloadFile(String url, String audioFile) {
        // Returns whatever id FileDownManager assigns to the download.
        return mFileDownloadManager.downloadWithHandler(url, audioFile, mStableHandler);
    }

    /**
     * 获取下载的百分比
     */
    final int getCurPercent(int curPosition, int totalProgress) {
        // Integer division truncates the result, e.g. a current value of 37 out of 120 gives 3700
        // / 120 = 30.
        return curPosition * 100 / totalProgress;
    }


}
