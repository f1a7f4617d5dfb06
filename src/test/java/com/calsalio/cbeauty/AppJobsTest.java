/*
 * Runs the app's start-up and main-screen jobs through real activities against a Cloud started in
 * setUp. The splash screen either shows a campaign or, when there is no campaign or no network,
 * opens the video guide; MainActivity offers an update and downloads it, switches between its four
 * tabs, and takes a city picked in SelectCityListActivity. Each test moves the main looper's clock
 * by hand because the splash screen waits on timers, and Await and Screens wait for views and
 * follow the activities that get started. setUp also resets the located city and the device
 * manager's set, both of which live across tests.
 */
package com.calsalio.cbeauty;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.cbeauty.activity.MainActivity;
import com.calsalio.cbeauty.activity.SplashActivity;
import com.calsalio.cbeauty.activity.VideoGuideActivity;
import com.calsalio.cbeauty.activity.home.SelectCityListActivity;
import com.calsalio.cbeauty.common.widget.sliding.BottomTabView;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.manager.CityLocationManager;
import com.calsalio.cbeauty.model.CityLocationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cloud.AppEndpoints;
import cloud.Await;
import cloud.Cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, guide, main tabs and city jobs, run through the screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    Cloud cloud;

    @Before
    public void setUp() {
        cloud = Cloud.start();
        // Each test starts with an empty located city model, whatever city an earlier test chose.
        CityLocationManager.setLocatedCity(new CityLocationModel());
        // Devices other tests bound stay in the manager's list for the whole JVM.
        CBeautyDeviceManager.getInstance().setDeviceDetailsSet(null);
    }

    @Test
    public void campaignShowsThenMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The clock moves 900 ms here and 2100 ms below: the skip control must be visible after
        // the first step, and the full 3000 ms must carry the app on to MainActivity.
        ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
        Await.until(() -> splash.findViewById(R.id.skip_tv).getVisibility() == View.VISIBLE);
        // The campaign answer is expected to be cached under the splash screen's key.
        assertTrue(MyApplication.getCache(SplashActivity.ADVERT_INFO_KEY) != null);
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Screens.next(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noCampaignOpensGuideThenMainScreen() throws Exception {
        // With no campaign in the cloud's answer, the splash screen is expected to go to the guide
        // rather than show an advert.
        cloud.area(AppEndpoints.class).campaign = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The two steps add up to 3100 ms, the same total that noNetworkOpensGuide moves in a
        // single step.
        ShadowLooper.idleMainLooper(2200, java.util.concurrent.TimeUnit.MILLISECONDS);
        VideoGuideActivity guide = Screens.next(VideoGuideActivity.class);
        guide.findViewById(R.id.video_guide_home).performClick();
        Screens.next(MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void noNetworkOpensGuide() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash screen can't reach the cloud, and the test expects the
        // guide to open.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Screens.next(VideoGuideActivity.class);
    }

    @Test
    public void updateOfferedAtStartAsksToInstallOnceDownloaded() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for a dialog showing the "update now" text and taps it; the second wait expects a
        // dialog asking whether to install the finished download.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新") != null);
        Screens.tapDialog("立即更新");
        Await.until(() -> Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新版本已下载完成,是否立即安装?") != null);
    }

    @Test
    public void fourTabsSwitch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomTabView tabs = main.findViewById(R.id.mBottomTabView);
        String[] titles = {null, "我的课程", "设备", "我的"};
        // Goes from the last tab down to the first, so every tab is clicked and checked, including
        // the one shown at start.
        for (int i = 3; i >= 0; i--) {
            Screens.click(main.getWindow().getDecorView(), main.getResources().getStringArray(R.array.main_tab_array)[i]);
            ShadowLooper.idleMainLooper();
            assertEquals(i, tabs.getViewPager().getCurrentItem());
            // A null title skips the title check; this happens only for the first tab.
            if (titles[i] != null) assertEquals(titles[i], main.titleBar2.getTitleTextButton().getText().toString());
            List<android.support.v4.app.Fragment> shown = main.getSupportFragmentManager().getFragments();
            // Fragments are listed in tab order, so the fragment at the clicked index must exist
            // and have a view that is shown.
            assertTrue(shown.size() > i && shown.get(i).getView() != null && shown.get(i).getView().isShown());
        }
        // Even though setUp gave an empty located city, the home location text is expected to read
        // 深圳.
        assertEquals("深圳", ((TextView) main.findViewById(R.id.loction_text)).getText().toString());
    }

    @Test
    public void chosenCityBecomesHomeTitle() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.loction_text).performClick();
        SelectCityListActivity cities = Screens.next(SelectCityListActivity.class);
        ListView list = cities.findViewById(R.id.cb_city_list);
        // Waits until the list holds more than five cities, then moves the clock 1600 ms before
        // reading the list.
        Await.until(() -> list.getAdapter().getCount() > 5);
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        int shanghai = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Keeps the index of the first match only; shanghai stays -1 when 上海 is not in the
            // list.
            if ("上海".equals(((CityLocationModel) list.getAdapter().getItem(i)).getCity()) && shanghai < 0) shanghai = i;
        }
        shadowOf(list).performItemClick(shanghai);
        assertTrue(cities.isFinishing());
        // The chosen city is checked only after MainActivity has been paused and resumed.
        main.pause().resume();
        assertEquals("上海", ((TextView) main.get().findViewById(R.id.loction_text)).getText().toString());
        // The application's city code is expected to follow the city that was picked.
        assertEquals("101020100", MyApplication.getInstance().getCityCode());
    }
}
