/*
 * Builds, entirely in code, a vertical layout with a swipeable pager on top and a row of
 * equal-width text tabs below. setTabs builds one tab per title, installs a fragment adapter on
 * the pager and highlights the current page. From then on, the pager's page-selected callback
 * drives select, which recolours the text and swaps the icons. The same internal listener forwards
 * every pager event to the one optional external listener. Colours, text size and icon bounds are
 * read only when tabs are built or selected, so set them before setTabs.
 */
package com.calsalio.cbeauty.common.widget.sliding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The main screen's bottom tab bar (text over two icons per tab: normal, selected) over a pager of fragments. */
public class BottomTabView extends LinearLayout {
    private final SlidingViewPager viewPager;
    private final LinearLayout tabLayout;
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * Two drawables per tab, in order: index 2i is the normal icon and 2i+1 the selected one.
     */
    private List<Drawable> icons;
    private int textColor, selectColor, textSizeSp = 12;
    private int[] iconBounds = {0, 0, 48, 48};
    private ViewPager.OnPageChangeListener listener;

    public BottomTabView(Context context) { this(context, null); }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new SlidingViewPager(context);
        // The fragment pager adapter adds pages to its container by id, so the pager needs an id
        // of its own.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int px) {
                if (listener != null) listener.onPageScrolled(position, offset, px);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setSlidingEnabled(boolean enabled) { viewPager.setPagingEnabled(enabled); }

    public void setTabTextColor(int color) { textColor = color; }

    public void setTabSelectColor(int color) { selectColor = color; }

    public void setTabLayoutBackgroundResource(int resId) { tabLayout.setBackgroundResource(resId); }

    public void setIconBounds(int l, int t, int r, int b) { iconBounds = new int[]{l, t, r, b}; }

    public void setTabTextSize(int sp) { textSizeSp = sp; }

    public ViewPager getViewPager() { return viewPager; }

    /**
     * Only one external listener is kept; a new one replaces the old, and the internal pager
     * listener forwards events to it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) { listener = l; }

    public void setTabs(List<String> titles, List<Fragment> fragments, List<Drawable> icons) {
        this.icons = icons;
        tabLayout.removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tab.setPadding(0, 8, 0, 8);
            final int index = i;
            // setCurrentItem without smooth scroll jumps straight to the tab's page, and the
            // page-selected callback then moves the highlight.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { viewPager.setCurrentItem(index, false); }
            });
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        // Throws ClassCastException unless the context is a FragmentActivity; its support fragment
        // manager hosts the pages.
        FragmentActivity activity = (FragmentActivity) getContext();
        viewPager.setAdapter(new SlidingFragmentPagerAdapter(activity.getSupportFragmentManager(), new ArrayList<>(fragments)));
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectColor : textColor);
            // A tab gets icons only if both of its drawables exist. For example, with 5 icons,
            // tabs 0 and 1 get them, while tab 2 needs index 5 and gets none.
            if (icons != null && icons.size() > i * 2 + 1) {
                Drawable d = icons.get(i * 2 + (i == position ? 1 : 0));
                // The same Drawable objects are reused on every select, so their bounds are set
                // each time.
                d.setBounds(iconBounds[0], iconBounds[1], iconBounds[2], iconBounds[3]);
                tab.setCompoundDrawables(null, d, null, null);
            }
        }
    }
}
