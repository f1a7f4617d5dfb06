/*
 * Hosts a ViewPager of URL-backed pages with a dot row laid over the bottom center. A
 * self-reposting Runnable steps the pager one page at a time, wrapping from the last page to the
 * first. The page listener keeps the focused dot in step with the shown page. Call setPages before
 * setPageIndicator, or call both in either order; the dots are rebuilt whenever either one runs
 * after the other.
 */
package com.calsalio.cbeauty.common.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An image banner that turns its pages by itself (after the last comes the first), with a row of
 * indicator dots (normal and focused drawable).
 */
public class ConvenientLoopBanner extends FrameLayout {

    public enum Transformer {
        DefaultTransformer, AccordionTransformer
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<ImageView> dots = new ArrayList<>();
    /**
     * Index 0 holds the normal dot drawable and index 1 the focused one; dots are filled only
     * inside setPageIndicator, which sets this first.
     */
    private int[] dotIds;
    private long interval;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int n = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            // With 3 pages and page 2 shown, (2+1)%3 moves to page 0.
            if (n > 0) pager.setCurrentItem((pager.getCurrentItem() + 1) % n);
            // It reposts itself even when there are no pages, so turning goes on until
            // stopTurning.
            postDelayed(this, interval);
        }
    };

    public ConvenientLoopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The ViewPager gets an id because it is added in code and not from a layout.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { showDot(position); }
        });
    }

    public <T extends NetworkImageHolderView> ConvenientLoopBanner setPages(final CBViewHolderCreator<T> creator, final List<String> urls) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return urls.size(); }

            @Override
            public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new holder and view are made every time a page is built; nothing is reused.
                T holder = creator.createHolder();
                View page = holder.createView(getContext());
                holder.updateUI(getContext(), position, urls.get(position));
                container.addView(page);
                // The page view itself is returned as the key, so isViewFromObject can compare by
                // identity.
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        // When dots already exist, they are rebuilt to match the new page count.
        if (dotIds != null) setPageIndicator(dotIds);
        return this;
    }

    public ConvenientLoopBanner setPageIndicator(int[] drawableIds) {
        dotIds = drawableIds;
        indicator.removeAllViews();
        dots.clear();
        // Without an adapter no dots are made.
        int n = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < n; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(6, 6, 6, 6);
            indicator.addView(dot);
            dots.add(dot);
        }
        showDot(pager.getCurrentItem());
        return this;
    }

    private void showDot(int position) {
        // The dot at position gets the focused drawable and every other dot the normal one.
        for (int i = 0; i < dots.size(); i++) dots.get(i).setImageResource(dotIds[i == position ? 1 : 0]);
    }

    public void setPageTransformer(Transformer transformer) {
        // Only the accordion choice installs a transformer; the default choice leaves whatever is
        // already set.
        if (transformer != Transformer.AccordionTransformer) return;
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setPivotX(position < 0 ? 0 : page.getWidth());
                // A page to the left is pinned at its left edge and one to the right at its right
                // edge; at position -0.25 the page is scaled to 0.75 of its width.
                page.setScaleX(position < 0 ? 1f + position : 1f - position);
            }
        });
    }

    public void startTurning(long ms) {
        interval = ms;
        // Any earlier pending turn is removed first, so at most one Runnable is ever queued.
        removeCallbacks(turn);
        postDelayed(turn, ms);
    }

    public void stopTurning() { removeCallbacks(turn); }
}
