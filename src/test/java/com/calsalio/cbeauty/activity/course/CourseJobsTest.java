/*
 * Drives the course screens under Robolectric against a local Cloud server, checking each screen
 * against the server's CourseEndpoints state. Each test points URL.apiHost at a fresh server,
 * optionally signs in user u1, opens a list or detail activity, and polls with Await until the
 * screen and the server agree. Some tests seed the joined and finished maps directly before any
 * screen opens, so the app sees that state on its first load. The static helpers share the static
 * list field: openFirst sets it and rows reads it, so rows is only usable after openFirst has run
 * in the same test.
 */
package com.calsalio.cbeauty.activity.course;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.MainActivity;
import com.calsalio.cbeauty.activity.mine.MyCourseListActivity;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.course.CourseItemModel;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.downloader.DownloadService;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.MD5Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloud.Await;
import cloud.Cloud;
import cloud.CourseEndpoints;

import static com.calsalio.cbeauty.Screens.next;
import static com.calsalio.cbeauty.Screens.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course jobs, through the screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {
    Cloud cloud;
    CourseEndpoints courses;

    @Before
    public void setUp() {
        // A new server per test, so no joined or finished state carries over; the endpoint area
        // gives the assertions direct access to those maps.
        cloud = Cloud.start();
        courses = cloud.area(CourseEndpoints.class);
        // Set before any activity is built, so the screens' first requests go to this test server.
        URL.apiHost = cloud.base();
        // Clears the cached static download manager by reflection, so no test reuses one an
        // earlier test in the same JVM created.
        ReflectionHelpers.setStaticField(DownloadService.class, "DOWNLOAD_MANAGER", null);
    }

    void signIn() {
        Gson gson = new Gson();
        // The issued token is round-tripped through JSON so its fields land by name on the app's
        // AuthModel; the screens then act as u1, the key every endpoint-map lookup below uses.
        TokenManager.getInstance().setAuthModel(gson.fromJson(gson.toJson(cloud.issueToken("u1")), AuthModel.class));
    }

    /** The course names a tab's list shows, once it has loaded. */
    static List<String> shown(FragmentActivity a, int tab) throws Exception {
        // Assumes the fragment at index tab is that tab's list page: 0 is the first tab, 1 the
        // second.
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.course_list_refresh)).getRefreshableView();
        List<String> names = new ArrayList<>();
        // The list fills asynchronously, so names is rebuilt from scratch on each poll until it
        // holds at least one course; rows that are not CourseItemModel are skipped. A tab that
        // stays empty never satisfies the wait.
        Await.until(() -> {
            names.clear();
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof CourseItemModel) names.add(((CourseItemModel) item).getPlanName());
            }
            return !names.isEmpty();
        });
        return names;
    }

    /**
     * Written by openFirst and read by rows, so a test can keep watching the list screen that
     * stays behind an opened detail screen.
     */
    static CourseListActivity list;

    /**
     * Same lookup as shown, but against the list that openFirst stored; call it only after
     * openFirst.
     */
    static ListView rows(int tab) {
        return ((PullToRefreshListView) list.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.course_list_refresh)).getRefreshableView();
    }

    /** Taps the first course of a tab of the course list. */
    static <A extends Activity> A openFirst(int tab, Class<A> screen) throws Exception {
        list = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        shown(list, tab);
        // Position 1 is the first course, since a row that is not a course sits ahead of it (shown
        // skips it); the tests below also read the first course at position 1.
        rows(tab).performItemClick(null, 1, 1);
        // next returns the activity that the item click started, cast to the expected screen
        // class.
        return next(screen);
    }

    /**
     * Both detail screens share this bottom bar button, whose label follows the join and progress
     * state.
     */
    static Button startButton(Activity a) {
        return (Button) a.findViewById(R.id.bottom_bar_btn_show);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browsesSingleAndPeriodCourses() throws Exception {
        // Native graphics mode is needed here so the icon image check below can succeed; the other
        // tests do not load images.
        CourseListActivity a = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        // Tab 0 lists the single courses and tab 1 the period courses, each in server order.
        assertEquals(Arrays.asList("补水急救课", "晨间唤醒按摩"), shown(a, 0));
        // Waits until the first row's icon has an image, not just a placeholder.
        Await.until(() -> ((SimpleDraweeView) a.findViewById(R.id.course_list_item_icon)).getHierarchy().hasImage());
        assertEquals(Arrays.asList("七日控油计划"), shown(a, 1));
    }

    @Test
    public void joinsACourseThenLeavesIt() throws Exception {
        signIn();
        CourseSingleDetailActivity detail = openFirst(0, CourseSingleDetailActivity.class);
        // Before joining, the button reads 参加课程 (join course).
        Await.until(() -> "参加课程".contentEquals(startButton(detail).getText()));
        startButton(detail).performClick();
        // Both sides must change: u1 joined to course 101 on the server, and the button now
        // offering 开始课程 (start course).
        Await.until(() -> courses.joined.get("u1").containsKey(101) && "开始课程".contentEquals(startButton(detail).getText()));
        // the list behind hears of the change and reloads
        Await.until(() -> ((CourseItemModel) rows(0).getItemAtPosition(1)).isJoin());

        // The first view in the title bar's right layout opens a popup; its course_exit entry
        // leads to a confirmation dialog, answered with 确定.
        detail.titleBar2.getRightLayout().getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.course_exit).performClick();
        tapDialog("确定");
        // Leaving removes 101 from u1's joined map and returns the button to its join label.
        Await.until(() -> !courses.joined.get("u1").containsKey(101) && "参加课程".contentEquals(startButton(detail).getText()));
    }

    @Test
    public void joinsAPeriodCourseOnItsFirstDay() throws Exception {
        signIn();
        // Tab 1 holds the period courses; its first course is 201.
        CoursePeriodDetailActivity detail = openFirst(1, CoursePeriodDetailActivity.class);
        // The button reads 参加课程 before the plan has loaded; it shows (and joins) once the plan is there.
        Await.until(() -> startButton(detail).isShown() && "参加课程".contentEquals(startButton(detail).getText()));
        startButton(detail).performClick();
        // Once joined, a period course offers its first day: 开始第1天课程.
        Await.until(() -> "开始第1天课程".contentEquals(startButton(detail).getText()));
        assertTrue(courses.joined.get("u1").containsKey(201));
        Await.until(() -> ((CourseItemModel) rows(1).getItemAtPosition(1)).isJoin());
        // stepButton reads current day over total days, here day 1 of the plan's 2.
        assertEquals("1/2", detail.stepButton.getText().toString());
    }

    @Test
    public void downloadsAndPlaysACourseToTheEnd() throws Exception {
        signIn();
        // Seeds u1 as already joined to 101, so the detail screen opens on 开始课程 and the first tap
        // starts the download.
        courses.joined.put("u1", new java.util.concurrent.ConcurrentHashMap<>());
        courses.joined.get("u1").put(101, "2026-01-01");
        // Mounted external storage with registered free blocks gives the download a place to
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        CBeautyDeviceManager.getInstance().setDeviceDetailsSet(null); // devices other tests bound, for the main screen's device tab
        // MainActivity stays alive behind the course screens so its statistics tab can be read
        // after the course ends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CourseSingleDetailActivity detail = openFirst(0, CourseSingleDetailActivity.class);
        Await.until(() -> "开始课程".contentEquals(startButton(detail).getText()));
        startButton(detail).performClick();
        // The download entry is keyed by the MD5 of the plan id as text, "101"; the wait ends when
        // that entry reports SUCCESS.
        Await.until(() -> DownloadService.getDownloadManager(detail).getDownloadInfo(MD5Utils.getMD5("101")).getState() == HttpHandler.State.SUCCESS);

        // With the files downloaded, the same button now opens the player.
        startButton(detail).performClick();
        CourseStepDetailActivity player = next(CourseStepDetailActivity.class);
        // The player starts on step 1, and the path check below confirms it plays the local 1.mp4.
        Await.until(() -> shadowOf(player.videoView).getVideoPath() != null);
        assertTrue(shadowOf(player.videoView).getVideoPath().endsWith("/1.mp4"));
        // Two taps on next move from step 1 to step 3, the last of the three.
        player.findViewById(R.id.train_bottom_bar_next).performClick();
        player.findViewById(R.id.train_bottom_bar_next).performClick();
        Await.until(() -> shadowOf(player.videoView).getVideoPath().endsWith("/3.mp4"));
        assertEquals("3/3", ((TextView) player.findViewById(R.id.train_bottom_bar_prompt_number)).getText().toString());
        // Calls the video view's completion listener by hand, as if the last clip ended; this
        // makes the app report the finished course.
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(null);
        Await.until(() -> courses.finished.get("u1") != null);
        JsonObject done = courses.finished.get("u1").get(0);
        assertEquals(101, done.get("planId").getAsInt());
        // 720 seconds is the reported time; the statistics tab shows it as 720 / 60 = 12 minutes.
        assertEquals(720, done.get("seconds").getAsInt());
        tapDialog("完成");
        TextView minutes = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.statistics_minutes);
        // The statistics text changes only after the completion dialog closes, so the wait comes
        // after tapping 完成.
        Await.ticking(() -> "12分钟".contentEquals(minutes.getText()));
    }

    @Test
    public void showsMyFinishedAndUnfinishedCourses() throws Exception {
        signIn();
        // Courses 101 and 102 are both joined, but only 101 gets a finished record; so the first
        // tab lists 101 (补水急救课) and the second lists 102 (晨间唤醒按摩).
        courses.joined.put("u1", new java.util.concurrent.ConcurrentHashMap<>());
        courses.joined.get("u1").put(101, "2026-01-01");
        courses.joined.get("u1").put(102, "2026-01-01");
        courses.finished.put("u1", new ArrayList<>());
        JsonObject f = new JsonObject();
        f.addProperty("planId", 101);
        f.addProperty("taskId", 0);
        f.addProperty("date", "2026-01-02");
        f.addProperty("seconds", 720);
        courses.finished.get("u1").add(f);
        MyCourseListActivity a = Robolectric.buildActivity(MyCourseListActivity.class).setup().get();
        assertEquals(Arrays.asList("补水急救课"), shown(a, 0));
        assertEquals(Arrays.asList("晨间唤醒按摩"), shown(a, 1));
    }
}
