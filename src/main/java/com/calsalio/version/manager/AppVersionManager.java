/*
 * Compares the installed build against the latest version the server reports. One shared instance
 * reads the installed versionCode when it is first created. checkUpdate then queries the upgrade
 * endpoint, parses the response into AppVersionModel, and tells the listener either that a newer
 * version exists or, through onError, that none does. Request failures go to the same onError
 * callback.
 */
package com.calsalio.version.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SystemInfoUtils;
import com.calsalio.version.api.AppVersionApi;
import com.calsalio.version.model.AppVersionModel;

public class AppVersionManager {

    public final static String TYPE_CODE_1 = "1";
    public final static String TYPE_CODE_3 = "3";
    public final static String TYPE_CODE_5 = "5";
    int latestVersion;
    int versionCode;
    public String versionName;

    private static AppVersionManager instance;
    /**
     * Replaced on every getInstance call, so the one-argument checkUpdate derives the app sign
     * from the most recently passed context.
     */
    private static Context context;

    /**
     * If the package lookup fails, versionCode stays 0 and versionName stays null, so any server
     * version above 0 counts as newer.
     */
    public AppVersionManager(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // 读取当前应用的版本名与版本号
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static AppVersionManager getInstance(Context mContext) {
        context = mContext;
        if (instance == null) {
            synchronized (AppVersionManager.class) {
                if (instance == null) {
                    // Only the first context reaches the constructor; later calls reuse the
                    // version it read.
                    instance = new AppVersionManager(mContext);
                }
            }
        }
        return instance;
    }

    public void checkUpdate(OnAppVersionListenr listener) {
        checkUpdate(listener, SystemInfoUtils.getAppSign(context), TYPE_CODE_1);
    }

    public void checkUpdate(final OnAppVersionListenr listener, String appSign, String type) {
        AppVersionApi.requestVersion(new ICallback() {
            @Override
            public void onSuccess(Object result, int id) {
                parseVersion((String) result, id);
            }

            public void parseVersion(String msg, int id) {

                // A null response calls neither listener method.
                if (msg != null) {
                    AppVersionModel appVersion = GsonUtil.getInstance().fromJson(msg,
                            AppVersionModel.class);

                    // A missing mainVersion becomes 0. For example, installed code 12 against
                    // mainVersion "15" reports a new version, while "12" or a missing value
                    // reports none.
                    latestVersion = Integer.valueOf(appVersion.getMainVersion() == null ? "0" : appVersion.getMainVersion());

                    if (versionCode < latestVersion) {
                        listener.onNewVersion(appVersion);
                    } else {
                        listener.onError(-1234, "没有新版本");
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                listener.onError(errorCode, msg);
            }
        }, appSign, type, -1);
    }

    public interface OnAppVersionListenr {
        void onError(int code, String msg);

        void onNewVersion(AppVersionModel model);
    }


}
