/*
 * Checks AppVersionManager's update check and UpdateService's download against a Cloud started for
 * each test. setUp points ComUrls at the cloud's host and initializes AppContext with 30590 and
 * the cloud's secret for it, along with the Volley RequestManager the calls below use. The
 * listener writes into result: slot 0 takes the model of a newer version and slot 1 an error code.
 * Each check waits until either slot is set.
 */
package com.calsalio.version.manager;

import android.app.Application;
import android.content.Intent;

import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.event.ApkUpdateEvent;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.version.model.AppVersionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;

import cloud.Await;
import cloud.Cloud;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppVersionManagerTest {

    private Cloud cloud;
    private Application app;
    /**
     * JUnit makes a new test-class instance for each test, so result starts with both slots null
     * in every test.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        cloud = Cloud.start();
        ComUrls.setHosts(false, cloud.host(), cloud.host());
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, "30590", cloud.appSecret("30590"));
        RequestManager.init(app, "test");
    }

    private AppVersionManager.OnAppVersionListenr listener() {
        return new AppVersionManager.OnAppVersionListenr() {
            @Override
            public void onError(int code, String msg) {
                result[1] = code;
            }

            @Override
            public void onNewVersion(AppVersionModel model) {
                result[0] = model;
            }
        };
    }

    @Test
    public void checkUpdateFindsTheNewerVersion() throws Exception {
        AppVersionManager.getInstance(app).checkUpdate(listener());
        Await.until(() -> result[0] != null || result[1] != null);
        assertEquals("2", ((AppVersionModel) result[0]).getMainVersion());
    }

    @Test
    public void errorAnswerReachesOnFailureWithItsCode() throws Exception {
        // An empty second argument must make the cloud answer with its missing-parameter code.
        // onError receives that code in slot 1, while slot 0 stays null.
        AppVersionManager.getInstance(app).checkUpdate(listener(), "", AppVersionManager.TYPE_CODE_1);
        Await.until(() -> result[0] != null || result[1] != null);
        assertEquals(Cloud.MISSING_PARAM, result[1]);
    }

    public static class Done {
        boolean done;

        /**
         * EventBus 2 calls methods named onEvent according to their parameter type. The OR keeps
         * done true once any event reports a successful download.
         */
        public void onEvent(ApkUpdateEvent e) {
            done |= e.downloadSuccess;
        }
    }

    @Test
    public void updateServiceDownloadsTheApk() throws Exception {
        AppVersionModel model = new AppVersionModel();
        model.setAppName("CBeauty");
        model.setExternalVersion("1.1.0");
        model.setMainVersion("2");
        File file = new File(app.getCacheDir(), "cbeauty.apk");
        Done subscriber = new Done();
        // Registering before the service starts means its success event cannot be missed.
        EventBus.getDefault().register(subscriber);
        Intent intent = new Intent(app, UpdateService.class).putExtra("downUrl", cloud.base() + "files/cbeauty-1.1.0.apk")
                .putExtra("fileName", file.getAbsolutePath()).putExtra("appVersion", model);
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        Await.until(() -> subscriber.done);
        // Unregistering keeps this subscriber off the shared default bus in later tests.
        EventBus.getDefault().unregister(subscriber);
        // With the \A delimiter, next() returns the whole file, which must hold exactly the
        // content the cloud serves for that apk. The saved path must also be kept under apkUri.
        assertEquals("CBeauty 1.1.0 安装包(测试用内容)", new Scanner(new FileInputStream(file), "UTF-8").useDelimiter("\\A").next());
        assertEquals(file.getAbsolutePath(), SharePreferencesUtil.getString(app, "apkUri"));
    }
}
