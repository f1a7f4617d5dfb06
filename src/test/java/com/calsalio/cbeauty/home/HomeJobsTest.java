/*
 * Exercises the home content screens against a cloud started by DeviceUsers with u1 signed in: tag
 * content and reordering, paged article grids and favourites, skin details and sharing, the quiz,
 * the quick and deep questionnaires, my skin, the fashion guide, and a few layout checks. Screens
 * open through open, which sets the target class on the caller's intent, or through a static start
 * whose launched activity next picks up. Most checks poll with Await until rendered text, read
 * with Screens.texts, matches. Server-side effects are checked through HomeEndpoints for u1:
 * favorites, answers keyed by questionnaire type, and chosen styles.
 */
package com.calsalio.cbeauty.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.Screens;
import com.calsalio.cbeauty.activity.ShareReceiveActivity;
import com.calsalio.cbeauty.activity.home.SkinDetailsActivity;
import com.calsalio.cbeauty.activity.home.SkinTagMoreActivity;
import com.calsalio.cbeauty.activity.home.SkinTagsActivity;
import com.calsalio.cbeauty.activity.mine.CollectionActivity;
import com.calsalio.cbeauty.activity.mine.MyFashionGuideActivity;
import com.calsalio.cbeauty.activity.mine.MySkinActivity;
import com.calsalio.cbeauty.activity.news.ChallengeActivity;
import com.calsalio.cbeauty.activity.news.NewsActivity;
import com.calsalio.cbeauty.activity.news.NewsDetailsActivity;
import com.calsalio.cbeauty.activity.question.QuestionActivity;
import com.calsalio.cbeauty.activity.question.QuestionCompleteActivity;
import com.calsalio.cbeauty.activity.question.QuestionDetailsActivity;
import com.calsalio.cbeauty.activity.question.QuestionResultActivity;
import com.calsalio.cbeauty.activity.question.QuestionStartActivity;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.api.CBeautyQuestionApi;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.common.widget.sliding.ViewSlidingSmoothFixTab;
import com.calsalio.cbeauty.model.device.PartWaterOilModel;
import com.calsalio.cbeauty.model.device.SkinCheckResultModelForUpload;
import com.calsalio.cbeauty.model.event.SkinTagOperationEvent;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.model.skin.SkinShare;
import com.calsalio.cbeauty.model.skin.TagItem;
import com.calsalio.cbeauty.widget.slideview.SlideView;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.widget.CustomListView;
import com.calsalio.share.model.CommonShareWebpage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import cloud.Await;
import cloud.Cloud;
import cloud.DeviceUsers;
import cloud.HomeEndpoints;
import cloud.SkinEndpoints;
import de.greenrobot.event.EventBus;
import android.view.ViewGroup;
import com.calsalio.cbeauty.model.skin.SkinTestResult;
import com.calsalio.cbeauty.widget.home.HomeTopView;
import org.robolectric.shadows.ShadowDialog;

import static com.calsalio.cbeauty.Screens.click;
import static com.calsalio.cbeauty.Screens.find;
import static com.calsalio.cbeauty.Screens.next;
import static com.calsalio.cbeauty.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home content jobs (tags, articles, quiz, questionnaire, my skin, fashion guide) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    Cloud cloud;
    HomeEndpoints home;

    @Before
    public void setUp() {
        cloud = DeviceUsers.start();   // u1 signed in
        home = cloud.area(HomeEndpoints.class);
    }

    /**
     * Sets the component on the caller's intent, so callers pass only extras.
     */
    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Pulls the grid up from its end as a finger does: scrolled to its last row, then dragged up by its height. */
    static void pullUp(PullToRefreshBase<GridView> view) {
        view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
        // The idle lets the jump to the last row take effect before the drag starts.
        ShadowLooper.idleMainLooper();
        Screens.drag(view, 0, -view.getHeight(), 0);
    }

    static JsonObject record(int score) {
        // The day digit of measureTime is score % 9 + 1, so 86 gives 6 and 72 gives 1, always one
        // digit from 1 to 9. The record holds one part, 前额, with five scores, and one tag, 控油 (id
        // 2).
        JsonObject r = new Gson().fromJson("{\"testScore\":" + score + ",\"skinAreaRank\":70,\"measureTime\":\"2026-12-0" + (score % 9 + 1)
                + " 09:00:00\",\"scoreDataList\":[{\"itemtype\":1,\"partName\":\"前额\",\"waterOilScore\":80,\"fineLinesScore\":70,\"poreScore\":60,"
                + "\"splashScore\":90,\"sensitiveScore\":85}],\"tagList\":[{\"tagId\":2,\"tagName\":\"控油\",\"tagType\":\"SKINPROBLEM\"}]}", JsonObject.class);
        return r;
    }

    @Test
    public void tagContentShownFromServer() throws Exception {
        TagItem tag = new TagItem("控油");
        tag.setTagIds(Arrays.asList(2));
        com.calsalio.cbeauty.fragment.skin.SkinTagFragment f = com.calsalio.cbeauty.fragment.skin.SkinTagFragment.newInstance(tag);
        // The fragment is hosted in a bare FragmentActivity and added with commitNow, so its view
        // exists on the next line.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        LinearListView right = f.getView().findViewById(R.id.rightListView);
        // The right list fills only after the server answers for tag 2.
        Await.until(() -> right.getChildCount() > 0);
        String shown = texts(f.getView());
        assertTrue(shown, shown.contains("控油课程1") && shown.contains("控油指南2") && shown.contains("推荐设备"));
        click(f.getView(), "控油指南2");   // a guide opens its article, which can be favourited
        next(NewsDetailsActivity.class).findViewById(R.id.news_details_favorite).performClick();
        // The server stores the favourite for u1 under id 207.
        Await.until(() -> home.favoritesOf("u1").contains(207));
    }

    @Test
    public void dragReordersTags() throws Exception {
        ArrayList<TagItem> mine = new ArrayList<>();
        for (String n : new String[]{"补水", "控油", "祛痘"}) mine.add(new TagItem(n));
        // got is a one-slot array so the event handler can hand the event back. The listener is
        // registered before the screen opens and unregistered in finally, so it cannot outlive the
        // test.
        final SkinTagOperationEvent[] got = new SkinTagOperationEvent[1];
        Object listener = new TagListener(got);
        EventBus.getDefault().register(listener);
        try {
            SkinTagsActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), mine);
            SkinTagsActivity tags = next(SkinTagsActivity.class);
            GridView grid = tags.findViewById(R.id.userGridView);
            // Measures and lays out the grid at 720x600 by hand; it runs again after each change
            // so the cells reflect the adapter.
            Runnable frame = () -> {
                grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 720, 600);
            };
            frame.run();
            assertEquals("补水", ((TextView) grid.getChildAt(0).findViewById(R.id.channel_text_item)).getText().toString());
            // The title bar's height is 50 dp plus its own top padding.
            assertEquals(com.calsalio.cbeauty.common.util.DensityUtil.dip2px(tags, 50) + tags.titleBar2.getPaddingTop(), tags.titleBar2.getLayoutParams().height);
            // The editor button switches to edit mode and relabels itself 完成 (done).
            tags.findViewById(R.id.my_editor).performClick();
            assertEquals("完成", ((TextView) tags.findViewById(R.id.my_editor)).getText().toString());
            // A long press on the first cell, 补水, picks it up for dragging.
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
            View target = grid.getChildAt(2);
            // The drop point is the centre of the third cell.
            float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
            grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
            frame.run();// a frame while the finger holds the tag there: its cell is blank
            grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            frame.run();
            // After the drop, 补水 sits third.
            assertEquals("补水", ((TextView) grid.getChildAt(2).findViewById(R.id.channel_text_item)).getText().toString());
            // Back closes the screen and publishes the new order; idling lets EventBus deliver it
            // to onEventMainThread.
            tags.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
            assertEquals("[0:控油, 0:祛痘, 0:补水]", got[0].getTagItems().toString());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /**
     * Public with a public onEventMainThread method, so EventBus can find the handler by its name
     * and call it on the main thread.
     */
    public static class TagListener {
        final SkinTagOperationEvent[] got;
        TagListener(SkinTagOperationEvent[] got) { this.got = got; }
        public void onEventMainThread(SkinTagOperationEvent e) { got[0] = e; }
    }

    @Test
    public void moreContentOfTagIsPaged() throws Exception {
        TagItem tag = new TagItem("补水");
        tag.setTagIds(Arrays.asList(1));
        SkinTagMoreActivity more = open(SkinTagMoreActivity.class, new Intent().putExtra("tag", tag));
        PullToRefreshBase<GridView> grid = more.findViewById(R.id.more_recommend_grid);
        // The first page holds 10 items.
        Await.until(() -> grid.getRefreshableView().getAdapter() != null && grid.getRefreshableView().getAdapter().getCount() == 10);
        pullUp(grid);
        // Pulling up loads the next page, 2 more items, for 12.
        Await.until(() -> grid.getRefreshableView().getAdapter().getCount() == 12);
    }

    @Test
    public void skinDetailsShowsTwoTabs() throws Exception {
        home.addRecord("u1", record(86));
        DeviceUsers.Result<String> saved = new DeviceUsers.Result<>();
        // The answer is saved before the screen opens, and get blocks until the server has
        // replied.
        CBeautyQuestionApi.saveQuestion(saved, "[{\"typeId\":2,\"did\":23}]");// 敏感, shared as Base64 with a '+'
        saved.get();
        SkinShare share = new SkinShare();
        share.setTestScore(86);
        // start takes a throwaway Activity; next then returns the SkinDetailsActivity it launched.
        SkinDetailsActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), share, false);
        SkinDetailsActivity details = next(SkinDetailsActivity.class);
        Await.until(() -> texts(details.getWindow().getDecorView()).contains("86"));
        String shown = texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("皮肤体检") && shown.contains("皮肤类型") && shown.contains("前额"));
        assertEquals(40, find(details.getWindow().getDecorView(), "皮肤体检").getPaddingBottom());// the padding set after the tabs, clear of the indicator

        details.getTitleBar().getRightLayout().getChildAt(0).performClick();// share
        CommonShareWebpage page = (CommonShareWebpage) next(ShareReceiveActivity.class).getIntent().getSerializableExtra("commonShareBaseBean");
        String data = android.net.Uri.parse(page.getWebpageUrl()).getQueryParameter("data");
        // The share URL carries the record as Base64 JSON in its data parameter. Decoded with
        // NO_WRAP, it must end with skinType 敏感 from the saved answer and skinAreaRank 70 from the
        // record.
        assertTrue(data, new String(android.util.Base64.decode(data, android.util.Base64.NO_WRAP), "UTF-8").endsWith("\"skinType\":\"敏感\",\"skinAreaRank\":70}"));
    }

    @Test
    public void skinDetailsShowAFullFaceTestsPartScores() throws Exception {
        SkinCheckResultModelForUpload test = new SkinCheckResultModelForUpload();
        ArrayList<PartWaterOilModel> parts = new ArrayList<>();
        // Five parts with water 25 and oil 10; only part 0 gets a non-zero elasticity, 7.
        for (int i = 0; i < 5; i++) {
            PartWaterOilModel part = new PartWaterOilModel();
            part.setPart(String.valueOf(i));
            part.setWater("25");
            part.setOil("10");
            part.setElasticity(i == 0 ? "7" : "0");
            parts.add(part);
        }
        test.setMeasureRec(parts);
        test.setAvgWater("25");
        test.setAvgOil("10");
        test.setAvgElasticity("1.2");
        test.setMeasureTime("2026-12-01 09:00:00");
        DeviceUsers.Result<SkinAnalysisDataListModel> sent = new DeviceUsers.Result<>();
        // get blocks until the upload is stored, so the details screen finds it.
        CBeautyDeviceApi.addSkinMeasure(sent, test);
        sent.get();
        SkinDetailsActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), new SkinShare(), false);
        SkinDetailsActivity details = next(SkinDetailsActivity.class);
        Await.until(() -> texts(details.getWindow().getDecorView()).contains("前额|60|70|"));
        String shown = texts(details.getWindow().getDecorView());
        // Only 前额, the part with elasticity, has a second score before the -- placeholders; 左脸颊
        // shows -- right after 60.
        assertTrue(shown, shown.contains("前额|60|70|--|--|--|") && shown.contains("左脸颊|60|--|"));
    }

    @Test
    public void articlesListOpenFavouriteAndUnfavourite() throws Exception {
        NewsActivity list = open(NewsActivity.class, new Intent().putExtra("news_typeId", 2));
        PullToRefreshBase<GridView> grid = list.findViewById(R.id.news_grid);
        // Type 2 lists 10 articles on the first page, and a pull-up adds 2 more.
        Await.until(() -> grid.getRefreshableView().getAdapter().getCount() == 10);
        pullUp(grid);
        Await.until(() -> grid.getRefreshableView().getAdapter().getCount() == 12);
        // The second item opens article 202, checked in the favourites below.
        shadowOf(grid.getRefreshableView()).performItemClick(1);
        NewsDetailsActivity article = next(NewsDetailsActivity.class);
        View star = article.findViewById(R.id.news_details_favorite);
        star.performClick();
        // The star turns selected once the server accepts the favourite.
        Await.until(() -> star.isSelected());
        assertTrue(home.favoritesOf("u1").contains(202));

        CollectionActivity mine = open(CollectionActivity.class, new Intent());
        PullToRefreshBase<ListView> rows = mine.findViewById(R.id.collection_list);
        // The list wraps its adapter for header views, so the row count is read from the wrapped
        // adapter.
        android.widget.ListAdapter shown = ((android.widget.HeaderViewListAdapter) rows.getRefreshableView().getAdapter()).getWrappedAdapter();
        Await.until(() -> shown.getCount() == 1);
        // The row is built from the adapter and laid out by hand at 720x200, since it is not on
        // screen.
        SlideView row = (SlideView) shown.getView(0, null, rows.getRefreshableView());
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 720, 200);
        // The down passes through onInterceptTouchEvent so the row takes the gesture; moving from
        // x 600 to 100 swipes 500 px left and shows the delete holder.
        row.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 50, 0));   // swipe left
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 50, 0));
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 50, 0));
        row.findViewById(R.id.holder).performClick();
        Await.until(() -> home.favoritesOf("u1").isEmpty());
    }

    @Test
    public void favouriteNeedsLogin() throws Exception {
        // With no auth model the user is signed out, so tapping the star leads to LoginActivity.
        com.calsalio.common.business.manager.TokenManager.getInstance().setAuthModel(null);
        NewsDetailsActivity article = open(NewsDetailsActivity.class, new Intent().putExtra("url", cloud.base()));
        article.findViewById(R.id.news_details_favorite).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void beautyQuizRightAndWrong() throws Exception {
        ChallengeActivity quiz = open(ChallengeActivity.class, new Intent());
        ListView options = quiz.findViewById(R.id.challenge_lv);
        Await.until(() -> options.getAdapter() != null && options.getAdapter().getCount() > 3);
        // Index 0 is unused; pick 1 is the wrong option and pick 2 the right one, and both dialogs
        // explain with 温水.
        String[] expect = {null, "回答错误", "回答正确"};
        for (int pick = 1; pick <= 2; pick++) {
            shadowOf(options).performItemClick(pick);
            quiz.findViewById(R.id.challenge_item_bottom_submit).performClick();
            View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(dialog).contains(expect[pick]));
            assertTrue(texts(dialog).contains("温水"));
            assertTrue(((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getBackground() != null);// readable over the list
        }
    }

    /** Answers every question of the details screen with the given option (1 first). */
    static void answerAll(QuestionDetailsActivity q, int option) throws Exception {
        LinearListView list = q.findViewById(R.id.question_details_lv);
        // Waits for more than one option row before tapping.
        Await.until(() -> list.getChildCount() > 1);
        // The options must be stacked vertically.
        assertEquals(android.widget.LinearLayout.VERTICAL, list.getOrientation());
        int before = 0;
        // Taps the same option until the details screen finishes or starts another screen; the
        // counter stops the loop after 11 taps, so a screen that never moves on cannot hang the
        // test.
        while (!q.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            list.getChildAt(option).performClick();
            if (++before > 10) break;
        }
    }

    @Test
    public void quickQuestionnaireSaved() throws Exception {
        QuestionActivity entry = open(QuestionActivity.class, new Intent());
        entry.findViewById(R.id.question_quick_rl).performClick();
        // Option 3 on every question gives the result 油性 (oily).
        answerAll(next(QuestionDetailsActivity.class), 3);
        QuestionCompleteActivity done = next(QuestionCompleteActivity.class);
        Await.until(() -> texts(done.getWindow().getDecorView()).contains("油性"));
        done.findViewById(R.id.question_complete_btn).performClick();
        Await.until(() -> home.answersOf("u1").size() == 2);
        // Answers are keyed by questionnaire type: type 1 holds 13 and type 2 holds 23.
        assertEquals(Integer.valueOf(13), home.answersOf("u1").get(1));
        assertEquals(Integer.valueOf(23), home.answersOf("u1").get(2));
    }

    @Test
    public void questionnaireTitleNotClipped() {
        TextView title = open(QuestionActivity.class, new Intent()).getTitleBar().getTitleTextButton();
        ShadowLooper.idleMainLooper();
        Rect shown = new Rect();
        // The visible rect must cover the title's full height, so no part of it is clipped.
        assertTrue(title.getGlobalVisibleRect(shown) && shown.height() == title.getHeight());
    }

    @Test
    public void deepQuestionnaireStepsThenResultRedoAndUpdate() throws Exception {
        QuestionActivity entry = open(QuestionActivity.class, new Intent());
        entry.findViewById(R.id.question_deep_rl).performClick();
        QuestionStartActivity start = next(QuestionStartActivity.class);
        // The deep questionnaire starts with the 干性/油性 (dry/oily) type.
        Await.until(() -> "干性/油性".equals(((TextView) start.findViewById(R.id.question_start_name)).getText().toString()));
        start.findViewById(R.id.question_start_btn).performClick();
        answerAll(next(QuestionDetailsActivity.class), 1);
        QuestionCompleteActivity step1 = next(QuestionCompleteActivity.class);
        Await.until(() -> texts(step1.getWindow().getDecorView()).contains("干性"));
        step1.findViewById(R.id.question_complete_btn).performClick();   // continue with the next type
        // Option 2 on the second type gives 轻度敏感 (mildly sensitive).
        answerAll(next(QuestionDetailsActivity.class), 2);
        QuestionCompleteActivity step2 = next(QuestionCompleteActivity.class);
        Await.until(() -> texts(step2.getWindow().getDecorView()).contains("轻度敏感"));
        step2.findViewById(R.id.question_complete_btn).performClick();   // save all
        Await.until(() -> home.answersOf("u1").size() == 2);
        // Type 1 is stored as 11 after the all-first-option answers.
        assertEquals(Integer.valueOf(11), home.answersOf("u1").get(1));

        QuestionResultActivity results = open(QuestionResultActivity.class, new Intent());
        LinearListView rows = results.findViewById(R.id.question_result_lv);
        Await.until(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows).contains("干性"));
        rows.getChildAt(0).performClick();
        // Picking 油性 in the first row's dialog and saving moves type 1 from 11 to 13.
        shadowOf(findDialogList()).performItemClick(3);                     // 油性
        results.titleBar2.getRightLayout().performClick();              // save
        Await.until(() -> home.answersOf("u1").get(1) == 13);
        results = open(QuestionResultActivity.class, new Intent());
        LinearListView again = results.findViewById(R.id.question_result_lv);
        Await.until(() -> again.getChildCount() == 2);
        again.getChildAt(1).performClick();
        // Option 0 in the second row's dialog redoes that type, reopening the start screen on
        // 耐受/敏感.
        shadowOf(findDialogList()).performItemClick(0);                 // redo this type
        QuestionStartActivity redo = next(QuestionStartActivity.class);
        Await.until(() -> "耐受/敏感".equals(((TextView) redo.findViewById(R.id.question_start_name)).getText().toString()));
    }

    /**
     * Returns the answer list inside the most recent dialog.
     */
    static ListView findDialogList() {
        View d = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return d.findViewById(R.id.question_result_dialog_lv);
    }

    @Test
    public void mySkinRecordShown() throws Exception {
        // Seeds a home record with score 72 and one skin measure, so the chart shows two rows.
        home.addRecord("u1", record(72));
        cloud.area(SkinEndpoints.class).records.put("u1", new java.util.ArrayList<>(Arrays.asList(new Gson().fromJson(
                "{\"kind\":\"skin\",\"avgWater\":80,\"avgElasticity\":90,\"measureTime\":\"2026-12-10 08:00:00\",\"measureRec\":[]}", JsonObject.class))));
        MySkinActivity skin = open(MySkinActivity.class, new Intent().putExtra(MySkinActivity.SKIN_TYPE_KEY, "油性"));
        LinearListView chart = skin.findViewById(R.id.statistics_analysis_chart_listView);
        Await.until(() -> chart.getChildCount() == 2);
        assertTrue(texts(chart).contains("72") && texts(chart).contains("85"));
        // After idling, the tabs' ViewPager must have a non-zero height.
        ShadowLooper.idleMainLooper();
        assertTrue(((ViewSlidingSmoothFixTab) skin.findViewById(R.id.skin_details_tabs)).getViewPager().getHeight() > 0);
    }

    @Test
    public void myFashionGuideFromChosenStyle() throws Exception {
        MyFashionGuideActivity guide = open(MyFashionGuideActivity.class, new Intent());
        View decor = guide.getWindow().getDecorView();
        Await.until(() -> find(decor, "自然") != null);
        // Climbs from the 自然 label to the ancestor that also holds the guide list and the confirm
        // button.
        View makeup = find(decor, "自然");
        while (makeup.findViewById(R.id.my_makeup_lv) == null) makeup = (View) makeup.getParent();
        click(makeup, "自然");
        makeup.findViewById(R.id.tv_make_sure).performClick();
        // The server stores one chosen style for u1 under key "2".
        Await.until(() -> home.stylesOf("u1", "2").size() == 1);
        CustomListView guides = makeup.findViewById(R.id.my_makeup_lv);
        Await.until(() -> guides.getAdapter() != null && guides.getAdapter().getCount() > 0);
        // The first row is built from the adapter to read its text.
        assertTrue(texts(guides.getAdapter().getView(0, null, guides)).contains("秋冬妆容的三个要点"));
        assertTrue(guides.isShown());
    }

    @Test
    public void tagsPageOpensWithoutChosenTags() throws Exception {
        // Opening with null chosen tags must still fill the grid of offered tags.
        SkinTagsActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), null);
        SkinTagsActivity tags = next(SkinTagsActivity.class);
        GridView offered = tags.findViewById(R.id.otherGridView);
        Await.until(() -> offered.getAdapter() != null && offered.getAdapter().getCount() > 0);
    }

    @Test
    public void tappingTheQuizFooterRowKeepsTheQuiz() throws Exception {
        ChallengeActivity quiz = open(ChallengeActivity.class, new Intent());
        ListView options = quiz.findViewById(R.id.challenge_lv);
        Await.until(() -> options.getAdapter() != null && options.getAdapter().getCount() > 3);
        // The last position is the submit footer; tapping it must not spoil the quiz, so option 2
        // then still submits as correct.
        shadowOf(options).performItemClick(options.getAdapter().getCount() - 1);   // the submit footer
        shadowOf(options).performItemClick(2);
        quiz.findViewById(R.id.challenge_item_bottom_submit).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("回答正确"));
    }

    @Test
    public void topViewShowsScoresAgainAfterItIsReattached() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = host.findViewById(android.R.id.content);
        HomeTopView top = new HomeTopView(host);
        content.addView(top);
        // Removing and re-adding the view mimics a cached page view leaving its container and
        // coming back.
        content.removeView(top);   // as the home page's cached view leaves its container
        content.addView(top);
        // updateResult after reattaching must still fill skinLayout with its five children.
        top.updateResult(new SkinTestResult(0));
        assertEquals(5, ((ViewGroup) top.findViewById(R.id.skinLayout)).getChildCount());
    }
}
