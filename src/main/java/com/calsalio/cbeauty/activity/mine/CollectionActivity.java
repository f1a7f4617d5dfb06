/*
 * Shows the user's favorite news as a paged pull-to-refresh list whose rows slide open to reveal a
 * delete action. loadData drives paging: it resets or advances currentPage, requests one page of
 * PAGE_SIZE items, and its callback either replaces or extends items before handing the list to
 * the adapter. The last non-empty response is kept in newsModel so that its pager can decide
 * whether another page exists. At most one row stays slid open, tracked in openSlideView, and
 * tapping that row's container removes it at once and then asks the server to unfavorite it.
 * FavoriteEvent posts either reload the list from page one or drop the matching rows.
 */
package com.calsalio.cbeauty.activity.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.news.NewsDetailsActivity;
import com.calsalio.cbeauty.api.CBeautyNewsApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.model.event.FavoriteEvent;
import com.calsalio.cbeauty.model.news.ContentItemBean;
import com.calsalio.cbeauty.model.news.ListItemBean;
import com.calsalio.cbeauty.model.news.NewsModel;
import com.calsalio.cbeauty.model.news.TagsBean;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.slideview.SlidePullToRefreshListView;
import com.calsalio.cbeauty.widget.slideview.SlideView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class CollectionActivity extends BaseCbueatyActivity implements SlideView.OnSlideListener {

    /**
     * Number of favorites requested per page; sent with currentPage on every list request.
     */
    private static final int PAGE_SIZE = 10;
    SlidePullToRefreshListView listView;

    /**
     * Row whose slide is currently open, or null; set in onSlideStateChanged and compared in the
     * row click handler to decide whether a tap deletes that row.
     */
    SlideView openSlideView;
    EmptyView emptyView;

    /**
     * Last non-empty page response; its pager's total page count decides whether a pull-up may
     * fetch another page. It stays null until the first successful load, so pull-up loading does
     * nothing before then.
     */
    NewsModel newsModel;
    SlideAdapter adapter;

    /**
     * 1-based page of the latest request. A refresh resets it to 1, a pull-up raises it before the
     * request, and a failed pull-up lowers it again.
     */
    private int currentPage = 1;
    /**
     * Backing list of all loaded rows. It is created on the first non-empty response and handed
     * whole to the adapter after each change.
     */
    List<ContentItemBean> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so the flag is already set while the base class's onCreate
        // runs; onEventMainThread below relies on events being delivered.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        addStatusBarPadding(false);
    }

    @Override
    protected void initView() {
        titleBar2.setTitleText(getString(R.string.menu_collection));
        titleBar2.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        listView = (SlidePullToRefreshListView) findViewById(R.id.collection_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // A fully transparent selector, so tapping a row shows no highlight behind the sliding
        // content.
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        emptyView = (EmptyView) findView(R.id.empty_view);
        // emptyView switches between this list and its loading, empty and error states.
        emptyView.setContentView(listView);
        // The retry target is named by the string "loadData" with argument 0, so renaming loadData
        // or changing its signature breaks the retry without any compile error.
        emptyView.setErrorClickListener(this, "loadData", 0);
    }

    @Override
    protected void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item at the tapped position ends the click without opening the detail
                // page.
                ContentItemBean item = (ContentItemBean) parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                ListItemBean itemBean = item.getItemBean();
                NewsDetailsActivity.start(context, itemBean, false);
            }
        });
        // Pull-down maps to requestType 0 and pull-up to requestType 1 of loadData.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //Refresh pull down
                loadData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //Refresh pull up
                loadData(1);
            }
        });
    }

    @Override
    protected void initListener() {
        // The adapter must exist before loadData runs, because the callbacks write to it and check
        // whether it is empty.
        adapter = new SlideAdapter(activity);
        listView.setAdapter(adapter);
        loadData(0);
    }

    /**
     * Every row's SlideView reports here. When a different row changes state, the previously open
     * row is closed, so at most one stays open. A reported state of 2 records the row as open, and
     * the delete click later matches against it.
     */
    @Override
    public void onSlideStateChanged(View view, int visibility) {
        if (openSlideView != null && openSlideView != view) {
            openSlideView.close();
        }
        if (visibility == 2) {
            openSlideView = (SlideView) view;
        }
    }

    /**
     * Loads a page of favorite news.
     * @param requestType 0, first load or pull-down refresh; 1, pull-up load
     */
    public void loadData(final Integer requestType) {
        // Type 0 restarts from page 1. Type 1 needs a previous response, and with no pager it
        // returns silently. With currentPage already at the total, e.g. page 3 of 3, it ends the
        // refresh animation and shows a no-more-data toast. Otherwise, e.g. page 2 of 3, it
        // requests page 3.
        if (requestType == 0) {
            currentPage = 1;
        } else {
            if (newsModel == null || newsModel.getPager() == null) {
                return;
            }
            if (currentPage >= newsModel.getPager().getTotalPages()) {
                listView.onRefreshComplete();
                ToastUtil.show(context, getString(R.string.plan_no_more_data));
                return;
            }
            currentPage ++;
        }
        // The full-screen loading state appears only for loads not started by a pull gesture, such
        // as the first load or a retry, so pulling keeps the list visible.
        if (!listView.isRefreshing()) {
            emptyView.showLoading();
        }
        CBeautyNewsApi.getMyFavoriteNews(new ICallback() {
            @Override
            public void onSuccess(Object resultObj, int resultCode) {
                onNewsLoaded((NewsModel) resultObj, resultCode);
            }

            public void onNewsLoaded(NewsModel resultObj, int resultCode) {
                LogUtils.i("newsModel------>" + resultObj);
                listView.onRefreshComplete();
                // A null or empty response shows the empty state and leaves newsModel and items
                // unchanged.
                if (resultObj != null && resultObj.getList() != null && !resultObj.getList().isEmpty()) {
                    emptyView.showContent();
                    newsModel = resultObj;
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    // A refresh rebuilds items from this page alone. A pull-up appends this page
                    // after the rows already loaded, unless the result code is -100.
                    if (requestType == 0) {
                        //Refresh pull down, clear old data
                        LogUtils.d("Refresh pull down");
                        items.clear();
                        for (ListItemBean itemBean : resultObj.getList()) {
                            items.add(new ContentItemBean(itemBean));
                            adapter.replaceAll(items);
                        }
                    } else if (resultCode != -100){
                        //Refresh pull up
                        LogUtils.d("Refresh pull up");
                        for (ListItemBean itemBean : resultObj.getList()) {
                            items.add(new ContentItemBean(itemBean));
                            adapter.replaceAll(items);
                        }
                    }
                } else {
                    emptyView.showEmpty();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, int resultCode) {
                // On failure the refresh animation stops and a pull-up rolls currentPage back, so
                // the next pull-up asks for the same page; e.g. a failed request for page 3
                // returns currentPage to 2.
                listView.onRefreshComplete();
                if (requestType == 1) {
                    currentPage --;
                }
                // The error view replaces the list only when no rows are shown; existing rows stay
                // in place after a failure.
                if (adapter.isEmpty()) {
                    emptyView.showError();
                }
            }
        }, currentPage, PAGE_SIZE);
    }

    /**
     * Cancel the collection news
     * @param newsId news id
     */
    final void cancelCollect(final int newsId) {
        // Removes the favorite on the server. When called from the row click, the row has already
        // been removed from the adapter.
        CBeautyNewsApi.unfavoriteNews(new ICallback() {
            @Override
            public void onSuccess(Object resultObj, int resultCode) {
                onCancelled((String) resultObj, resultCode);
            }

            public void onCancelled(String resultObj, int resultCode) {
                LogUtils.i("s------>" + resultObj);
                // Runs only on success and removes any rows that still carry this news id.
                removeItemByNewsId(newsId);
            }

            // A failed request changes nothing here, so a row already removed by the click stays
            // removed.
            @Override
            public void onFailure(int errorNo, String strMsg, int resultCode) {

            }
        }, newsId);
    }

    /**
     * Remove the item in collection list by news id
     * @param newsId news unique id
     */
    final void removeItemByNewsId(int newsId) {
        // Iterates a copy of the adapter's list, so removing items from the adapter is safe.
        if(!adapter.isEmpty()) {
            // Every row with a matching news id is removed, not only the first. The empty state is
            // shown as soon as the adapter has no rows left.
            for (ContentItemBean item : new ArrayList<>(adapter.getDataList())) {
                if (newsId == item.getItemBean().getNewsId()) {
                    //delete that item
                    LogUtils.i("Delete");
                    adapter.remove(item);
                    if (adapter.isEmpty()) {
                        emptyView.showEmpty();
                    }
                }
            }
        }
    }

    /**
     * Formats the tags in the form: #tag1 tag2 tag3
     */
    private String formatTags(List<TagsBean> tags) {
        //#tag1 tag2 tag3
        if (tags == null || tags.isEmpty()) {
            // With no tags the result is just the "#" marker.
            return "#";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("#");
        // Null or empty tag names are skipped, and each kept name is followed by a space; e.g. the
        // names a, empty and b give "#a b ".
        for (TagsBean tag : tags) {
            if (tag.getTagName() == null || tag.getTagName().isEmpty()) {
                continue;
            }
            builder.append(tag.getTagName() + " ");
        }
        return builder.toString();
    }

    /**
     * Builds each row itself in getView rather than through convert. It wraps the inflated item
     * layout in a SlideView so that the row can slide.
     */
    class SlideAdapter extends HelperAdapter<ContentItemBean> {

        public SlideAdapter(Context context) {
            super(context);
        }

        @Override
        public void convert(HelperHolder holder, int position, ContentItemBean item) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are the SlideViews created below, and each one's tag holds its
            // ViewHolder.
            SlideView slideView = (SlideView) convertView;
            ViewHolder holder = null;
            if (slideView == null) {
                View itemView = layoutInflater.inflate(R.layout.collection_item_layout, null);
                slideView = new SlideView(activity);
                slideView.setContentView(itemView);
                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(CollectionActivity.this);
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            ContentItemBean item = getDataAt(position);
            if (item != null) {
                // Links the item to the view now showing it, which the delete click compares with
                // openSlideView. Closing the view keeps a recycled row from appearing slid open
                // for a new item.
                item.slideView = slideView;
                item.slideView.close();

                ListItemBean itemBean = item.getItemBean();

                // The image is set only when a picture URL is present.
                if (!TextUtils.isEmpty(itemBean.getPic())) {
                    holder.image.setImageURI(Uri.parse(itemBean.getPic()));
                }
                holder.title.setText(itemBean.getTitle());
                holder.tags.setText(formatTags(itemBean.getTags()));
                if (!TextUtils.isEmpty(itemBean.getAddTime())) {
                    // addTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as
                    // yy-MM-dd. An empty addTime leaves the date text unchanged.
                    holder.date.setText(DateTime.format(DateTime.parse(itemBean.getAddTime(), "yyyy-MM-dd HH:mm:ss"), "yy-MM-dd"));
                }
                holder.description.setText(itemBean.getAbstracts());

                final int newsId = itemBean.getNewsId();
                // The container is the row's delete target. A tap removes the item at this
                // position only when its slide view is the open one, then shows the empty state if
                // no rows remain. It then sends the unfavorite request using the news id captured
                // when the row was bound.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0, count = adapter.getCount(); i < count; i++) {
                            if (getDataAt(position).slideView == openSlideView) {
                                adapter.remove(getDataAt(position));
                                if (adapter.isEmpty()) {
                                    emptyView.showEmpty();
                                }
                                cancelCollect(newsId);
                                break;
                            }
                        }
                    }
                });
            }
            return slideView;
        }

        /**
         * Caches one row's child views, which are looked up once when its SlideView is created.
         */
        private class ViewHolder {
            public SimpleDraweeView image;
            public TextView title;
            public TextView tags;
            public TextView date;
            public TextView description;

            public ViewGroup container;

            public ViewHolder(View view) {
                image = findChildView(view, R.id.collection_item_draweeView);
                title = findChildView(view, R.id.collection_item_title);
                tags = findChildView(view, R.id.collection_item_tag);
                date = findChildView(view, R.id.collection_item_date);
                description = findChildView(view, R.id.collection_item_des);
                // The view with id holder is the container whose click deletes the row.
                container = findChildView(view, R.id.holder);
            }
        }
    }

    /**
     * EventBus receive News Favorite Event.
     * @param favoriteEvent  The detail of EventBus's info
     */
    public void onEventMainThread(FavoriteEvent favoriteEvent) {
        //favorite and update list data
        if (favoriteEvent.isFavorite()) {
            // A new favorite reloads the list from page one so that it appears. An unfavorite only
            // removes the matching rows locally, with no server call.
            loadData(0);
        } else {
            //cancelFavorite and remove that from list data
            removeItemByNewsId(favoriteEvent.getNewsId());
        }
    }
}
