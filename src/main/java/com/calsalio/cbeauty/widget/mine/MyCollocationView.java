/*
 * Shows a user's style tags and the fashion guides that match them, switching between a tag picker
 * and a paged guide list inside one empty/loading/error wrapper. refresh() picks the starting
 * screen: the tag picker when nobody is logged in or no guide list has yet loaded for the current
 * user, otherwise the guide list. Choosing tags and pressing submit saves the tag ids and then
 * loads the guide list. The first successful guide load stores a per-user preference flag, so
 * later refresh() calls go straight to the list. Pull-down reloads page 1, and pull-up appends the
 * next page until the pager's total is reached.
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

/**
 * Description : MyCollocationView <br>
 * Decription ：我的搭配
 * 
 */

public class MyCollocationView extends BaseView {

    private TextView submitButton;
    private TextView retestButton;
    private ScrollView tagsScrollView;
    private CustomListView guideListView;
    LinearGrideView tagsGridView;
    PullToRefreshScrollView refreshLayout;
    TagsAdaper tagsAdapter;
    /**
     * Tags shown in the picker, created together with tagsAdapter on first use; each item's choice
     * flag drives both the grid and the submit request.
     */
    List<TagsModel> tagsList;
    /**
     * Guide items backing guideAdapter; it stays null until loadGuideList runs, so code that reads
     * it relies on that call having happened.
     */
    List<FashionGuideModel> guideList;
    FashionGuideAdaper guideAdapter;
    EmptyView emptyView;
    /**
     * Latest guide response; its pager limits pull-up paging and its saved-tag list feeds
     * showMyTags.
     */
    FashionGuideListModel guideListModel;
    /**
     * One-based page number actually sent with each guide request.
     */
    int pageIndex;
    TextView styleDescView;
    private TextView retestEmptyButton;
    private TextView styleDescEmptyView;
    /**
     * Panel shown instead of the list when a guide response has no items, holding the saved tag
     * names and a retest button.
     */
    LinearLayout emptyTagsView;
    /**
     * Only the first guide request puts the wrapper into its loading state; later loads rely on
     * the pull-to-refresh indicator.
     */
    boolean isFirstLoad =true;
    public MyCollocationView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.widget_mine_makeup_layout;
    }

    /**
     * Looks up every child view once and sets fixed texts; all later methods assume these fields
     * are already assigned.
     */
    @Override
    public void initView(View v) {
        emptyView=(EmptyView)v.findViewById(R.id.empty_view);
        FrameLayout content = (FrameLayout)v.findViewById(R.id.frame_layout);
        tagsScrollView = (ScrollView)v.findViewById(R.id.tags_view);
        tagsGridView = (LinearGrideView)v.findViewById(R.id.linear_gride);
        submitButton=(TextView)v.findViewById(R.id.tv_make_sure);
        styleDescView=(TextView)v.findViewById(R.id.my_makeup_style_dsc);
        retestButton=(TextView)v.findViewById(R.id.my_makeup_re_test);
        guideListView=(CustomListView)v.findViewById(R.id.my_makeup_lv);
        refreshLayout = (PullToRefreshScrollView)v.findViewById(R.id.refresh_layout);
        TextView descView=(TextView)v.findViewById(R.id.tv_disc);
        emptyTagsView = (LinearLayout)v.findViewById(R.id.empty_tags_view);
        TextView styleEmptyButton=(TextView)v.findViewById(R.id.my_makeup_stype_empty);
        retestEmptyButton=(TextView)v.findViewById(R.id.my_makeup_re_test_empty);
        styleDescEmptyView=(TextView)v.findViewById(R.id.my_makeup_style_dsc_empty);
        TextView styleButton=(TextView)v.findViewById(R.id.my_makeup_stype);

        descView.setText(context.getString(R.string.my_fashion_collocation_desc));
        submitButton.setText(context.getString(R.string.my_fashion_collocation_sure));
        styleEmptyButton.setText(context.getString(R.string.my_fashion_collocation_style));
        styleButton.setText(context.getString(R.string.my_fashion_collocation_style));

        // The wrapper toggles the frame layout between content, loading, empty and error. Both
        // retry listeners receive this view with the string "refresh", which matches the refresh()
        // method name below.
        emptyView.setContentView(content);
        emptyView.setErrorClickListener(this,"refresh");
        emptyView.setEmptyClickListener(this,"refresh");
    }

    /**
     * Wires every listener; no request is sent here, since loading starts from refresh().
     */
    @Override
    public void initData() {
        guideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                // The list position indexes guideList directly, so the adapter must show that list
                // in the same order.
                FashionGuideModel listBean = guideList.get(position);
                LogUtils.i("listBean------>"+listBean);
                if (listBean != null) {

                    ListItemBean itemBean = new ListItemBean(listBean.getNewsId(), listBean.getSmallPic(), listBean.isFavorite(), listBean.getAbstracts());

                    NewsDetailsActivity.start(context, itemBean, false);

                }
            }
        });
        tagsGridView.setOnItemClickListener(new LinearGrideView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position, int differencePosition, int differenceTagAdapterPosition) {
                // Tapping a tag flips its choice flag, so a second tap clears it again.
                tagsList.get(position).setIsChoice(!tagsList.get(position).isChoice());
                tagsAdapter.notifyDataSetChanged();
                tagsGridView.setAdapter(tagsAdapter);
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListenerScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Pull-down resets to page 1; passing 0 as the argument makes the response replace
                // the list rather than append to it.
                pageIndex = 1;
               loadGuidePage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // With 3 total pages and pageIndex 2, a pull-up requests page 3, and a further
                // pull-up shows the no-more-data toast and stops the indicator. When no model has
                // been assigned yet, the pull-up does nothing.
                if(guideListModel!=null) {
                    int totalPage = guideListModel.getPager().getTotalPages();
                    if (pageIndex < totalPage) {
                        pageIndex++;
                        loadGuidePage(pageIndex);
                    } else {
                        ToastUtil.showShortToast(context, context.getString(R.string.plan_no_more_data));
                        refreshLayout.onRefreshComplete();
                    }
                }
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginManager.isLoggedIn()) {
                    // Each chosen id is written with a leading comma, so ids 4 and 9 give ",4,9",
                    // and substring(1) below sends "4,9". An empty buffer means no tag is chosen.
                    StringBuffer choiceBuffer = new StringBuffer();
                    for (int i = 0; i < tagsList.size(); i++) {
                        if (tagsList.get(i).isChoice()) {
                            choiceBuffer.append("," + tagsList.get(i).getTagId());
                        }
                    }
                    if (choiceBuffer.toString().length() > 0) {
                        // On success the guide list is reloaded, so it reflects the newly saved
                        // tags. On failure the picker stays open with its choices kept.
                        CBeautyMinesApi.saveNewsTags(new ICallback() {
                            @Override
                            public void onSuccess(Object o, int i) {
                                LogUtils.i("postTagsList-----onSuccess===");
                                loadGuideList();
                            }

                            @Override
                            public void onFailure(int i, String s, int i1) {
                                LogUtils.i("postTagsList-----onFailure===");
                                ToastUtil.showToast(context, getResources().getString(R.string.send_fail));
                            }
                        }, "3", choiceBuffer.substring(1).toString());
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.my_fashion_choice_style));
                    }
                }else{
                    // Submitting while logged out opens login and saves nothing.
                    LoginActivity.start(context);
                }
            }
        });
        retestButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true makes loadTagList stay on the picker even when the user already has
                // saved tags, so they can be changed.
                showTags(true);
            }
        });
        retestEmptyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyTagsView.setVisibility(View.GONE);
                showTags(true);
            }
        });
    }

    /**
     * A logged-out user, or one without the per-user flag, goes through loadTagList with isFirst
     * false. That call jumps on to the guide list when the server already reports saved tags for a
     * logged-in user.
     */
    @Override
    public void refresh() {
        LogUtils.i("MyCollocationView-----initData");

        if(!LoginManager.isLoggedIn()||!isCollocationLoaded()) {
            emptyView.showLoading();
            showTags(false);
        }else{
            loadGuideList();
        }


    }

    /**
     * Shows the picker, creates the tag list and adapter once if needed, then fetches tags into
     * that same list instance.
     */
    private void showTags(boolean isFirst){

        switchView(true);


        if (tagsList == null||tagsAdapter ==null) {
            tagsList = new ArrayList<TagsModel>();
            tagsAdapter = new TagsAdaper(tagsList, context);
            tagsGridView.setAdapter(tagsAdapter);
        }
        loadTagList(isFirst);
    }

    /**
     * Shows the list, scrolls to the top and resets paging. The model is replaced with an empty
     * one before the request, so a pull-up during the load sees a fresh model instead of the
     * previous response.
     */
    final void loadGuideList(){
        switchView(false);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.getRefreshableView().smoothScrollTo(0, 0);

        if (guideList == null||guideAdapter ==null) {
            guideList = new ArrayList<>();
            guideAdapter = new FashionGuideAdaper(guideList, context);
            guideListView.setAdapter(guideAdapter);
        }
        guideListModel = new FashionGuideListModel();
        pageIndex = 1;
        loadGuidePage(0);
    }

    /**
     * True shows only the tag picker, and false shows only the pull-to-refresh list; the two are
     * never visible together.
     */
    private void switchView(boolean isShowAll){
        if(isShowAll){
            refreshLayout.setVisibility(View.GONE);
            tagsScrollView.setVisibility(View.VISIBLE);
        }else{
            tagsScrollView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Reads the per-user flag stored under the user id followed by NEWS_TYPEID_COLLO. It returns
     * false when there is no current user.
     */
    final boolean isCollocationLoaded() {

        UserModel userModel = UserManager.getInstance().getCurrentUser();
        if (userModel != null) {
            return SharePreferencesUtil.getBoolean(getContext(), userModel.getUserId() + NEWS_TYPEID_COLLO);
        }
        return false;
    }



    private static final String NEWS_TYPEID_COLLO = "news_typeId_collo";


    /**
     * The page argument only decides between replacing the list (0) and appending to it (any other
     * value). The request itself always sends the pageIndex field with a page size of 10.
     */
    private void loadGuidePage(final int page) {
        if(isFirstLoad) {
            emptyView.showLoading();
        }
        CBeautyMinesApi.getFashionGuideList(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                FashionGuideListModel listModel = (FashionGuideListModel) o;
                LogUtils.i("getMynewsList-----onSuccess===" + listModel.toString());
                isFirstLoad = false;
                UserModel userModel = UserManager.getInstance().getCurrentUser();
                if (userModel != null) {
                    // Marks this user as having loaded a guide list, so refresh() skips the picker
                    // next time.
                    if (!isCollocationLoaded()) {
                        SharePreferencesUtil.putBoolean(getContext(), userModel.getUserId() + NEWS_TYPEID_COLLO, true);
                    }
                }


                guideListModel = listModel;

                if(listModel.getList()!=null&&listModel.getList().size()>0){
                    if(page ==0) {
                        if (listModel.getMy() != null && listModel.getMy().size() > 0) {
                            // Saved tag names are joined with "·" and no trailing separator, so
                            // Lip, Eye and Hair become "Lip·Eye·Hair". This runs only for the
                            // first page.
                            StringBuilder tagNames = new StringBuilder();
                            for (int i1 = 0; i1 < listModel.getMy().size(); i1++) {
                                if (i1 == listModel.getMy().size() - 1) {
                                    tagNames.append(listModel.getMy().get(i1).getTagName());
                                } else {
                                    tagNames.append(listModel.getMy().get(i1).getTagName() + "·");
                                }
                            }
                            styleDescView.setText(tagNames.toString());
                        }
                        guideList.clear();
                    }
                    if(emptyTagsView.getVisibility()== View.VISIBLE){
                        emptyTagsView.setVisibility(View.GONE);
                    }
                    // A callback code of -100 on a later page leaves the list unchanged. The same
                    // code also keeps the refresh indicator running below.
                    if(page == 0 || i != -100){
                        guideList.addAll(listModel.getList());
                        guideAdapter.notifyDataSetChanged();
                    }
                   emptyView.showContent();
                }else{
                    // An empty result shows the saved-tags panel and the wrapper's empty state, so
                    // the user can retest from there.
                    showMyTags();
                    emptyView.showEmpty();
                }
                if (i!= -100) {
                    refreshLayout.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.i("getMynewsList-----onFailure===");
                isFirstLoad = false;
                // Rolls back the pull-up increment, so after page 3 fails a retry asks for page 3
                // again. After a first-page failure it drops from 1 to 0.
                pageIndex--;
                refreshLayout.onRefreshComplete();
                emptyView.showError();
            }
        }, "3",pageIndex, 10);
    }

     /**
      * Fills the empty-state panel from guideListModel, which loadGuidePage assigns just before
      * calling this. The names are joined with "·" in the same way as the list header.
      */
     final void showMyTags(){
        emptyTagsView.setVisibility(View.VISIBLE);
        if( guideListModel.getMy()!=null&& guideListModel.getMy().size()>0){
            StringBuilder tagNames = new StringBuilder();
            for (int i1 = 0; i1 < guideListModel.getMy().size(); i1++) {
                if (i1 == guideListModel.getMy().size() - 1) {
                    tagNames.append( guideListModel.getMy().get(i1).getTagName());
                } else {
                    tagNames.append( guideListModel.getMy().get(i1).getTagName() + "·");
                }
            }
            styleDescEmptyView.setText(tagNames.toString());
        }
    }

    /**
     * Requests the tag catalogue. A callback code of -100 leaves tagsList and the screen
     * unchanged, and an empty catalogue shows the wrapper's empty state.
     */
    private void loadTagList(final boolean isFirst) {
        CBeautyMinesApi.getTagsList(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                TagsListModel dataModel = (TagsListModel)o;
                LogUtils.i("getTagsList-----onSuccess===" + dataModel.toString());
                if(dataModel.getList()!= null&&dataModel.getList().size()>0) {
                    if(!(i == -100)) {
                        tagsList.clear();
                        tagsList.addAll(dataModel.getList());
                        // A logged-in user who already has saved tags and did not ask to retest
                        // skips the picker and goes straight to the guide list.
                        if (LoginManager.isLoggedIn() && !isFirst &&dataModel.getMy()!=null&&dataModel.getMy().size()>0) {
                           loadGuideList();
                        }else{
                            // Pre-selects each catalogue tag whose id equals one of the saved
                            // tags. The inner loop stops at the first match, so duplicate ids in
                            // the catalogue keep only the first one selected.
                            if(dataModel.getMy()!=null&&dataModel.getMy().size()>0){
                                for(TagsModel dataBean: dataModel.getMy()){
                                    for(TagsModel itemBean:tagsList){
                                        if(dataBean.getTagId() ==itemBean.getTagId()){
                                            itemBean.setIsChoice(true);
                                            break;
                                        }
                                    }
                                }
                            }
                            tagsAdapter.notifyDataSetChanged();
                            tagsGridView.setAdapter(tagsAdapter);
                            emptyView.showContent();
                        }
                    }
                } else {
                    emptyView.showEmpty();
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.i("getTagsList-----onFailure===");
                emptyView.showError();
            }
        }, "3");
    }

    /**
     * Returns "#" for a null or empty list. Otherwise it prefixes "#" and adds each non-empty name
     * followed by a space, so names Lip and Eye give "#Lip Eye ".
     */
    private String buildTagString(final List<TagsModel> tagsList) {
        String tags = "#";
        if (tagsList != null && !tagsList.isEmpty()) {
            final StringBuilder builder = new StringBuilder();
            builder.append("#");
            for (final TagsModel tagItemViewModel : tagsList) {
                if(tagItemViewModel.getTagName()!=null&&!tagItemViewModel.getTagName().isEmpty()) {
                    builder.append(tagItemViewModel.getTagName() + " ");
                }
            }
            tags = builder.toString();
        }
        return tags;
    }

    /**
     * Updates only the first guide with the event's news id and does not notify the adapter.
     * guideList must already exist.
     */
    public void onFavoriteChanged(FavoriteEvent event) {
        for(int i =0; i < guideList.size(); i ++){
            if(event.getNewsId() == guideList.get(i).getNewsId()){
                guideList.get(i).setIsFavorite(event.isFavorite());
                break;
            }
        }
    }


    /**
     * Binds each tag's image and name into the picker item layout.
     */
    class TagsAdaper extends HelperAdapter<TagsModel> {

        public TagsAdaper(List<TagsModel> values, Context context) {
            super(values, context, R.layout.widget_makeup_item);
        }

        @Override
        public void convert(HelperHolder holder, int position, TagsModel item) {
            holder.setImageUrl(R.id.tag_item_img, item.getImageUrl())
                    .setText(R.id.tv_tag_name, item.getTagName());
            // Chosen tags get a selected check indicator.
            if(item.isChoice()){
                holder.getView(R.id.iv_is_choice).setSelected(true);
            }
        }
    }

    /**
     * Binds each guide's picture, title, tag string, date and abstract into the list item layout.
     */
    class FashionGuideAdaper extends HelperAdapter<FashionGuideModel> {

        public FashionGuideAdaper(List<FashionGuideModel> values, Context context) {
            super(values, context, R.layout.collection_item_layout);
        }

        @Override
        public void convert(HelperHolder holder, int position, FashionGuideModel item) {
            // The add time is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as a
            // two-digit-year yy-MM-dd date without the time.
            holder.setImageUrl(R.id.collection_item_draweeView, item.getSmallPic())
                    .setText(R.id.collection_item_title, item.getTitle())
                    .setText(R.id.collection_item_tag, buildTagString(item.getTags()))
                    .setText(R.id.collection_item_date, DateTime.format(DateTime.parse(item.getAddTime(),"yyyy-MM-dd HH:mm:ss"),"yy-MM-dd"))
                    .setText(R.id.collection_item_des, item.getAbstracts());
        }
    }
}
