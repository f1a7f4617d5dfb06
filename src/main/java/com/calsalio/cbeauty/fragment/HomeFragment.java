/*
 * Builds the home screen: a top view with weather and the skin test result, a three-entry function
 * menu, and a sliding tab strip of skin tags. Each tag tab holds a SkinTagFragment, and a leading
 * "all" tab covers every tag id. Tag data flows from CBeautyHomeApi.getSkinTestResult into
 * updateTagTabs, which rebuilds the tabs only when the tag list's string form changes.
 * Pull-to-refresh either reloads everything or resubmits tag ids, depending on submitTag. EventBus
 * events for login, logout, city choice, tag edits and new skin tests drive the reloads.
 */
package com.calsalio.cbeauty.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.home.SkinTagsActivity;
import com.calsalio.cbeauty.activity.news.ChallengeActivity;
import com.calsalio.cbeauty.activity.news.NewsActivity;
import com.calsalio.cbeauty.api.CBeautyHomeApi;
import com.calsalio.cbeauty.base.BaseFragment;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearGrideView;
import com.calsalio.cbeauty.common.widget.sliding.FragmentSlidingTab;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.fragment.skin.SkinTagFragment;
import com.calsalio.cbeauty.model.MenuItem;
import com.calsalio.cbeauty.model.event.SelectCityEvent;
import com.calsalio.cbeauty.model.event.SkinTagOperationEvent;
import com.calsalio.cbeauty.model.event.SkinTagRefreshEvent;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.SkinTestResult;
import com.calsalio.cbeauty.model.skin.TagItem;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.home.HomeTopView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    PullToRefreshScrollView refreshLayout;

    HomeTopView topView;

    private LinearLayout tagContainer;


    private TextView titleMsgView;

    OnFragmentScrollInteractionListener scrollInteractionListener;

    ListenerScrollView scrollView;

    /**
     * Stays true until the first successful tag response, so the full-screen loading and error
     * states of emptyView appear only before any content has been shown.
     */
    boolean firstLoad = true;
    private LinearGrideView functionLayout;
    FragmentSlidingTab slidingTab;
    private View moreTagView;

    /**
     * Holds the tag list last applied to the tabs. It is set to null in onDetach, which is why the
     * success callback in requestTags checks it before doing any work.
     */
    ArrayList<TagItem> tagItems = new ArrayList<>();

    /**
     * Tracks the last tag submission; pull-to-refresh reads it to choose between a full reload and
     * a resubmit.
     */
    enum SubmitTag {
        NORAML,
        LOADING,
        SUCCESS,
        FAILE
    }

    EmptyView emptyView;

    /**
     * The host activity receives the inner scroll view's scrollY on every scroll change, always
     * with 1 as the first argument.
     */
    public interface OnFragmentScrollInteractionListener {
        void onScroll(int y, int scrollY);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            scrollInteractionListener = (OnFragmentScrollInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentScrollInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already true when the base onCreate
        // runs.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Nulls tagItems and slidingTab after clearing them, so a late tag response that reaches
        // onSuccess returns early instead of touching released views.
        super.onDetach();
        tagItems.clear();
        tagItems = null;
        scrollInteractionListener = null;
        slidingTab.clearTabs();
        slidingTab = null;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View mainView) {
        refreshLayout = (PullToRefreshScrollView) findView(R.id.refresh_layout);
        topView = (HomeTopView) findView(R.id.top_view);
        tagContainer = (LinearLayout) findView(R.id.tas_Layout);
        functionLayout = (LinearGrideView) findView(R.id.function_Layout);
        // initTabs must run before setTitleMsgView because titleMsgView is only assigned inside
        // initTabs.
        initFunctionMenu();
        initTabs();
        topView.setTitleMsgView(titleMsgView);
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setContentView(tagContainer);
        // EmptyView calls refreshAll() on this fragment by name
        emptyView.setErrorClickListener(this, "refreshAll");
        emptyView.setEmptyClickListener(this, "refreshAll");
    }

    private void initTabs() {
        // Clears the container first, then adds the skin message header followed by the tab strip,
        // so the header always sits above the tabs.
        tagContainer.removeAllViews();
        View msgView = layoutInflater.inflate(R.layout.home_skin_msg, null);
        titleMsgView = (TextView) findChildView(msgView, R.id.title_msg);
        tagContainer.addView(msgView);
        slidingTab = new FragmentSlidingTab(context, this);
        slidingTab.setTabTextColor(getResources().getColor(R.color.textcolor_33));
        slidingTab.setTabSelectColor(getResources().getColor(R.color.white_fe));
        slidingTab.setTabBackgroundResource(R.drawable.channel_tab_bg);
        slidingTab.setTabTextSize(15);
        moreTagView = layoutInflater.inflate(R.layout.home_tag_more, null);
        slidingTab.setMoreLayout(moreTagView);
        // The tab pager is given the pull-to-refresh layout's inner scroll view as its parent
        // scroll view.
        slidingTab.getViewPager().setParentScrollView(refreshLayout.getRefreshableView());
        slidingTab.setContainerPadding(0, DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5));
        tagContainer.addView(slidingTab);
    }

    @Override
    public void initData() {
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.getRefreshableView().setScrollListener(scrollViewListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        scrollView = refreshLayout.getRefreshableView();
        moreTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkinTagsActivity.start(context, tagItems);
            }
        });
        functionLayout.setOnItemClickListener(new LinearGrideView.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, Object item, int position, int row, int col) {
                // Ids come from initFunctionMenu: 0 opens NewsActivity with 2, 1 opens it with 3,
                // 2 opens ChallengeActivity; any other id does nothing.
                switch (((MenuItem) item).getId()) {
                    case 0:
                        NewsActivity.start(context, 2);
                        break;
                    case 1:
                        NewsActivity.start(context, 3);
                        break;
                    case 2:
                        openActivity(ChallengeActivity.class);
                        break;
                }
            }
        });
    }

    @Override
    public void initListener() {
        topView.refresh();
        requestTags();
    }

    /**
     * Called by pull-down refresh and, by name, by the EmptyView error and empty buttons. It
     * reloads only the weather in the top view, not a full topView.refresh.
     */
    final void refreshAll() {
        topView.loadWeather();
        requestTags();
    }

    private void requestTags() {
        if (firstLoad) {
            emptyView.showLoading();
        }
        CBeautyHomeApi.getSkinTestResult(new ICallback<SkinTestResult>() {
            @Override
            public void onSuccess(SkinTestResult result, int id) {
                if (tagItems == null || slidingTab == null) {
                    return;
                }
                // A callback id of -100 leaves the refresh indicator untouched and skips posting
                // SkinTagRefreshEvent.
                if (id != -100) {
                    refreshLayout.onRefreshComplete();
                }
                topView.updateResult(result);
                ArrayList<TagItem> items = result.getTagList();
                if (items == null) {
                    items = new ArrayList<>();
                }
                // Tabs are rebuilt when logged in, or when no tags have been applied yet. A
                // logged-out user with a non-empty local tag list therefore keeps that list across
                // reloads.
                if (LoginManager.isLoggedIn() || tagItems.isEmpty()) {
                    int currentTab = slidingTab.getViewPager().getCurrentItem();
                    updateTagTabs(items, currentTab, true);
                    if (id != -100) {
                        EventBus.getDefault().post(new SkinTagRefreshEvent());
                    }
                }
                firstLoad = false;
                emptyView.showContent();
            }

            @Override
            public void onFailure(int errCode, String errmsg, int id) {
                refreshLayout.onRefreshComplete();
                // After the first success, failures keep the existing content and only stop the
                // refresh indicator.
                if (firstLoad) {
                    emptyView.showError();
                }
            }
        });
    }

    /**
     * Index range is 0 to items.size() inclusive because tab 0 is the extra "all" tab; for
     * example, 3 tags give 4 tabs with valid indexes 0 to 3. An out-of-range index leaves the
     * selection unchanged.
     */
    private void updateTagTabs(ArrayList<TagItem> items, int curentIndex, boolean isApi) {
        LogUtils.i("curentIndex:" + curentIndex);
        // Equality is judged by comparing toString() output, so an identical non-empty list only
        // reselects the tab and keeps the existing fragments.
        if (!items.isEmpty() && items.toString().equals(tagItems.toString())) {
            LogUtils.i("no data change!!!");
            if (curentIndex >= 0 && curentIndex < items.size() + 1) {
                slidingTab.setSelectTabItem(curentIndex);
            }
            return;
        }
        // A list from the API that replaces existing tags selects tab 1, the first tag tab,
        // regardless of the caller's index.
        if (isApi && !tagItems.isEmpty()) {
            curentIndex = 1;
        }
        slidingTab.clearTabs();
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        List<Integer> tagIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            TagItem item = items.get(i);
            // A tag with an empty name gets no tab, and its id is left out of the "all" tab.
            if (!StringUtil.isEmpty(item.getTagName())) {

                // Each kept tag's own fragment filters on its single id, while tagIds gathers
                // every kept id for the "all" tab. For example, tags A(5) and B(7) give titles
                // [all, A, B], and the all tab uses ids [5, 7].
                tagIds.add(item.getTagId());
                List<Integer> list = new ArrayList<>();
                list.add(item.getTagId());
                item.setTagIds(list);
                item.setData(i, StringUtil.isEmpty(item.getTagName()) ? getString(R.string.un_kown) : item.getTagName(), i);
                titles.add(StringUtil.isEmpty(item.getTagName()) ? getString(R.string.un_kown) : item.getTagName());
                fragments.add(SkinTagFragment.newInstance(item));
            }
        }
        // tagItems now refers to the caller's list itself, including any unnamed items that
        // received no tab.
        tagItems = items;
        titles.add(0, getString(R.string.tag_all));
        TagItem item = new TagItem(getString(R.string.tag_all));
        item.setTagIds(tagIds);
        fragments.add(0, SkinTagFragment.newInstance(item));
        slidingTab.setTabs(titles, fragments);
        slidingTab.setTabPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 2));
        if (curentIndex >= 0 && curentIndex < items.size() + 1) {
            slidingTab.setSelectTabItem(curentIndex);
        }
    }


    /**
     * Binds each MenuItem's background, label and icon into the home_function_item layout.
     */
    private class FunctionAdapter extends HelperAdapter<MenuItem> {
        public FunctionAdapter(Context context) {
            super(context, R.layout.home_function_item);
        }

        @Override
        public void convert(HelperHolder holder, int position, MenuItem item) {
            holder.getConvertView().setBackgroundResource(item.getBg());
            holder.setText(R.id.function_name, item.getText())
                    .setImageResource(R.id.function_icon, item.getIconId());
        }
    }

    private void initFunctionMenu() {
        FunctionAdapter adapter = new FunctionAdapter(context);
        List<MenuItem> items = new ArrayList<>();
        // The first argument of each MenuItem is the id that the click switch in initData
        // dispatches on.
        items.add(new MenuItem(0, R.mipmap.menu_fu_guide_bg, R.mipmap.menu_fu_guide, getString(R.string.fu_guide)));
        items.add(new MenuItem(1, R.mipmap.menu_fu_collocation_bg, R.mipmap.menu_fu_collocation, getString(R.string.fu_collocation)));
        items.add(new MenuItem(2, R.mipmap.menu_fu_challenge_bg, R.mipmap.menu_fu_challenge, getString(R.string.fu_challenge)));
        adapter.setData(items);
        functionLayout.setAdapter(adapter);
    }


    public void onEventMainThread(LogoutEvent event) {
        // Clearing tagItems makes the tagItems.isEmpty() branch in requestTags rebuild the tabs
        // for the now logged-out user. The room data is also cleared and the top view refreshed.
        LogUtils.i("==LogoutEvent==");
        slidingTab.setSelectTabItem(0);
        tagItems.clear();
        RoomManager.getInstance().clearAll();
        topView.refresh();
        requestTags();
    }

    public void onEventMainThread(RefreshTokenErrorEvent event) {
    }

    public void onEventMainThread(LoginEvent event) {
        // Room fetch results are not used here; both callbacks are empty.
        RoomManager.getInstance().fetchRooms(new ICallback<List<RoomModel>>() {
            @Override
            public void onSuccess(List<RoomModel> result, int id) {

            }

            @Override
            public void onFailure(int errCode, String errmsg, int id) {

            }
        });
        // Resets to the "all" tab, then reloads; being logged in, the response rebuilds the tabs
        // if the tag list has changed.
        slidingTab.setSelectTabItem(0);
        requestTags();
    }

    public void onEventMainThread(SelectCityEvent event) {
        topView.loadWeather();
    }

    public void onEventMainThread(SkinTagOperationEvent event) {
        // Drops the cache entry keyed by the skin test result URL, then applies the edited list
        // locally and submits it.
        MyApplication.clearCache(URL.BASE_URL + "v1/app/chairdressing/skinAnalyzePower/skinTestResult");
        ArrayList<TagItem> items = event.getTagItems();
        LogUtils.e(event.getPosition() + "==tagItems=====" + items.toString());
        // event position plus one turns a tag position into a tab index, because tab 0 is "all".
        // isApi is false, so that index is kept.
        updateTagTabs(items, event.getPosition() + 1, false);
        submitTagIds(items);
    }

    /**
     * Begins as NORAML, becomes LOADING during a submission, then SUCCESS or FAILE. LOADING or
     * FAILE while logged in makes the next pull resubmit instead of reload.
     */
    SubmitTag submitTag = SubmitTag.NORAML;

    private ListenerScrollView.ScrollViewListener scrollViewListener = new ListenerScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ListenerScrollView scrollView, int x, int y, int oldX, int oldY) {
            // Reads scrollY from the field assigned in initData rather than from the callback's
            // arguments.
            int mScrollY = HomeFragment.this.scrollView.getScrollY();
            if (scrollInteractionListener != null) {
                scrollInteractionListener.onScroll(1, mScrollY);
            }
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListenerScrollView> refreshListener =
            new PullToRefreshBase.OnRefreshListener2<ListenerScrollView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                    LogUtils.i("==mCurrentSubmitTag==" + submitTag.name());
                    // A full reload happens when no submission is pending or failed, or when the
                    // user is logged out; otherwise the current tagItems are resubmitted.
                    if (submitTag == SubmitTag.NORAML || submitTag == SubmitTag.SUCCESS
                            || !LoginManager.isLoggedIn()) {
                        refreshAll();
                    } else {
                        submitTagIds(tagItems);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                }
            };

    private void submitTagIds(ArrayList<TagItem> tagItems) {
        // When logged out nothing is sent and submitTag keeps its value. Both outcomes stop the
        // refresh indicator, so a pull that resubmits always ends.
        if (LoginManager.isLoggedIn()) {
            List<String> tagIds = new ArrayList<>();
            for (TagItem item : tagItems) {
                tagIds.add(String.valueOf(item.getTagId()));
            }
            submitTag = SubmitTag.LOADING;
            CBeautyHomeApi.submitTags(new ICallback<String>() {

                @Override
                public void onSuccess(String result, int id) {
                    submitTag = SubmitTag.SUCCESS;
                    refreshLayout.onRefreshComplete();
                    LogUtils.i("--submitTagIds--result--" + result);
                }

                @Override
                public void onFailure(int errCode, String errmsg, int id) {
                    submitTag = SubmitTag.FAILE;
                    refreshLayout.onRefreshComplete();
                    LogUtils.i("--onFailure----------" + errmsg);
                }
            }, tagIds);
        }
    }

    public void onEventMainThread(SkinTestSuccessEvent event) {
        // A new skin test result reloads the tags so the top view and tabs reflect it.
        requestTags();
    }
}
