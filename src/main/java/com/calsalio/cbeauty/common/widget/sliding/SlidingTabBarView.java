/*
 * Shows equal-width text tabs that follow a ViewPager. setTabs rebuilds the tabs, stores the
 * pager, adds a page listener and highlights the current item. Highlighting recolours the text and
 * invalidates the view, so that onDraw paints the indicator under the pager's current tab, plus an
 * optional grey hairline along the bottom.
 */
package com.calsalio.cbeauty.common.widget.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of equal tabs bound to a ViewPager: the selected tab takes the selected colour and a
 * bar of that colour is drawn under it (inset by the sliding padding); an optional line runs
 * under the whole strip.
 */
public class SlidingTabBarView extends LinearLayout {
    private final List<TextView> tabs = new ArrayList<>();
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * slidingHeight and slidingPadding are in pixels; textSizeSp is in sp and is read only when
     * tabs are built.
     */
    private int tabColor = Color.DKGRAY, selectedColor = Color.RED, slidingHeight = 4, slidingPadding, textSizeSp = 14;
    private int[] padding = {0, 0, 0, 0};
    private boolean line = true;

    public SlidingTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and the indicator needs it to run.
        setWillNotDraw(false);
    }

    public void setBooleanLine(boolean show) { line = show; }

    public void setTabLayoutBackgroundResource(int resId) { setBackgroundResource(resId); }

    public void setTabColor(int color) { tabColor = color; }

    public void setTabSelectedColor(int color) { selectedColor = color; }

    public void setTabSlidingHeight(int px) { slidingHeight = px; }

    public void setTabSlidingPadding(int px) { slidingPadding = px; }

    public void setTabTextSize(int sp) { textSizeSp = sp; }

    public void setTabPadding(int l, int t, int r, int b) {
        padding = new int[]{l, t, r, b};
        for (TextView tab : tabs) tab.setPadding(l, t, r, b);
    }

    public void setTabItemPadding(int l, int t, int r, int b) { setTabPadding(l, t, r, b); }

    public void bindViewPager(List<String> titles, ViewPager viewPager) { setTabs(titles, viewPager); }

    public void setTabs(List<String> titles, ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tab.setPadding(padding[0], padding[1], padding[2], padding[3]);
            final int index = i;
            // The one-argument setCurrentItem scrolls smoothly once the pager is laid out, and the
            // pager's callback then moves the highlight.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { pager.setCurrentItem(index); }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        // From here on, the pager's page-selected callback keeps the highlight in step with swipes
        // and taps.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { select(position); }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) tabs.get(i).setTextColor(i == position ? selectedColor : tabColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (line) {
            paint.setColor(0xFFE5E5E5);
            // A 1px line along the bottom edge; the indicator drawn after it covers it under the
            // selected tab.
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), paint);
        }
        if (pager == null || tabs.isEmpty()) return;
        // The current item is clamped to the last tab, so a pager with more pages than titles
        // draws the indicator under the last tab.
        View tab = tabs.get(Math.min(pager.getCurrentItem(), tabs.size() - 1));
        paint.setColor(selectedColor);
        // The indicator spans the tab inset by slidingPadding on each side. For example, a tab
        // from 100 to 300 with padding 20 gets a bar from 120 to 280, slidingHeight pixels tall at
        // the bottom.
        canvas.drawRect(tab.getLeft() + slidingPadding, getHeight() - slidingHeight, tab.getRight() - slidingPadding, getHeight(), paint);
    }
}
