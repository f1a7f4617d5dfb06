/*
 * Shows a paged grid of skin plans and guides for one tag, with pull-down to reload and pull-up to
 * fetch the next page. The page field is the page sent with each request. loadPlans takes 0 for a
 * reload, which clears the list before the new items are added, and takes the page number for
 * later pages. Each response replaces moreData, whose pager total limits pull-up. Taps open a
 * course or an article depending on the item's type, and the adapter shows a play icon only on
 * plan items.
 */
package com.calsalio.cbeauty.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.course.CoursePeriodDetailActivity;
import com.calsalio.cbeauty.activity.course.CourseSingleDetailActivity;
import com.calsalio.cbeauty.activity.news.NewsDetailsActivity;
import com.calsalio.cbeauty.api.CBeautyHomeApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.model.news.ListItemBean;
import com.calsalio.cbeauty.model.skin.GuidePlanData;
import com.calsalio.cbeauty.model.skin.GuidePlanMoreDate;
import com.calsalio.cbeauty.model.skin.TagItem;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshGridView;
import com.calsalio.common.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SkinTagMoreActivity extends BaseCbueatyActivity {

    private static final String TAG_KEY = "tag";
    /**
     * Set in initView; initListener and loadPlans use it, so initView must run first.
     */
    PullToRefreshGridView gridView;
    MoreRecommendAdaper adapter;
    List<GuidePlanData> planList;
    GuidePlanMoreDate moreData;
    EmptyView emptyView;
    /**
     * One-based page sent to the server. loadPlans reads this field, not its argument, to choose
     * the page.
     */
    int page = 1;
    private TagItem tagItem;

    public static void start(Context context, TagItem tag) {
        Intent intent = new Intent(context, SkinTagMoreActivity.class);
        intent.putExtra(TAG_KEY, tag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_skin_tag_more_layout);
        addStatusBarPadding(false);
    }

    @Override
    protected void initView() {
        getTitleBar().setTitleText(getString(R.string.look_more));
        getTitleBar().showBackButton();
        gridView = (PullToRefreshGridView) findViewById(R.id.more_recommend_grid);
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setContentView(gridView);
        // The error view calls loadPlans with 0 by name, and that method must exist on this
        // activity.
        emptyView.setErrorClickListener(this, "loadPlans", 0);
        gridView.getRefreshableView().setSelector(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
    }


    @Override
    protected void initData() {
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resets to the first page; 0 tells loadPlans to clear the old items when new ones
                // arrive.
                page = 1;
                loadPlans(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (moreData == null) {
                    return;
                }
                // For example, with 3 total pages and page 2, page becomes 3 and is loaded. At
                // page 3 a toast is shown and the refresh indicator is stopped instead.
                int totalPage = moreData.getPager().getTotalPages();
                if (page < totalPage) {
                    page++;
                    loadPlans(page);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.plan_no_more_data));
                    gridView.onRefreshComplete();
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GuidePlanData data = planList.get(position);
                if ("SKINPLAN".equalsIgnoreCase(data.getDateType())) {
                    // Only periods 2 and 1 open a course screen; any other period does nothing on
                    // tap.
                    if (data.getPeriod() == 2) {
                        CourseSingleDetailActivity.start(context, data.getDataId(), data.getName(), "HET_BEAUTY_MAIN_ACTIVITY");
                    } else if (data.getPeriod() == 1) {
                        CoursePeriodDetailActivity.start(context, data.getDataId(), data.getName(), "HET_BEAUTY_MAIN_ACTIVITY");
                    }
                } else if ("SKINGUIDE".equalsIgnoreCase(data.getDateType())) {
                    // Guides open as news articles built from the plan's id, image and abstract.
                    ListItemBean bean = new ListItemBean(data.getDataId(), data.getImageUrl(), false, data.getAbstracts());
                    NewsDetailsActivity.start(context, bean, true);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        tagItem = (TagItem) getIntent().getSerializableExtra(TAG_KEY);
        moreData = new GuidePlanMoreDate();
        planList = new ArrayList<>();
        // The adapter holds planList itself, so the clear and addAll calls in loadPlans are what
        // it displays after notifyDataSetChanged.
        adapter = new MoreRecommendAdaper(this, planList);
        gridView.getRefreshableView().setAdapter(adapter);
        page = 1;
        loadPlans(0);
    }

    private void loadPlans(final Integer pageIndex) {
        if (!gridView.isRefreshing()) {
            // During a pull gesture the list's own refresh indicator is showing, so the full
            // loading view is used only for the first load and retries.
            emptyView.showLoading();
        }
        CBeautyHomeApi.getPlanGuidesMore(new ICallback<GuidePlanMoreDate>() {
            @Override
            public void onSuccess(GuidePlanMoreDate data, int id) {
                LogUtils.i("我的计划推荐数据成功返回" + data);
                moreData = data;
                // An empty or null list shows the empty view even for a later page, hiding items
                // that were already loaded.
                if (data.getList() != null && data.getList().size() > 0) {
                    if (pageIndex == 0) {
                        planList.clear();
                    }

                    // With id -100, a later page's items are not appended and the refresh is not
                    // completed; a reload with pageIndex 0 still shows its items.
                    if (pageIndex == 0 || id != -100) {
                        planList.addAll(data.getList());
                        adapter.notifyDataSetChanged();
                        emptyView.showContent();
                    }
                } else {
                    emptyView.showEmpty();
                }
                if (id != -100) {
                    gridView.onRefreshComplete();
                    // After a later page with fewer than 2 items, the inner grid is scrolled by -1
                    // pixel vertically.
                    if (pageIndex != 0 && data.getList() != null && data.getList().size() < 2) {
                        GridView gridView = SkinTagMoreActivity.this.gridView.getRefreshableView();
                        gridView.scrollBy(0, -1);
                    }
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                // Undoes the page++ from pull-up; a failed first-page load leaves page at 1.
                if (pageIndex != 0) {
                    page--;
                }
                emptyView.showError();
                gridView.onRefreshComplete();
            }
        }, tagItem == null ? " " : GsonUtil.getGson().toJson(tagItem.getTagIds()), String.valueOf(10), String.valueOf(page));
    }


    /**
     * Binds image, title and abstract for each plan and toggles the play icon by the item's type.
     */
    class MoreRecommendAdaper extends HelperAdapter<GuidePlanData> {

        public MoreRecommendAdaper(Context context, List<GuidePlanData> dataList) {
            super(dataList, context, R.layout.home_tag_item_content);
        }

        @Override
        public void convert(HelperHolder holder, int position, GuidePlanData data) {
            holder.setImageUrl(R.id.tag_item_img, data.getImageUrl())
                    .setText(R.id.tag_item_title, data.getName())
                    .setText(R.id.tag_item_abstract, data.getAbstracts());
            // The type is compared case-insensitively, the same way the tap handler chooses what
            // to open.
            if ("SKINPLAN".equalsIgnoreCase(data.getDateType())) {
                holder.getView(R.id.tag_item_play).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tag_item_play).setVisibility(View.GONE);
            }
        }
    }

}
