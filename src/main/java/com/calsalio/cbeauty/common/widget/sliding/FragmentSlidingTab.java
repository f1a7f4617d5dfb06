/*
 * Built in code around a host fragment: a horizontally scrolling row of text tabs, optionally
 * followed by a more view, sits above an InnerViewPager whose pages are the host's child
 * fragments. setTabs rebuilds the tabs, keeps all pages attached, installs a state pager adapter
 * and highlights tab 0. Tab taps and page swipes both end in select, which gives one tab the
 * selected colour and background and resets the rest.
 */
package com.calsalio.cbeauty.common.widget.sliding;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling strip of tag tabs (with an optional "more" view at its end) over a pager of the
 * parent fragment's child fragments, all kept attached; the pager takes the height of its tallest page.
 */
public class FragmentSlidingTab extends LinearLayout {
    private final Fragment parent;
    private final LinearLayout strip, tabRow;
    private final InnerViewPager viewPager;
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * A backgroundRes of 0 removes the background, which is what unselected tabs get.
     */
    private int textColor, selectColor, backgroundRes, textSizeSp = 14;
    private int[] tabPadding = {0, 0, 0, 0};

    public FragmentSlidingTab(Context context, Fragment parent) {
        super(context);
        this.parent = parent;
        setOrientation(VERTICAL);
        strip = new LinearLayout(context);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        tabRow = new LinearLayout(context);
        scroll.addView(tabRow);
        // The scroll view takes the remaining width, so a view added by setMoreLayout stays at the
        // strip's right end.
        strip.addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new InnerViewPager(context, true);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { select(position); }
        });
    }

    public void setTabTextColor(int color) { textColor = color; }

    public void setTabSelectColor(int color) { selectColor = color; }

    /** Background of the selected tab. */
    public void setTabBackgroundResource(int resId) { backgroundRes = resId; }

    public void setTabTextSize(int sp) { textSizeSp = sp; }

    /**
     * Each call appends another view after the scroll view, and earlier ones stay.
     */
    public void setMoreLayout(View more) { strip.addView(more); }

    public void setContainerPadding(int l, int t, int r, int b) { strip.setPadding(l, t, r, b); }

    public void setTabPadding(int l, int t, int r, int b) {
        tabPadding = new int[]{l, t, r, b};
        // Tabs built later pick up the stored padding in setTabs.
        for (TextView tab : tabs) tab.setPadding(l, t, r, b);
    }

    public InnerViewPager getViewPager() { return viewPager; }

    public void setTabs(List<String> titles, List<Fragment> fragments) {
        // The old tab views are removed, but the pager keeps its adapter until the new one
        // replaces it below.
        clearTabs();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { setSelectTabItem(index); }
            });
            tabRow.addView(tab);
            tabs.add(tab);
        }
        // Every page stays attached: the pager measures the attached pages for its height, and a page dropped when the
        // selection moves away would lose the answer to its load.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The child fragment manager ties the pages to the host fragment's lifecycle.
        viewPager.setAdapter(new SlidingFragmentStatePagerAdapter(parent.getChildFragmentManager(), new ArrayList<>(fragments)));
        // Highlights tab 0 without moving the pager.
        select(0);
    }

    public void setSelectTabItem(int index) {
        // An index past the last tab is not sent to the pager but still reaches select, where it
        // matches no tab. For example, with 3 tabs, index 5 leaves all three unselected.
        if (index < tabs.size()) viewPager.setCurrentItem(index, false);
        // select also runs directly because setCurrentItem fires no page-selected callback when
        // the index is already the current page.
        select(index);
    }

    public void clearTabs() {
        tabRow.removeAllViews();
        tabs.clear();
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setTextColor(i == position ? selectColor : textColor);
            tab.setBackgroundResource(i == position ? backgroundRes : 0);
        }
    }
}
