/*
 * Shows the result of a skin test: a styled overall score, a styled rank percentage, a list of
 * per-area scores and a row of problem tags, all filled from one response of
 * CBeautyHomeApi.getSkinTestDetail. loadData uses the views found in initView and the adapter
 * created in initListener, so both must have run before it. initListener starts the first load,
 * and pulling down or tapping retry on the empty view starts later ones. The loadingFirst flag
 * decides whether a load shows the full-screen loading and error states or only ends the
 * pull-to-refresh indicator. A failed reload therefore keeps the score texts but resets the list
 * to defaults. A successful result is also handed to the host activity when that host is a
 * SkinDetailsActivity.
 */
package com.calsalio.cbeauty.fragment.skin;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.home.SkinDetailsActivity;
import com.calsalio.cbeauty.adapter.skin.SkinProblemDataAdapter;
import com.calsalio.cbeauty.api.CBeautyHomeApi;
import com.calsalio.cbeauty.base.BaseFragment;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.model.skin.SkinAllResult;
import com.calsalio.cbeauty.model.skin.SkinScoreDataItem;
import com.calsalio.cbeauty.model.skin.TagItem;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.FlowLayout;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;

import java.util.ArrayList;
import java.util.List;

public class SkinMedicalFragment extends BaseFragment
{
    /**
     * True until the first successful response; while true, loads show the loading screen and
     * failures show the error screen. A failed load leaves it true, so a retry shows loading
     * again.
     */
    boolean loadingFirst = true;

    //皮肤测试分数
    TextView medicalScoreView;
    //打败用户数量
    TextView medicalBeatView;
    //皮肤问题点
    private LinearListView problemListView;

    //  EmptyView
    EmptyView emptyView;

    //皮肤问题 adapter
    private SkinProblemDataAdapter problemAdapter;
    //问题Flow
    private FlowLayout problemFlowLayout;
    //刷新
    PullToRefreshScrollView refreshLayout;

    /**
     * Set in onAttach only when the host is a SkinDetailsActivity; otherwise null, and results are
     * not forwarded.
     */
    SkinDetailsActivity detailsActivity;


    /**
     * Only pulling down reloads; the pull-up callback is empty, and initData limits the mode to
     * PULL_FROM_START.
     */
    private PullToRefreshBase.OnRefreshListener2<ListenerScrollView> refreshListener = new PullToRefreshBase
            .OnRefreshListener2<ListenerScrollView>() {
        @Override
        public void onPullDownToRefresh( PullToRefreshBase<ListenerScrollView> refreshView )
        {
            LogUtils.i("----onPullDownToRefresh-------------");
            loadData();
        }

        @Override
        public void onPullUpToRefresh( PullToRefreshBase<ListenerScrollView> refreshView )
        {

        }
    };


    /**
     * Takes no arguments; all content comes from loadData.
     */
    public static SkinMedicalFragment newInstance()
    {
        SkinMedicalFragment fragment = new SkinMedicalFragment();
        return fragment;
    }

    @Override
    public void onAttach( Activity activity )
    {
        super.onAttach(activity);
        if (activity instanceof SkinDetailsActivity)
        {
            detailsActivity = (SkinDetailsActivity) activity;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_medical;
    }

    @Override
    protected void initView( View content_view )
    {
        // The score and rank views get placeholder values of 0 and 0% right after lookup, so they
        // show styled text before any data arrives.
        medicalScoreView = (TextView) findView(R.id.medical_scroe);
        medicalBeatView = (TextView) findView(R.id.medical_beat);
        problemListView = (LinearListView) findView(R.id.problemlistview);
        problemFlowLayout = (FlowLayout) findView(R.id.problemFlow);

        //皮肤测试分数
        medicalScoreView.setText(buildScoreText("0"));

        //打败用户数量
        medicalBeatView.setText(buildBeatText("0%"));


        refreshLayout = (PullToRefreshScrollView) findView(R.id.refresh_layout);
        // Stretches the scroll view's child to the viewport height, so short content still fills
        // the screen.
        refreshLayout.getRefreshableView().setFillViewport(true);

        emptyView = findView(R.id.empty_view);
        // The empty view switches between its loading, error and empty states and this refresh
        // layout as the content.
        emptyView.setContentView(refreshLayout);
        // Retry targets are given by method name as a string, so these strings must stay in step
        // with loadData if it is renamed.
        emptyView.setErrorClickListener(this, "loadData");
        emptyView.setEmptyClickListener(this, "loadData");
    }

    /**
     * Styles the formatted score text in three spans: the text before the score at 16dp in the
     * describe colour, the score at 40dp in color_00, and the text after it at 16dp. The outer
     * spans stop one character short of the score on each side, so those two characters stay
     * unstyled. For example, with "85" found at index 5 the spans cover [0,4), [5,7) and [8,end).
     * indexOf takes the first match, so the template text before the placeholder must not contain
     * the score string.
     */
    private SpannableString buildScoreText( String score )
    {
        String text = String.format(getString(R.string.today_skin_scroe), score);
        int indexStart = text.indexOf(score);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, indexStart - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_weather_describe)), 0, indexStart - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_00)), indexStart, indexStart + score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(40, true), indexStart, indexStart + score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_weather_describe)), indexStart + score.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), indexStart + score.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Laid out like buildScoreText, but the spans are contiguous with no gap characters. All text
     * is 16dp, the value is bold in color_00 and the rest is in the describe colour. For "72%" at
     * index 3 the spans are [0,3), [3,6) and [6,end).
     */
    private SpannableString buildBeatText( String score )
    {
        String text = String.format(getString(R.string.today_skin_beat), score);
        int indexStart = text.indexOf(score);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, indexStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_weather_describe)), 0, indexStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_00)), indexStart, indexStart + score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexStart + score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), indexStart, indexStart + score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_weather_describe)), indexStart + score.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), indexStart + score.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    protected void initData()
    {

        //下拉刷新
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void initListener()
    {
        // The adapter must exist before the first load, because addScoreItems writes straight into
        // it.
        problemAdapter = new SkinProblemDataAdapter(context);
        problemListView.setAdapter(problemAdapter);

        loadData();
    }

    /**
     * 添加尺寸项目，分为一级和二级显示
     */
    private void addScoreItems( List<SkinScoreDataItem> list )
    {
        // Marks every given item as type 1 and inserts a type-0 item at the front, so five area
        // items become six rows with the type-0 row first. The given list itself is changed, so
        // callers pass a fresh list each time; reusing one would stack extra type-0 rows.
        for (SkinScoreDataItem scoreDataItem : list)
        {
            scoreDataItem.setItemtype(1);
        }
        SkinScoreDataItem skinScoreData = new SkinScoreDataItem(0);
        list.add(0, skinScoreData);
        problemAdapter.setData(list);
    }

    private void addTagViews( List<TagItem> tagItems )
    {

        // Earlier tags are cleared first, so a reload replaces them rather than appending.
        problemFlowLayout.removeAllViews();
        //--text编辑---
        for (int i = 0; i < tagItems.size(); i++)
        {
            // Each tag becomes a single-line TextView 30dp high with 10dp side margins, 15dp side
            // padding and 16sp text, prefixed with #.
            int hight = DensityUtil.dip2px(context, 30);
            ViewGroup.MarginLayoutParams params1 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, hight);
            params1.setMargins(DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10), 0);
            TextView textView = new TextView(context);

            textView.setPadding(DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15), 0);
            textView.setTextColor(getResources().getColor(R.color.textcolor_66));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            String tag = tagItems.get(i).getTagName();
            // A blank tag name falls back to the un_kown string rather than showing a bare #.
            if (StringUtil.isEmpty((CharSequence) tag))
                tag = getString(R.string.un_kown);
            textView.setText("#" + tag);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine();
            problemFlowLayout.addView(textView, params1);
        }
    }

    /**
     * 皮肤问题数据
     */
    final void loadData()
    {

        // Only the first load covers the screen with the loading state; later loads keep the
        // current content and rely on the pull-to-refresh indicator.
        if (loadingFirst)
        {
            emptyView.showLoading();
        }

        CBeautyHomeApi.getSkinTestDetail(new ICallback<SkinAllResult>()
        {
            @Override
            public void onSuccess( SkinAllResult datas, int requestId )
            {
                // A requestId of -100 leaves the pull-to-refresh indicator as it is; any other id
                // ends it.
                if (requestId != -100)
                {
                    refreshLayout.onRefreshComplete();
                }
                emptyView.showContent();
                // From here on, failures no longer switch to the error screen.
                loadingFirst = false;

                //皮肤测试分数
                medicalScoreView.setText(buildScoreText(datas.getTestScore() + ""));
                //打败用户数量
                medicalBeatView.setText(buildBeatText(datas.getSkinAreaRank() + "%"));
                if (detailsActivity != null)
                    detailsActivity.setSkinResult(datas);
                //皮肤病

                List<SkinScoreDataItem> items = datas.getScoreDataList();

                // A null or empty list is replaced by the default area items, so the list always
                // has area rows below the type-0 row.
                if (null != items && !items.isEmpty())
                {
                    addScoreItems(items);
                } else
                {
                    addScoreItems(createDefaultScoreItems());
                }

                //皮肤问题表签

                List<TagItem> tagItems = datas.getTagList();
                // A null or empty tag list leaves the tags from any earlier load in place, since
                // addTagViews is not called to clear them.
                if (null != tagItems && !tagItems.isEmpty())
                {

                    addTagViews(datas.getTagList());
                }
            }

            @Override
            public void onFailure( int failCode, String errMsg, int requestId )
            {
                // The indicator is ended here regardless of requestId, unlike in onSuccess.
                refreshLayout.onRefreshComplete();
                // After a successful load the error screen is skipped, so earlier score texts stay
                // visible.
                if (loadingFirst)
                {
                    emptyView.showError();
                }
                // The list is reset to default area items even when a reload fails, while the
                // score and rank texts keep their last values.
                addScoreItems(createDefaultScoreItems());
            }
        });

    }

    /**
     * Builds a new list on each call, with one item per face area in a fixed order: forehead,
     * nose, mandible, left face, right face. The list must be new each time because addScoreItems
     * inserts into the list it receives.
     */
    final List<SkinScoreDataItem> createDefaultScoreItems()
    {
        List<SkinScoreDataItem> items = new ArrayList<>();
        items.add(new SkinScoreDataItem(getString(R.string.home_skin_data_part_forehead)));
        items.add(new SkinScoreDataItem(getString(R.string.home_skin_data_part_nose)));
        items.add(new SkinScoreDataItem(getString(R.string.home_skin_data_part_mandible)));
        items.add(new SkinScoreDataItem(getString(R.string.home_skin_data_part_left_face)));
        items.add(new SkinScoreDataItem(getString(R.string.home_skin_data_part_right_face)));
        return items;
    }

}
