/*
 * Shows the latest skin test result: a line of joined result names, a description text, and one
 * segmented bar for each basic category that has a matching result. Every fetch goes through
 * loadSkinTestDetail, which runs on first start, on pull-down refresh, on taps in the empty or
 * error view, and when a SkinTestSuccessEvent arrives. A successful response fills the two text
 * views and then rebuilds the bar container. The firstLoad flag limits the full-screen loading
 * state to the period before the first response.
 */
package com.calsalio.cbeauty.fragment.skin;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyHomeApi;
import com.calsalio.cbeauty.base.BaseFragment;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.common.widget.segmentedbarview.Segment;
import com.calsalio.cbeauty.common.widget.segmentedbarview.SegmentedBarView;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.LastSkinTypeData;
import com.calsalio.cbeauty.model.skin.SkinAllResult;
import com.calsalio.cbeauty.model.skin.SkinBasicData;
import com.calsalio.cbeauty.model.skin.SkinTypeItem;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.ListenerScrollView;

import java.util.ArrayList;
import java.util.List;

public class SkinTypeFragment extends BaseFragment {

    private TextView skinTypeView;
    TextView skinTypeMsgView;
    PullToRefreshScrollView refreshLayout;
    EmptyView emptyView;
    private LinearLayout segmentedLayout;

    /**
     * Stays true until the first response, success or failure, so later reloads keep the current
     * content visible instead of showing the loading state.
     */
    boolean firstLoad = true;

    public static SkinTypeFragment newInstance() {
        return new SkinTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns on event delivery so onEventMainThread receives SkinTestSuccessEvent; it is set
        // before super.onCreate runs.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type;
    }

    @Override
    protected void initView(View paramView) {
        skinTypeView = findView(R.id.skin_type);
        skinTypeMsgView = findView(R.id.skin_type_msg);
        segmentedLayout = findView(R.id.segmented_layout);

        refreshLayout = findView(R.id.refresh_layout);
        // Makes the scroll content stretch to at least the viewport height, so a short page still
        // fills the screen under the pull-to-refresh header.
        refreshLayout.getRefreshableView().setFillViewport(true);
        emptyView = findView(R.id.empty_view);
        // The empty view switches between loading, error and this refresh layout as its content;
        // its retry taps name loadSkinTestDetail as a string, so renaming that method needs this
        // string changed too.
        emptyView.setContentView(refreshLayout);
        emptyView.setErrorClickListener(this, "loadSkinTestDetail");
        emptyView.setEmptyClickListener(this, "loadSkinTestDetail");
    }

    @Override
    protected void initData() {
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void initListener() {
        // First fetch of the skin test detail.
        loadSkinTestDetail();
    }

    /**
     * The caller must pass a non-null description; for example, the description "Dry" gives a sign
     * 20 + 3 × 12 = 56 dp wide and 30 dp high.
     */
    private void configureSegmentedBar(final SegmentedBarView segmentedBar, ArrayList<Segment> segments, float value, String description, int signColor) {
        // the value sign grows with the length of its text
        int width = (int) (ViewUtil.dpToPx(context, 20.0F) + description.length() * ViewUtil.dpToPx(context, 12.0F));
        segmentedBar.setValueSignSize(width, (int) ViewUtil.dpToPx(context, 30.0F));
        segmentedBar.setValueWithText(value, description);
        segmentedBar.setSegments(segments);
        segmentedBar.setValueTextColor(getResources().getColor(R.color.white));
        segmentedBar.setValueSignColor(signColor);
        segmentedBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reloads the result on the main thread once a new skin test has been saved.
     */
    public void onEventMainThread(SkinTestSuccessEvent msg) {
        loadSkinTestDetail();
    }

    private PullToRefreshBase.OnRefreshListener2<ListenerScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListenerScrollView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView> pullToRefreshBase) {
            LogUtils.i("----onPullDownToRefresh-------------");
            loadSkinTestDetail();
        }

        // The mode is PULL_FROM_START, so this pull-up handler is left empty.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView> pullToRefreshBase) {

        }
    };

    /**
     * Joins the non-empty result names with " · ", so ["Oily", "Sensitive"] becomes "Oily ·
     * Sensitive"; a null or empty list clears the text. Each entry's getTestResult is dereferenced
     * directly.
     */
    private void showSkinTypeNames(List<LastSkinTypeData> resultData) {
        StringBuilder names = new StringBuilder();

        if (null != resultData && !resultData.isEmpty()) {
            for (int i = 0; i < resultData.size(); i++) {
                String itemName = resultData.get(i).getTestResult().getItemName();

                if (!StringUtil.isEmpty((CharSequence) itemName)) {
                    names.append(itemName);
                    if (i != resultData.size() - 1) {
                        names.append(" · ");
                    }
                }
            }
            skinTypeView.setText(names.toString());
        }else {
            skinTypeView.setText("");
        }
    }

    private void showSkinResult(SkinAllResult result) {

        // Holds two bar colours per category, and signColors holds one sign colour per category;
        // both are indexed by the category's position i, so the palettes cover positions 0 to 3.
        final int[] colors = {
                Color.parseColor("#e790ff"),
                Color.parseColor("#2a93ff"),

                Color.parseColor("#fa89d2"),
                Color.parseColor("#fe6247"),

                Color.parseColor("#84c5f8"),
                Color.parseColor("#be66f2"),

                Color.parseColor("#fdce00"),
                Color.parseColor("#fe7e47")
        };
        final int[] signColors = {
                Color.parseColor("#97b6f4"),
                Color.parseColor("#fc748b"),
                Color.parseColor("#9796f4"),
                Color.parseColor("#fea321"),
        };


        List<LastSkinTypeData> resultData = result.getLastSkinTypeData();
        List<SkinBasicData> basicData = result.getBasicData();

        if (null != basicData && !basicData.isEmpty()) {
            // The container is cleared only when basic data is present; a null or empty list
            // leaves any bars from the previous load in place.
            segmentedLayout.removeAllViews();
            for (int i = 0; i < basicData.size(); i++) {
                SkinBasicData data = basicData.get(i);

                // Returns null when no result shares this category's typeId, which leaves itemName
                // empty and skips the bar.
                LastSkinTypeData typeData = findTestResultByType(resultData, data.getTypeId());

                String itemName = "";
                int itemCode = 0;
                if (null != typeData) {
                    itemCode = typeData.getTestResult().getItemCode();
                    itemName = typeData.getTestResult().getItemName();
                }

                // Categories without a result name are skipped, but i still advances, so colours
                // stay tied to the category's position rather than to the count of bars drawn.
                if (!StringUtil.isEmpty((CharSequence) itemName)) {

                    List<SkinTypeItem> itemList = data.getDataList();

                    View segmentedLayoutView = layoutInflater.inflate(R.layout.skin_segmented_layout, null);
                    segmentedLayout.addView(segmentedLayoutView);
                    SegmentedBarView segmentedBarView = (SegmentedBarView) (findChildView(segmentedLayoutView, R.id.segmentedBarView));
                    TextView lTextView = (TextView) (findChildView(segmentedLayoutView, R.id.description_left));
                    TextView rTextView = (TextView) (findChildView(segmentedLayoutView, R.id.description_right));

                    // Falls back to two "unknown" labels; a name such as "Dry/Oily" splits into a
                    // left label "Dry" and a right label "Oily", and only the first two parts are
                    // shown.
                    String[] names={getString(R.string.un_kown),getString(R.string.un_kown)};
                    if (!TextUtils.isEmpty(data.getName())&&data.getName().contains("/")){
                        names= data.getName().split("/");
                    }

                    lTextView.setText(names[0]);
                    rTextView.setText(names[1]);


                    ArrayList<Segment> segments = new ArrayList<Segment>();
                    // Integer division, so three items give 33 and the segments run 0–33, 33–66
                    // and 66–99.
                    int precentNum = 100 / itemList.size();

                    int progressNum = 0;

                    for (int j = 0; j < itemList.size(); j++) {

                        // Keeps the last index whose code matches the result; with no match the
                        // marker stays on the first segment. For example, with three items and a
                        // match at j = 1, the marker value is 2 × 33 − 16 = 50.
                        if (itemCode == itemList.get(j).getItemCode()) {
                            progressNum = j;
                        }

                        float itemStart = j * precentNum;
                        float itemEnd = (j + 1) * precentNum;

                        segments.add(new Segment(itemStart, itemEnd, itemList.get(j).getItemName(), 0));
                    }
                    // marker sits in the middle of the matched segment
                    int progressValue = (progressNum + 1) * precentNum - precentNum / 2;
                    // Bar i uses colours 2i and 2i + 1, so category 1 gets the third and fourth
                    // entries.
                    segmentedBarView.setBarColors(colors[i * 2], colors[i * 2 + 1]);
                    configureSegmentedBar(segmentedBarView, segments, progressValue, itemName, signColors[i]);
                }

            }
        }
    }

    /**
     * Linear search that returns the first entry with an equal typeId, or null when the list is
     * null, empty or has no match.
     */
    private LastSkinTypeData findTestResultByType(List<LastSkinTypeData> resultData, int typeId) {

        LastSkinTypeData typeData = null;

        if (null != resultData && !resultData.isEmpty()) {

            for (LastSkinTypeData data : resultData) {

                if (typeId == data.getTypeId()) {
                    return data;
                }
            }
        }

        return typeData;
    }

    final void loadSkinTestDetail() {
        // Only the very first request shows the loading state; a pull-down refresh already shows
        // its own header indicator.
        if(firstLoad){
            emptyView.showLoading();
        }
        CBeautyHomeApi.getSkinTestDetail(new ICallback<SkinAllResult>() {
            @Override
            public void onSuccess(SkinAllResult data, int callBackType) {
                onSkinResult(data, callBackType);
            }

            public void onSkinResult(SkinAllResult result, int callBackType) {
                // Any callBackType other than -100 ends the pull-refresh indicator, while -100
                // leaves it as it is.
                if (-100 != callBackType) {
                    refreshLayout.onRefreshComplete();
                }
                emptyView.showContent();
                firstLoad = false;

                // Text is set before the bars are rebuilt, and the names line comes from the same
                // list that showSkinResult later matches against.
                skinTypeMsgView.setText(result.getSkinTypeDescribe());
                List<LastSkinTypeData> resultData = result.getLastSkinTypeData();
                showSkinTypeNames(resultData);
                showSkinResult(result);
            }

            @Override
            public void onFailure(int code, String error, int callBackType) {
                // A failure always ends the refresh and swaps the content for the error view, even
                // when an earlier load had succeeded; tapping the error view retries.
                refreshLayout.onRefreshComplete();

                firstLoad = false;
                emptyView.showError();
            }
        });
    }
}
