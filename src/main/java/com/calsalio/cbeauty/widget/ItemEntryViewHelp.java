/*
 * Builds settings-style rows: the factory methods pack flags, texts and listeners into a
 * DeviceNoticeShowModel, and buildView turns such a model into a vertical white LinearLayout. A
 * row is stacked top to bottom as an optional grey blank gap, an optional top divider, the entry,
 * and an optional bottom divider. An entry is either an arrow row (left label, right label with an
 * arrow icon, whole row clickable) or a check row (left label plus a switch-styled CheckBox). The
 * helper keeps only the Context and the last entry view it built, so models can be created and
 * rendered in any order.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.DeviceNoticeShowModel;

public class ItemEntryViewHelp {
    private Context context;

    /**
     * Entry type codes stored in the model and compared in buildView; a model whose type is
     * neither value renders only its gaps and dividers.
     */
    public static final int TYPE_CHECK = 0X0001;
    public static final int TYPE_ARROW = 0X0002;
    /**
     * Overwritten by every create*EntryView call, so it holds only the most recently built entry,
     * not any particular row.
     */
    private ItemEntryView entryView;

    public ItemEntryViewHelp(Context context) {
        this.context = context;
    }

    public DeviceNoticeShowModel createCheckModel(boolean IsShow,boolean IsSelect, boolean upIsBlank, boolean upIsLine,String leftText, CompoundButton.OnCheckedChangeListener checkedListener) {
        // Check rows get no right text and no click listener; IsSelect sets the switch's starting
        // state.
        return buildEntryModel(TYPE_CHECK,IsShow,IsSelect, upIsBlank, upIsLine, true, leftText, null, null, checkedListener);
    }

    public DeviceNoticeShowModel createArrowModel(boolean IsShow,boolean upIsBlank, boolean upIsLine, String leftText,String rightText, View.OnClickListener listener) {
        // Arrow rows always start unselected, since the selection flag only matters for the
        // switch.
        return  buildEntryModel(TYPE_ARROW,IsShow,false, upIsBlank, upIsLine, true,leftText,rightText, listener,null);
    }

    //=========================私有方法-组装相关属性=========================
    private DeviceNoticeShowModel buildEntryModel(int entryType,boolean IsShow,boolean IsSelect, boolean upIsBlank, boolean upIsLine, boolean downIsLine,String leftText,String rightText, View.OnClickListener listener, CompoundButton.OnCheckedChangeListener checkedListener) {
        // Fixes the shared styling: a 30dp blank gap, the bottom divider always on, 1-pixel
        // dividers (the height goes straight into LayoutParams, so it is pixels, not dp) and the
        // textcolor_c6 colour resource ID, which createLineView resolves later.
        return fillEntryModel(entryType,IsShow,IsSelect, upIsBlank, DensityUtil.dip2px(context, 30), upIsLine, downIsLine, 1, R.color.textcolor_c6, leftText,rightText, listener, checkedListener);
    }

    private DeviceNoticeShowModel fillEntryModel(int entryType,boolean IsShow,boolean IsSelect, boolean upIsBlank, int blankHeight, boolean upIsLine, boolean downIsLine, int lineHeight, int lineBackgroundRes,String leftText,String rightText, View.OnClickListener listener, CompoundButton.OnCheckedChangeListener checkedListener) {
        // Every field is copied as given; null texts and listeners pass through and are handled
        // only when the view is built.
        DeviceNoticeShowModel model=new DeviceNoticeShowModel();
        model.setEntryIsShow(IsShow);
        model.setEntryType(entryType);
        model.setEntryIsSelect(IsSelect);
        model.setEntryUpIsBlank(upIsBlank);
        model.setEntryUpBlankHeight(blankHeight);
        model.setEntryUpIsLine(upIsLine);
        model.setEntryDownIsLine(downIsLine);
        model.setEntryLineHeight(lineHeight);
        model.setEntryLineColor(lineBackgroundRes);
        model.setEntryLeftText(leftText);
        model.setEntryRightText(rightText);
        model.setEntryListener(listener);
        model.setEntryCheckListener(checkedListener);

        return model;
    }


    //=========================建立布局=========================
    public LinearLayout buildView(DeviceNoticeShowModel deviceNoticeShowModel) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        // For a null model the method returns a fresh, empty, visible white layout; removeAllViews
        // on it has nothing to remove.
        if(deviceNoticeShowModel!=null){
            if(deviceNoticeShowModel.isEntryIsShow()){
                layout.setVisibility(View.VISIBLE);
                if (deviceNoticeShowModel.isEntryUpIsBlank()) {
                    layout.addView(createBlankView(deviceNoticeShowModel.getEntryUpBlankHeight()));
                }
                if (deviceNoticeShowModel.isEntryUpIsLine()) {
                    layout.addView(createLineView(deviceNoticeShowModel.getEntryLineHeight(), deviceNoticeShowModel.getEntryLineColor()));
                }
                // Only arrow rows receive the model's click listener; check rows report changes
                // solely through the CheckBox listener.
                if(deviceNoticeShowModel.getEntryType()==TYPE_ARROW){
                    entryView=createArrowEntryView(deviceNoticeShowModel.getEntryLeftText(), deviceNoticeShowModel.getEntryRightText());
                    entryView.setOnClickListener(deviceNoticeShowModel.getEntryListener());
                    layout.addView(entryView);
                }else if(deviceNoticeShowModel.getEntryType()==TYPE_CHECK){
                    layout.addView(createCheckEntryView(deviceNoticeShowModel.getEntryLeftText(), deviceNoticeShowModel.isEntryIsSelect(), deviceNoticeShowModel.getEntryCheckListener()));
                }
                if (deviceNoticeShowModel.isEntryDownIsLine()) {
                    layout.addView(createLineView(deviceNoticeShowModel.getEntryLineHeight(), deviceNoticeShowModel.getEntryLineColor()));
                }
            }else{
                // A hidden entry still comes back as a GONE layout with no children, so callers
                // can add the result unconditionally.
                layout.setVisibility(View.GONE);
            }


        }else{
            layout.removeAllViews();
        }
        return layout;
    }

//=========================私有方法-入口布局=========================

    private ItemEntryView createArrowEntryView(String leftText, String rightText) {
        entryView = new ItemEntryView(context);
        entryView.setEntryViewBackground(R.drawable.btn_common_topbar);
        entryView.setEntryViewHeight(DensityUtil.dip2px(context, 50));
        entryView.addLeftView(createLeftLabel(leftText));
        entryView.addRightView(createRightLabel(rightText));
        return entryView;
    }

    /**
     * The rightText argument becomes the left label here; the right side holds the switch.
     */
    private ItemEntryView createCheckEntryView(String rightText, boolean IsSelect, CompoundButton.OnCheckedChangeListener checkedListener) {
        entryView = new ItemEntryView(context);
        entryView.setEntryViewBackground(R.drawable.btn_common_topbar);
        entryView.setEntryViewHeight(DensityUtil.dip2px(context, 50));

        entryView.addLeftView(createLeftLabel(rightText));

        entryView.addRightView(createSwitch(IsSelect,checkedListener));
        return entryView;
    }

    //=========================私有方法-创建子View=========================

    private TextView createLeftLabel(String leftText) {
        TextView leftLabel = new TextView(context);
        // A null or empty label falls back to the app_name string instead of blank text; it stays
        // on one line, ellipsized at the end and capped at 200dp wide.
        leftLabel.setText(StringUtil.isNullOrEmpty(leftText) ? context.getString(R.string.app_name) : leftText);
        leftLabel.setTextColor(context.getResources().getColor(R.color.black));
        leftLabel.setTextSize(18);
        leftLabel.setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);
        leftLabel.setGravity(Gravity.CENTER_VERTICAL);
        leftLabel.setSingleLine();
        leftLabel.setEllipsize(TextUtils.TruncateAt.END);

        leftLabel.setMaxWidth(DensityUtil.dip2px(context, 200));

        return leftLabel;
    }

    private TextView createRightLabel(String rightText) {
        TextView rightLabel = new TextView(context);
        rightLabel.setText(StringUtil.isNullOrEmpty(rightText)?context.getString(R.string.app_name):rightText);
        rightLabel.setTextColor(context.getResources().getColor(R.color.textcolor_91));
        rightLabel.setTextSize(16);
        Drawable drawable = context.getResources().getDrawable(R.drawable.common_icon_arrow_right);
        // setCompoundDrawables draws nothing without bounds, so the icon's minimum size is set; a
        // null drawable just leaves the label without an icon.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        rightLabel.setCompoundDrawables(null, null, drawable, null);
        rightLabel.setCompoundDrawablePadding(DensityUtil.dip2px(context, 10));
        rightLabel.setPadding(0, 0, DensityUtil.dip2px(context, 10), 0);
        rightLabel.setGravity(Gravity.CENTER_VERTICAL);
        rightLabel.setSingleLine();
        rightLabel.setEllipsize(TextUtils.TruncateAt.END);

        rightLabel.setMaxWidth(DensityUtil.dip2px(context, 200));

        return rightLabel;
    }

    private CheckBox createSwitch(boolean IsSelect, CompoundButton.OnCheckedChangeListener checkedListener) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setPadding(0, 0, DensityUtil.dip2px(context, 10), 0);
        // The selector drawable replaces the stock tick box so the CheckBox looks like a switch;
        // setChecked runs before the listener is attached, so the initial state does not fire it.
        checkBox.setButtonDrawable(R.drawable.btn_detail_switch_selector);
        checkBox.setChecked(IsSelect);
        checkBox.setOnCheckedChangeListener(checkedListener);
        return checkBox;
    }

    //=========================私有方法-创建间隔的View=========================
    private View createBlankView(int height) {
        View blankView = new View(context);
        // Not clickable, so taps on the gap trigger nothing; the app_back_common colour separates
        // row groups.
        blankView.setClickable(false);
        blankView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        blankView.setBackgroundColor(context.getResources().getColor(R.color.app_back_common));
        return blankView;
    }

    private View createLineView(int height, int backgroundColor) {
        View lineView = new View(context);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // backgroundColor is a colour resource ID, not a colour value, and is resolved here
        // through Resources.
        lineView.setBackgroundColor(context.getResources().getColor(backgroundColor));
        return lineView;
    }
}
