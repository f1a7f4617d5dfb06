/*
 * Loads the skin test record for recordId and shows its latest skin types, both as a name line and
 * as one gradient segmented bar per skin dimension with a marker on the tested item. setTestId
 * stores the id and calls refresh, which calls loadData; the API callback then switches emptyView
 * to content and renders names and bars, or shows the error view on failure. The same loadData
 * runs again when a SkinTestSuccessEvent arrives or the error view is tapped. The firstLoad flag
 * is shared between loadData and its callback, so the loading indicator appears only before the
 * first response.
 */
package com.calsalio.cbeauty.widget.skin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyHomeApi;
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

import java.util.ArrayList;
import java.util.List;

public class SkinMyTypeView extends AbstractSkinMyView {
    private TextView typeText;
    private LinearLayout segmentedLayout;
    /**
     * Id of the test record passed to the API; refresh loads nothing while it is null or empty.
     */
    private String recordId;

    EmptyView emptyView;

    /**
     * Cleared by the first response, whether success or failure, so later reloads leave the
     * current content or error view on screen instead of showing loading again.
     */
    boolean firstLoad = true;

    public SkinMyTypeView(Context context) {
        super(context);
    }

    public SkinMyTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinMyTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTestId(String recordId) {
        // The id is stored before refresh runs, because refresh reads the field; each new id
        // reloads at once.
        this.recordId = recordId;
        refresh();
    }

    @Override
    public int getLayoutID() {
        return R.layout.skin_my_type;
    }

    @Override
    public void initView(View view) {
        typeText = (TextView) findView(R.id.skin_type);
        segmentedLayout = (LinearLayout) findView(R.id.segmented_layout);
        emptyView = (EmptyView) findView(R.id.empty_view);

        // Gives emptyView the content layout, so the showLoading, showContent and showError calls
        // in loadData and its callback switch what this card shows.
        emptyView.setContentView(findView(R.id.content_layout));

        // The error view calls loadData on this view by name, so a method of that
        // exact name must exist here.
        emptyView.setErrorClickListener(this, "loadData");
    }

    @Override
    public void initData() {

    }

    /**
     * Sizes the value sign to the label at 12dp per character plus 20dp wide and 30dp tall, so a
     * four-character name gives a 68dp sign. leftRange is the marker position on the 0 to 100
     * scale built by showSegmentedBars. Full-width layout params make each bar span its row.
     */
    private void setupSegmentedBar(SegmentedBarView segmentedBar, ArrayList<Segment> segments,
                                   float leftRange, String text, int sigLineColor) {
        segmentedBar.setValueSignSize((int) (ViewUtil.dpToPx(context, 12) * text.length() + ViewUtil.dpToPx(context, 20)),
                (int) ViewUtil.dpToPx(context, 30));
        segmentedBar.setValue(leftRange, text);
        segmentedBar.setSegments(segments);
        segmentedBar.setValueTextColor(getResources().getColor(R.color.white));
        segmentedBar.setValueSignColor(sigLineColor);
        segmentedBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reloads when a SkinTestSuccessEvent reaches this method; it calls loadData directly, so
     * unlike refresh it does not check recordId.
     */
    public void onEventMainThread(SkinTestSuccessEvent event) {
        loadData();
    }

    private void showTypeNames(List<LastSkinTypeData> lastSkinTypeDatas) {
        StringBuilder nameBuilder = new StringBuilder();
        // A null or empty list clears the text rather than keeping the names from an earlier load.
        if (lastSkinTypeDatas == null || lastSkinTypeDatas.isEmpty()) {
            typeText.setText("");
            return;
        }
        for (int i = 0; i < lastSkinTypeDatas.size(); i++) {
            String name = lastSkinTypeDatas.get(i).getTestResult().getItemName();
            // Entries with an empty name add no text. The separator follows each kept name unless
            // it sits at the last index, so names A, B and C give "A · B · C".
            if (StringUtil.isEmpty((CharSequence) name)) {
                continue;
            }
            nameBuilder.append(name);
            if (i != lastSkinTypeDatas.size() - 1) {
                nameBuilder.append(" · ");
            }
        }

        typeText.setText(nameBuilder.toString());
    }

    private void showSegmentedBars(SkinAllResult skinAllResult) {
        // 每个类型两种颜色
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
        final int[] sigLineColors = {
                Color.parseColor("#97b6f4"),
                Color.parseColor("#fc748b"),
                Color.parseColor("#9796f4"),
                Color.parseColor("#fea321")
        };

        List<LastSkinTypeData> lastSkinTypeDatas = skinAllResult.getLastSkinTypeData();
        List<SkinBasicData> skinBasicDatas = skinAllResult.getBasicData();

        // With no basic data the method returns before removeAllViews, so bars from an earlier
        // load stay in place.
        if (skinBasicDatas == null || skinBasicDatas.isEmpty()) {
            return;
        }

        // Clears the rows of the previous load, so a reload does not stack duplicate bars.
        segmentedLayout.removeAllViews();

        for (int i = 0; i < skinBasicDatas.size(); i++) {
            SkinBasicData skinBasic = skinBasicDatas.get(i);

            // Pairs each dimension with its test result by type id. Dimensions with no matching
            // result, or with an empty result name, are skipped, so there can be fewer bars than
            // basicData entries.
            LastSkinTypeData skinTest = findTestResult(lastSkinTypeDatas, skinBasic.getTypeId());

            String aimString = "";
            int value = 0;
            if (skinTest != null) {
                value  = skinTest.getTestResult().getItemCode();
                aimString  = skinTest.getTestResult().getItemName();
            }

            if (StringUtil.isEmpty((CharSequence) aimString))  continue;

            List<SkinTypeItem> skinTypeItemDatas = skinBasic.getDataList();

            // This local shadows the field: this.segmentedLayout is the container and the plain
            // name is the row just inflated.
            View segmentedLayout = LayoutInflater.from(context).inflate(R.layout.skin_segmented_layout, null);

            this.segmentedLayout.addView(segmentedLayout);


            SegmentedBarView segmentedBar = (SegmentedBarView) findChildView(segmentedLayout, R.id.segmentedBarView);
            TextView descriptionLeft = (TextView) findChildView(segmentedLayout, R.id.description_left);
            TextView descriptionRight = (TextView) findChildView(segmentedLayout, R.id.description_right);

            // Both labels default to the unknown string. A name containing "/" is split into a
            // left and a right label, so "Dry/Oily" gives "Dry" and "Oily".
            String[] titles = {context.getString(R.string.un_kown), context.getString(R.string.un_kown)};
            if (!TextUtils.isEmpty(skinBasic.getName()) && skinBasic.getName().contains("/")) {
                titles = skinBasic.getName().split("/");
            }
            descriptionLeft.setText(titles[0]);
            descriptionRight.setText(titles[1]);

            ArrayList<Segment> segments = new ArrayList<>();
            // Each item gets an equal integer slice of 0 to 100, and the item list must not be
            // empty. With 3 items the slice is 33, giving segments 0–33, 33–66 and 66–99.
            int segmentRange = 100 / skinTypeItemDatas.size();
            int index = 0;
            for (int j = 0; j < skinTypeItemDatas.size(); j++) {
                // index ends on the last item whose code equals the tested code, and stays 0 when
                // no code matches.
                if (value == (skinTypeItemDatas.get(j).getItemCode())) {
                    index = j;
                }
                segments.add(
                        new Segment(segmentRange * j, segmentRange * (j + 1),
                                skinTypeItemDatas.get(j).getItemName(), 0));
            }

            // Places the marker at the centre of the chosen segment. With 3 items and index 1: 2 ×
            // 33 − 33 / 2 = 66 − 16 = 50.
            int currentRange = (index + 1) * segmentRange - segmentRange / 2;

            // Bar i takes gradient colours 2i and 2i+1 and sign colour i. Here i counts positions
            // in basicData, including the dimensions that were skipped.
            segmentedBar.setGradientColors(colors[i * 2], colors[i * 2 + 1]);

            setupSegmentedBar(segmentedBar, segments, currentRange,
                    aimString,
                    sigLineColors[i]);

        }
    }

    /**
     * Linear search that returns the first entry with an equal type id. It returns null for a null
     * or empty list or when nothing matches.
     */
    private LastSkinTypeData findTestResult(List<LastSkinTypeData> lastSkinTypeDatas, int typeId) {
        if (lastSkinTypeDatas == null || lastSkinTypeDatas.isEmpty()) {
            return null;
        }
        for (LastSkinTypeData skinType : lastSkinTypeDatas) {
            if (typeId == skinType.getTypeId()) {
                return skinType;
            }
        }

        return null;
    }

    public void loadData() {
        if(firstLoad) {
            // The loading state shows only while no response has arrived yet.
            emptyView.showLoading();
        }
        CBeautyHomeApi.getSkinTestRecordDetail(new ICallback<SkinAllResult>() {
            @Override
            public void onSuccess(SkinAllResult o, int i) {
                handleResult(o, i);
            }

            public void handleResult(SkinAllResult skinAllResult, int id) {
                // Switches to content and clears firstLoad before rendering, then draws the names
                // first and the bars after.
                emptyView.showContent();
                firstLoad = false;
                List<LastSkinTypeData> lastSkinTypeDatas = skinAllResult.getLastSkinTypeData();
                showTypeNames(lastSkinTypeDatas);
                showSegmentedBars(skinAllResult);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int id) {
                // Failure also clears firstLoad, so a retry from the error view goes straight to
                // the request without showing loading.
                firstLoad = false;
                emptyView.showError();
            }
        }, recordId);
    }

    @Override
    public void refresh() {
        // Loads only once a record id has been set.
        if(!StringUtil.isEmpty((CharSequence) recordId)) {
            loadData();
        }
    }
}
