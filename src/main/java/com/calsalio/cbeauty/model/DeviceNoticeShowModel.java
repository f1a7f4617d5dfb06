/*
 * Plain data holder describing one row: whether it shows, its left and right text, a type code,
 * spacing or divider flags above and below, a checked state, and click and check listeners. It has
 * no logic; unset fields keep Java defaults of false, 0 or null, so a fresh instance is hidden,
 * unchecked and has no listeners. Whatever renders the row decides how these values combine.
 */
package com.calsalio.cbeauty.model;

import android.view.View;
import android.widget.CompoundButton;

public class DeviceNoticeShowModel {

    //item 显示
    private boolean entryIsShow;

    //item 左边文字
    private String entryLeftText;

    //item 右边文字
    private String entryRightText;

    //类型
    private int entryType;

    //上面的留白
    private int entryUpBlankHeight;

    //上面的留白或分割线
    private boolean entryUpIsBlank;

    //上面的分割线
    private boolean entryUpIsLine;

    //下面的分割线
    private boolean entryDownIsLine;

    //选择框
    private boolean entryIsSelect;

    //选择点击
    private CompoundButton.OnCheckedChangeListener entryCheckListener;

    /**
     * The click listener kept for the row; it stays null until set.
     */
    private View.OnClickListener entryListener;

    /**
     * Divider height and color, stored alongside the up and down line flags; both are 0 until set.
     */
    private int entryLineHeight;

    private int entryLineColor;


    public boolean isEntryDownIsLine() {
        return entryDownIsLine;
    }

    public void setEntryDownIsLine(boolean entryDownIsLine) {
        this.entryDownIsLine = entryDownIsLine;
    }

    public boolean isEntryIsShow() {
        return entryIsShow;
    }

    public boolean isEntryIsSelect() {
        return entryIsSelect;
    }

    public void setEntryIsSelect(boolean entryIsSelect) {
        this.entryIsSelect = entryIsSelect;
    }

    public void setEntryIsShow(boolean entryIsShow) {
        this.entryIsShow = entryIsShow;
    }

    public String getEntryLeftText() {
        return entryLeftText;
    }

    public void setEntryLeftText(String entryLeftText) {
        this.entryLeftText = entryLeftText;
    }

    public int getEntryLineColor() {
        return entryLineColor;
    }

    public void setEntryLineColor(int entryLineColor) {
        this.entryLineColor = entryLineColor;
    }

    public int getEntryLineHeight() {
        return entryLineHeight;
    }

    public void setEntryLineHeight(int entryLineHeight) {
        this.entryLineHeight = entryLineHeight;
    }

    public String getEntryRightText() {
        return entryRightText;
    }

    public void setEntryRightText(String entryRightText) {
        this.entryRightText = entryRightText;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public int getEntryUpBlankHeight() {
        return entryUpBlankHeight;
    }

    public void setEntryUpBlankHeight(int entryUpBlankHeight) {
        this.entryUpBlankHeight = entryUpBlankHeight;
    }

    public boolean isEntryUpIsBlank() {
        return entryUpIsBlank;
    }

    public void setEntryUpIsBlank(boolean entryUpIsBlank) {
        this.entryUpIsBlank = entryUpIsBlank;
    }

    public boolean isEntryUpIsLine() {
        return entryUpIsLine;
    }

    public void setEntryUpIsLine(boolean entryUpIsLine) {
        this.entryUpIsLine = entryUpIsLine;
    }

    public CompoundButton.OnCheckedChangeListener getEntryCheckListener() {
        return entryCheckListener;
    }

    public void setEntryCheckListener(CompoundButton.OnCheckedChangeListener entryCheckListener) {
        this.entryCheckListener = entryCheckListener;
    }

    public View.OnClickListener getEntryListener() {
        return entryListener;
    }

    public void setEntryListener(View.OnClickListener entryListener) {
        this.entryListener = entryListener;
    }
}
