/*
 * Shows either a grid of style tags the user picks from, or a pull-to-refresh list of fashion
 * guides fetched ten per page, and switches between them by toggling visibility. refresh() picks
 * the starting screen: the guides if the user is logged in and a per-user preference flag says
 * guides loaded before, otherwise the tags. Confirming a selection saves the chosen tag IDs and
 * then reloads the guides, while the retest buttons go back to the grid. The tags, guides, page
 * and guideListModel fields are shared across callbacks, and each adapter wraps the same list
 * object that the loaders clear and refill.
 */
package com.calsalio.cbeauty.widget.mine;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.news.NewsDetailsActivity;
import com.calsalio.cbeauty.api.CBeautyMinesApi;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearGrideView;
import com.calsalio.cbeauty.model.event.FavoriteEvent;
import com.calsalio.cbeauty.model.mine.FashionGuideListModel;
import com.calsalio.cbeauty.model.mine.FashionGuideModel;
import com.calsalio.cbeauty.model.mine.TagsListModel;
import com.calsalio.cbeauty.model.mine.TagsModel;
import com.calsalio.cbeauty.model.news.ListItemBean;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.CustomListView;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMakeupView extends BaseView {
    //标签view
    private ScrollView tagsView;
    //标签网格
    LinearGrideView tagsGrid;
    //确定按钮
    private TextView confirmButton;
    //风格描述
    TextView styleDesc;
    //重新测试
    private TextView retestButton;
    //指南列表
    private CustomListView guideList;

    //下拉刷新
    PullToRefreshScrollView refreshLayout;

    //空标签视图
    LinearLayout emptyTagsView;
    //重新测试
    private TextView retestEmptyButton;
    //风格描述
    private TextView styleDescEmpty;

    //空视图
    EmptyView emptyView;

    //标签适配器
    TagsAdaper tagsAdapter;
    //指南列表适配器
    FashionGuideAdaper guideAdapter;

    //标签列表
    List<TagsModel> tags;
    //指南实体列表
    List<FashionGuideModel> guides;
    //指南列表实体
    FashionGuideListModel guideListModel;

    //当前页码
    int page;

    //首次加载
    boolean firstLoad = true;

    public MyMakeupView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.widget_mine_makeup_layout;
    }

    @Override
    public void initView(View view) {
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);

        tagsView = (ScrollView) view.findViewById(R.id.tags_view);
        tagsGrid = (LinearGrideView) view.findViewById(R.id.linear_gride);
        confirmButton = (TextView) view.findViewById(R.id.tv_make_sure);
        styleDesc = (TextView) view.findViewById(R.id.my_makeup_style_dsc);

        retestButton = (TextView) view.findViewById(R.id.my_makeup_re_test);
        guideList = (CustomListView) view.findViewById(R.id.my_makeup_lv);

        refreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.refresh_layout);
        emptyTagsView = (LinearLayout) view.findViewById(R.id.empty_tags_view);
        retestEmptyButton = (TextView) view.findViewById(R.id.my_makeup_re_test_empty);
        styleDescEmpty = (TextView) view.findViewById(R.id.my_makeup_style_dsc_empty);

        emptyView.setContentView(frameLayout);
        emptyView.setErrorClickListener(this, "refresh");
        emptyView.setEmptyClickListener(this, "refresh");
    }

    @Override
    public void initData() {
        guideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row position is used directly as an index into guides, which is the list the
                // guide adapter shows.
                FashionGuideModel guideModel = guides.get(position);
                LogUtils.i("listBean------>" + guideModel);
                if (guideModel != null) {
                    ListItemBean listItemBean = new ListItemBean(guideModel.getNewsId(), guideModel.getSmallPic(), guideModel.isFavorite(), guideModel.getAbstracts());
                    NewsDetailsActivity.start(context, listItemBean, false);
                }
            }
        });
        tagsGrid.setOnItemClickListener(new LinearGrideView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object item, int position, int row, int column) {
                // Flips the tapped tag's choice flag; confirmButton later gathers every tag whose
                // flag is set.
                tags.get(position).setIsChoice(!tags.get(position).isChoice());
                tagsAdapter.notifyDataSetChanged();
                // Setting the adapter again makes the grid rebuild its rows so the new selection
                // is drawn.
                tagsGrid.setAdapter(tagsAdapter);
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListenerScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                page = 1;
                // Passing 0 tells loadGuidePage to replace the list and refresh the style text;
                // the page sent is still the field, just reset to 1.
                loadGuidePage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // If no response has arrived yet, nothing is requested.
                if (guideListModel != null) {
                    int totalPage = guideListModel.getPager().getTotalPages();

                    // Example: page 2 of 3 becomes 3 and loads; at page 3 of 3 a no-more-data tip
                    // is shown and the spinner is closed instead.
                    if (page < totalPage) {
                        page++;
                        loadGuidePage(page);
                    } else {
                        ToastUtil.showTip(context, context.getString(R.string.plan_no_more_data));
                        refreshLayout.onRefreshComplete();
                    }
                }

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.isLoggedIn()) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < tags.size(); i++) {
                        if (tags.get(i).isChoice()) {
                            // Each chosen ID gets a leading comma, so tags 4 and 7 give ",4,7";
                            // substring(1) below drops the first comma to send "4,7".
                            builder.append("," + tags.get(i).getTagId());
                        }
                    }
                    // An empty builder means no tag is chosen, so the user is asked to pick a
                    // style instead of sending an empty save.
                    if (builder.toString().length() > 0) {
                        CBeautyMinesApi.saveNewsTags(new ICallback() {
                            @Override
                            public void onSuccess(Object o, int code) {
                                LogUtils.i("postTagsList-----onSuccess===");
                                showGuides();
                            }

                            @Override
                            public void onFailure(int code, String msg, int errorId) {
                                LogUtils.i("postTagsList-----onFailure===");
                                ToastUtil.showToast(context, getResources().getString(R.string.send_fail));
                            }
                        }, "2", builder.substring(1).toString());
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.my_fashion_choice_style));
                    }
                } else {
                    // Guests are sent to login, because the selection is saved to the user's
                    // account.
                    LoginActivity.start(context);
                }
            }
        });

        retestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true keeps the grid open with the user's saved tags preselected, instead
                // of jumping straight back to the guides.
                showTags(true);
            }
        });

        retestEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyTagsView.setVisibility(View.GONE);
                showTags(true);
            }
        });

    }

    @Override
    public void refresh() {
        LogUtils.i("MyMakeupView-----initData");
        // The flag is stored per user ID by loadGuidePage, so another user on the same device
        // starts at the tag grid.
        if (LoginManager.isLoggedIn() && hasLoadedBefore()) {
            emptyView.showLoading();
            showGuides();
        } else {
            emptyView.showLoading();
            showTags(false);
        }

    }

    private void showTags(boolean isChangeMyTag) {
        showTagsView(true);
        // The list and adapter are built once; later calls reuse them so the grid stays bound to
        // the same list.
        if (tags == null || tagsAdapter == null) {
            tags = new ArrayList<TagsModel>();
            tagsAdapter = new TagsAdaper(tags, context);
            tagsGrid.setAdapter(tagsAdapter);
        }
        loadTagList(isChangeMyTag);
    }

    final void showGuides() {
        showTagsView(false);
        // BOTH turns on pull-down refresh and pull-up paging for the guide list.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.getRefreshableView().smoothScrollTo(0, 0);
        if (guides == null || guideAdapter == null) {
            guides = new ArrayList<FashionGuideModel>();
            guideAdapter = new FashionGuideAdaper(guides, context);
            guideList.setAdapter(guideAdapter);
        }
        // Clears the previous response before page 1 is reloaded.
        guideListModel = new FashionGuideListModel();
        page = 1;
        loadGuidePage(0);
    }

    class TagsAdaper extends HelperAdapter<TagsModel> {
        public TagsAdaper(List<TagsModel> dataSet, Context context) {
            super(dataSet, context, R.layout.widget_makeup_item);
        }

        @Override
        public void convert(HelperHolder viewHolder, int position, final TagsModel item) {
            viewHolder.setImageUrl(R.id.tag_item_img, item.getImageUrl())
                    .setText(R.id.tv_tag_name, item.getTagName());
            // The selected state is only set to true here and never cleared in this method.
            if (item.isChoice()) {
                viewHolder.getView(R.id.iv_is_choice).setSelected(true);
            }


        }
    }

    /**
     * Switches between the tag grid and the refreshable guide list; emptyTagsView is hidden only
     * when the grid is shown.
     */
    private void showTagsView(boolean isTagsView) {
        if (isTagsView) {
            emptyTagsView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            tagsView.setVisibility(View.VISIBLE);
        } else {
            tagsView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    // 当前用户是否已加载过指南列表
    final boolean hasLoadedBefore() {
        UserModel userModel = UserManager.getInstance().getCurrentUser();
        // The key is the user ID followed by a fixed suffix, so user 12 reads
        // "12news_typeId_makeup"; no current user means false.
        return userModel != null && SharePreferencesUtil.getBoolean(getContext(), userModel.getUserId() + "news_typeId_makeup");
    }

    /**
     * isLoadMore is only a flag, 0 meaning a fresh first page; the page actually requested is the
     * page field, with 10 items per page.
     */
    private void loadGuidePage(final int isLoadMore) {
        if (firstLoad) {
            emptyView.showLoading();
        }
        CBeautyMinesApi.getFashionGuideList(new ICallback() {
            @Override
            public void onSuccess(Object o, int code) {
                FashionGuideListModel data = (FashionGuideListModel) o;
                LogUtils.i("getMynewsList-----onSuccess===" + data.toString());
                firstLoad = false;
                UserModel userModel = UserManager.getInstance().getCurrentUser();
                if (userModel != null && !hasLoadedBefore()) {
                    // Records that this user has loaded guides, so refresh() opens on the guide
                    // list next time.
                    SharePreferencesUtil.putBoolean(getContext(), userModel.getUserId() + "news_typeId_makeup", true);
                }
                guideListModel = data;
                if (data.getList() != null && data.getList().size() > 0) {
                    if (isLoadMore == 0) {
                        if (data.getMy() != null && data.getMy().size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < data.getMy().size(); i++) {
                                // Tag names are joined with a middle dot and none after the last,
                                // so "A","B","C" gives "A·B·C".
                                if (i == data.getMy().size() - 1) {
                                    builder.append(data.getMy().get(i).getTagName());
                                } else {
                                    builder.append(data.getMy().get(i).getTagName() + "·");
                                }
                            }
                            styleDesc.setText(builder.toString());
                        }
                        guides.clear();
                    }
                    if (emptyTagsView.getVisibility() == View.VISIBLE) {
                        emptyTagsView.setVisibility(View.GONE);
                    }
                    // A first page always replaces the list; a later page is appended only when
                    // code is not -100.
                    if (isLoadMore == 0 || code != -100) {
                        guides.addAll(data.getList());
                        guideAdapter.notifyDataSetChanged();
                    }
                    emptyView.showContent();
                } else {
                    // An empty guide list shows the panel with the user's saved tags and a retest
                    // button, plus the empty state.
                    showMyTags();
                    emptyView.showEmpty();
                }
                // When code is -100 the pull-to-refresh spinner is left running.
                if (code != -100) {
                    refreshLayout.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int code, String msg, int errorId) {
                LogUtils.i("getMynewsList-----onFailure===");
                firstLoad = false;
                // Undoes the increment from pull-up so the same page is asked for again; example:
                // 2 became 3, fails, back to 2.
                page--;
                refreshLayout.onRefreshComplete();
                emptyView.showError();
            }
        }, "2", page, 10);
    }

    final void showMyTags() {
        emptyTagsView.setVisibility(View.VISIBLE);
        // Reads the response assigned just before this call in loadGuidePage and joins its tag
        // names with the same dot format as styleDesc.
        if (guideListModel.getMy() != null && guideListModel.getMy().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < guideListModel.getMy().size(); i++) {
                if (i == guideListModel.getMy().size() - 1) {
                    builder.append(guideListModel.getMy().get(i).getTagName());
                } else {
                    builder.append(guideListModel.getMy().get(i).getTagName() + "·");
                }
            }
            styleDescEmpty.setText(builder.toString());
        }
    }

    class FashionGuideAdaper extends HelperAdapter<FashionGuideModel> {

        public FashionGuideAdaper(List<FashionGuideModel> dataSet, Context context) {
            super(dataSet, context, R.layout.collection_item_layout);
        }

        @Override
        public void convert(HelperHolder viewHolder, int position, final FashionGuideModel item) {
            viewHolder
                    .setImageUrl(R.id.collection_item_draweeView, item.getSmallPic())
                    .setText(R.id.collection_item_title, item.getTitle())
                    .setText(R.id.collection_item_tag, buildTagString(item.getTags()))
                    .setText(R.id.collection_item_date, DateTime.formatDate(DateTime.parseDate(item.getAddTime(), "yyyy-MM-dd HH:mm:ss"), "yy-MM-dd"))
                    .setText(R.id.collection_item_des, item.getAbstracts());
        }
    }

    private void loadTagList(final boolean isChangeMyTag) {
        CBeautyMinesApi.getTagsList(new ICallback() {
            @Override
            public void onSuccess(Object o, int code) {
                TagsListModel data = (TagsListModel) o;
                LogUtils.i("getTagsList-----onSuccess===" + data.toString());
                if (data.getList() != null && data.getList().size() > 0) {
                    // Responses with code -100 are ignored entirely, so the grid and empty view
                    // keep their current state.
                    if (code != -100) {
                        tags.clear();
                        tags.addAll(data.getList());
                        // A logged-in user who already has saved tags and did not ask to retest
                        // skips the grid and goes to the guides.
                        if (LoginManager.isLoggedIn() && !isChangeMyTag && data.getMy() != null && data.getMy().size() > 0) {
                            showGuides();
                        } else {
                            if (data.getMy() != null && data.getMy().size() > 0) {
                                for (TagsModel tagsModel : data.getMy()) {
                                    for (TagsModel local : tags) {
                                        // Each saved tag is matched to the full list by tag ID and
                                        // marks that entry chosen, so the grid opens with the
                                        // user's current picks.
                                        if (tagsModel.getTagId() == local.getTagId()) {
                                            local.setIsChoice(true);
                                            break;
                                        }
                                    }
                                }
                            }
                            tagsAdapter.notifyDataSetChanged();
                            tagsGrid.setAdapter(tagsAdapter);
                            emptyView.showContent();
                        }

                    }
                } else {
                    // An empty tag list shows the empty view, whose click handler calls refresh
                    // again.
                    emptyView.showEmpty();
                }
            }

            @Override
            public void onFailure(int code, String msg, int errorId) {
                LogUtils.i("getTagsList-----onFailure===");
                emptyView.showError();
            }
        }, "2");
    }

    /**
     * Builds the tag line shown on a guide row: "#" followed by each non-empty name and a space,
     * so "Lip","Eye" gives "#Lip Eye " and no tags give "#".
     */
    private String buildTagString(List<TagsModel> list) {
        if (list == null || list.isEmpty()) {
            return "#";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("#");
        for (TagsModel model : list) {
            if (model.getTagName() == null || model.getTagName().isEmpty()) {
                continue;
            }
            builder.append(model.getTagName() + " ");
        }

        return builder.toString();
    }

    /**
     * Copies the favorite flag onto the first guide with a matching news ID; only the model
     * changes, the adapter is not notified.
     */
    public void onFavoriteChanged(FavoriteEvent event) {
        for (int i = 0; i < guides.size(); i++) {
            if (event.getNewsId() == guides.get(i).getNewsId()) {
                guides.get(i).setIsFavorite(event.isFavorite());
                break;
            }
        }
    }
}
