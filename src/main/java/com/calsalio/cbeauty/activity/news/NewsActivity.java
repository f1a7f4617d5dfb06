/*
 * Shows a paged grid of news items of one type, chosen by the news_typeId extra that start sets.
 * loadNews(0) reloads page 1 and replaces newsList, while loadNews(1) asks for the next page of 10
 * and appends it. The page and pager fields carry the paging state between calls. The
 * pull-to-refresh listeners, the retry action and a LoginEvent all load through loadNews. Tapping
 * an item opens NewsDetailsActivity, and a FavoriteEvent updates the matching item's favorite flag
 * in place.
 */
package com.calsalio.cbeauty.activity.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calsalio.account.event.LoginEvent;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyNewsApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.model.PagerItemModel;
import com.calsalio.cbeauty.model.event.FavoriteEvent;
import com.calsalio.cbeauty.model.news.ListItemBean;
import com.calsalio.cbeauty.model.news.NewsModel;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshGridView;

import java.util.List;

/**
 * 资讯列表页
 */
public class NewsActivity extends BaseCbueatyActivity {
    /**
     * News type sent with each request; 2 is the default and, like 3, sets a title in
     * initListener.
     */
    private int typeId = 2;
    /**
     * The last page requested: reset to 1 by a refresh and raised by one before a next-page
     * request.
     */
    private int page = 1;
    private PullToRefreshGridView refreshView;
    NewsAdapter adapter;
    GridView gridView;
    EmptyView emptyView;
    /**
     * Items loaded so far; a refresh replaces it with the response list, and later pages are
     * appended to it.
     */
    List<ListItemBean> newsList;
    /**
     * Paging info from the latest non-empty response; it is null until then, which blocks
     * next-page loads.
     */
    PagerItemModel pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //激活eventbus
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setStatusBarTransparent(false);
    }

    @Override
    protected void initView() {

        refreshView  = findView(R.id.news_grid);
        //隐藏颜色选择器
        gridView = refreshView.getRefreshableView();
        gridView.setSelector(new ColorDrawable(resolveColor(R.color.transparent)));

        //缺省页
        emptyView = findView(R.id.empty_view);
        emptyView.setContentView(refreshView);
        // Retry calls loadNews by name with the argument 0, so it reloads from page 1; the string
        // must follow any rename.
        emptyView.setErrorClickListener(this,"loadNews",0);

    }

    @Override
    protected void initData() {
        //item点击
        refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter the grid reports, not from newsList by
                // index.
                ListItemBean listBean = (ListItemBean) parent.getAdapter().getItem(position);
                LogUtils.i("listBean------>"+listBean);
                if(listBean!= null){
                    NewsDetailsActivity.start(context,listBean,false);
                }
            }
        });
        //刷新监听
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadNews(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadNews(1);
            }
        });
    }

    @Override
    protected void initListener() {
        // Types other than 2 and 3 keep the default title.
        typeId = getIntent().getIntExtra("news_typeId",2);
        if(typeId ==2){
            titleBar2.setTitleText(getString(R.string.fu_guide));
        }else if(typeId == 3){
            titleBar2.setTitleText(getString(R.string.fu_collocation));
        }
        adapter = new NewsAdapter(context);
        refreshView.setAdapter(adapter);
        loadNews(0);
    }

    private void loadNews(final Integer requestPage) {
        //计算页码
        if(requestPage==0){
            page=1;
        }else{
            // Stops when no pager has arrived yet or the last page is already loaded. With 3 total
            // pages and page at 3, a pull-up only shows the no-more-data toast and ends the
            // refresh.
            if(pager ==null || page >=pager.getTotalPages()){
                ToastUtil.showToast(context, getString(R.string.plan_no_more_data));
                finishRefresh();
                return;
            }
            // The page is advanced before the request and rolled back on failure or on an
            // empty result.
            page++;
        }
        // The full-page loading view appears only for loads not started by a pull gesture, such as
        // the first load or a retry.
        if(!refreshView.isRefreshing()) emptyView.showLoading();
        CBeautyNewsApi.getNewsList(new ICallback<NewsModel>() {
            @Override
            public void onSuccess(NewsModel newsModel, int s) {
                LogUtils.i("newsModel------>"+newsModel);
                // An empty response restores the page number on a next-page load and shows the
                // empty view.
                if(newsModel==null || newsModel.getList()==null || newsModel.getList().isEmpty()){
                    if(requestPage!=0) page--;
                    finishRefresh();
                    emptyView.showEmpty();
                    return;
                }
                emptyView.showContent();
                pager = newsModel.getPager();
                //如果是刷新的话,清空列表,设置列表
                if(requestPage==0){
                    newsList  = newsModel.getList();
                }else{
                    //状态为-100时不追加数据
                    if (s == -100) return;
                    newsList.addAll(newsModel.getList());
                }
                // replaceAll gets the whole list each time, both after a refresh and after an
                // append.
                adapter.replaceAll(newsList);
                finishRefresh();

                //如果返回数据不够,回弹
                if(requestPage!=0 && newsModel.getList().size()<2){
                    // Shifts the grid up by one pixel when a next page brought fewer than 2 items.
                    gridView.scrollBy(0,-1);
                }


            }
            @Override
            public void onFailure(int i, String s, int i2) {
                LogUtils.i("s------>"+s);
                if(requestPage!=0) page--;
                finishRefresh();
                // The error view replaces the grid only when nothing is shown yet, so a failed
                // next-page load keeps the current items.
                if(adapter.isEmpty())emptyView.showError();
            }
        },typeId,page,10);
    }


    final void finishRefresh(){
        // Ends the pull indicator only when one is running, so calling this after a non-pull load
        // does nothing.
        if(refreshView.isRefreshing())refreshView.onRefreshComplete();
    }

    class NewsAdapter extends HelperAdapter<ListItemBean>{

        public NewsAdapter(Context context, int... layoutIds) {
            super(context, R.layout.news_item);
        }
        @Override
        public void convert(HelperHolder holder, int position, ListItemBean data) {
            View view = holder.getView(R.id.news_item_draweeView);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Image height follows the grid's current height: a grid 1000 px tall gives images 370
            // px tall.
            layoutParams.height = (int) (refreshView.getHeight() * 0.37);
            view.setLayoutParams(layoutParams);
            holder.setImageUrl(R.id.news_item_draweeView,data.getPic());
            holder.setText(R.id.news_item_title,data.getTitle());

        }
    }

    /**
     *
     * @param typeId 2:美妆指南,3:搭配方案
     */
    public static void start(Context context,int typeId) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("news_typeId",typeId);
        context.startActivity(intent);
    }

    /**
     * 收藏事件变化后刷新列表
     */
    public void onEventMainThread(FavoriteEvent favoriteEvent) {
        if(newsList!=null && !newsList.isEmpty()){
            for(ListItemBean bean:newsList){
                // Every item with the event's news id gets the new flag, and the adapter is
                // refreshed once for each match.
                if(bean.getNewsId()==favoriteEvent.getNewsId()){
                    bean.setFavorite(favoriteEvent.isFavorite());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * 完成登录流程后刷新资讯列表
     */
    public void onEventMainThread(LoginEvent loginEvent) {
            // After login the list reloads from page 1.
            loadNews(0);
    }
}
