package com.calsalio.cbeauty;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.calsalio.cbeauty.api.AppBaseApi;
import com.calsalio.cbeauty.api.AppCommonApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.common.callback.ICallback;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.share.widget.CommonShareViewpager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cloud.Await;
import cloud.Cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the app's own parts: the cache lifetime and cached answers, the empty view's retry, list and pager sizes, dates. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    /**
     * Stays -1 until reload runs, so the assert shows the page EmptyView passed.
     */
    int retried = -1;

    /**
     * Private and never called directly; the test relies on EmptyView finding it by name.
     */
    private void reload(int page) { retried = page; }

    @Test
    public void cacheKeepsWithMinusOneAndDropsExpired() throws Exception {
        // A lifetime of -1 keeps the entry; 0 makes it expire at once.
        MyApplication.putCache("kept", "a", -1);
        MyApplication.putCache("short", "b", 0);
        // Lets the clock move past the zero lifetime before reading.
        Thread.sleep(5);
        assertEquals("a", MyApplication.getCache("kept"));
        assertNull(MyApplication.getCache("short"));
        MyApplication.clearCache("kept");
        assertNull(MyApplication.getCache("kept"));
    }

    @Test
    public void errorTapCallsPrivateMethodByName() {
        EmptyView view = new EmptyView(RuntimeEnvironment.getApplication());
        view.setErrorClickListener(this, "reload", 2);
        view.showError();
        view.findViewById(android.R.id.text1).performClick();
        assertEquals(2, retried);
    }

    @Test
    public void listHeightStopsAtItsMaximumAndSharePagerWrapsItsPage() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        ListView list = new ListView(c);
        list.setLayoutParams(new ViewGroup.LayoutParams(100, 0));
        list.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d")));
        // Four rows need more than 50, so the height is capped at 50.
        ViewUtil.fitListHeight(list, 50);
        assertEquals(50, list.getLayoutParams().height);

        final FrameLayout page = new FrameLayout(c);
        page.setMinimumHeight(120);
        CommonShareViewpager pager = new CommonShareViewpager(c);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 1; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) { container.addView(page); return page; }
        });
        ScrollView scroll = new ScrollView(c);
        // WRAP_CONTENT inside a ScrollView, so the pager's height must come from its page's 120
        // minimum.
        scroll.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(scroll);
        ShadowLooper.idleMainLooper();
        assertEquals(120, pager.getHeight());
    }

    @Test
    public void weeksStepFromMondayToSunday() {
        // Called first so weekOffset starts from the current week; one step back must then leave
        // it at -1.
        DateTime.getCurrentWeekStart();
        String start = DateTime.toDateString(DateTime.getPreviousWeekStart(), "yyyy-MM-dd");
        String end = DateTime.toDateString(DateTime.getWeekEnd(), "yyyy-MM-dd");
        assertEquals(Calendar.MONDAY, cal(start).get(Calendar.DAY_OF_WEEK));
        // Adding an hour before the integer division keeps a 23-hour day from a clock change from
        // rounding down: 518400000 plus 3600000 over 86400000 gives 6, and an hour short,
        // 514800000 plus 3600000 still gives 6.
        assertEquals(6, (cal(end).getTimeInMillis() - cal(start).getTimeInMillis() + 3600000) / 86400000);
        assertEquals(-1, DateTime.weekOffset);
        // Seven consecutive days, counted from the start day given.
        assertArrayEquals(new String[]{"07-06", "07-07", "07-08", "07-09", "07-10", "07-11", "07-12"},
                DateTime.listDates("2026-07-06", "MM-dd").toArray());
    }

    @Test
    public void cityListIsServedFromCacheAfterFirstAnswer() throws Exception {
        Cloud.start();
        final List<Integer> ids = new ArrayList<>();
        ICallback<String> callback = new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) { ids.add(id); }

            @Override
            public void onFailure(int code, String msg, int id) { ids.add(code); }
        };
        AppCommonApi.getCityList(callback);
        Await.until(() -> ids.size() == 1);
        AppCommonApi.getCityList(callback);
        // The second call is checked at once with no wait, so the cached answer must arrive
        // synchronously, marked CODE_CACHE_HIT.
        assertEquals(Arrays.asList(ids.get(0), AppBaseApi.CODE_CACHE_HIT), ids);
        // The first answer must come from the cloud, not from the cache.
        assertTrue(ids.get(0) != AppBaseApi.CODE_CACHE_HIT);
    }

    @Test
    public void dayRangeOfATimeIsItsWholeDay() {
        // A date alone and two different times on that same day must all give one range, so the
        // time part is ignored.
        assertArrayEquals(DateTime.getDayRange("2026-07-06", "2026-07-06"), DateTime.getDayRange("2026-07-06 15:30:00", "2026-07-06 08:00:00"));
    }

    private static Calendar cal(String day) {
        // Uses the default time zone and locale.
        Calendar c = Calendar.getInstance();
        c.setTime(DateTime.parse(day, "yyyy-MM-dd"));
        return c;
    }
}
