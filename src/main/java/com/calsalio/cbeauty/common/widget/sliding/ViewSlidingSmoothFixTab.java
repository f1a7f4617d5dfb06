/*
 * Builds a vertical tab strip from three stacked children: a row of equal-width text tabs, a thin
 * sliding indicator, and a pager of views. Titles, page views and tab TextViews are kept in
 * parallel lists, and tab i moves the pager to page i. The pager's page listener and tab clicks
 * both end in selectTab, which recolours the tabs and animates the indicator to the chosen slot.
 * Colour, size and padding setters only store values that the next tab rebuild or selectTab reads,
 * so they should be called before setTabs or addTab.
 */
package com.calsalio.cbeauty.common.widget.sliding;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewSlidingSmoothFixTab extends LinearLayout
{
	private LinearLayout					tabLayout			= null;
	private ArrayList<TextView>				tabItems			= null;
	private ArrayList<View>					pageViews			= null;
	private List<String>					titles				= null;

	public LinearLayout.LayoutParams		pagerLayoutParams	= null;
	public LinearLayout.LayoutParams		tabLayoutParams		= null;
	public LinearLayout.LayoutParams		wrapLayoutParams	= null;
	private SlidingViewPagerAdapter			pagerAdapter		= null;
	private int								tabTextSize			= 16;
	private int								tabColor			= Color.BLACK;
	private int								tabSelectedColor	= Color.BLACK;
	private int								tabBackgroundResource		= 0;
	private int								tabSlidingHeight		= 5;
	private int								tabSlidingPadding	= 0;
	/**
	 * Horizontal offset, in pixels, where the indicator was last drawn; it is the start point of
	 * the next slide animation.
	 */
	private int								slidingX			= 0;
	/**
	 * The indicator width comes from the display width, not from this view's width, so it lines up
	 * with the tabs only when the tab row spans the screen.
	 */
	private int								screenWidth			= 0;
	private LinearLayout					slidingContainer;
	private ImageView						slidingIndicator;
	private boolean							dividerVisible 		= true;
	private int								dividerColor 		= Color.parseColor("#c8c7cc");

	InnerViewPager viewPager = null;
	Context context;

	public ViewSlidingSmoothFixTab(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.sliding_pager_stretched);
		// The first attribute of the styleable is passed to the pager's constructor, and defaults
		// to false.
		boolean stretched = typedArray.getBoolean(0, false);
		typedArray.recycle();
		this.context = context;
		tabLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		pagerLayoutParams = new LinearLayout.LayoutParams(-1, -1);
		wrapLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		setOrientation(LinearLayout.VERTICAL);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setGravity(Gravity.CENTER);
		tabItems = new ArrayList<TextView>();
		titles = new ArrayList<String>();
		addView(tabLayout, tabLayoutParams);

		slidingIndicator = new ImageView(context);
		slidingContainer = new LinearLayout(context);
		slidingContainer.addView(slidingIndicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The indicator container starts 5 px tall; selectTab later replaces its layout params
		// with the current tabSlidingHeight.
		addView(slidingContainer, new LinearLayout.LayoutParams(-2, tabSlidingHeight));
		viewPager = new InnerViewPager(context, stretched);
		viewPager.setId(1986);
		pageViews = new ArrayList<View>();
		addView(viewPager, pagerLayoutParams);
		screenWidth = AppUtil.getDisplayMetrics(context).widthPixels;
		pagerAdapter = new SlidingViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Keeps up to three pages on each side of the current one attached, so nearby pages are
		// not rebuilt while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPagingEnabled(true);

	}

	public ArrayList<TextView> getTabItemList(){
		return tabItems;
	}

	public void startTranslateAnimation(View v, int fromX, int toX, int fromY, int toY)
	{
		TranslateAnimation a = new TranslateAnimation(fromX, toX, fromY, toY);
		a.setDuration(100);
		// Fill-after leaves the indicator drawn at the end offset while its layout position stays
		// put, which is why slidingX tracks the drawn offset.
		a.setFillAfter(true);
		v.startAnimation(a);
	}

	public void selectTab(int position)
	{
		// The first pass resets every tab to the unselected colour and background and marks only
		// the tab at position; once i reaches the size, the indicator is placed and the method
		// returns.
		for (int i = 0;; i++)
		{
			if (i >= this.tabItems.size())
			{

				// With no tabs there is no width to split, so the indicator is left as it is.
				if (this.tabItems.isEmpty())
					return;
				// Example: on a 1080 px wide screen with 3 tabs, each slot is 360 px, and
				// selecting position 2 slides the indicator from slidingX to 720.
				int itemWidth = this.screenWidth / this.tabItems.size();
				LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(itemWidth, this.tabSlidingHeight);
				// A negative top margin equal to the indicator height lifts it onto the bottom
				// edge of the tab row, so it takes up no vertical space above the pager.
				indicatorParams.topMargin = (-this.tabSlidingHeight);
				this.slidingContainer.setLayoutParams(indicatorParams);
				this.slidingContainer.setPadding(this.tabSlidingPadding, 0, this.tabSlidingPadding, 0);
				int targetX = itemWidth * position;
				startTranslateAnimation(this.slidingContainer, this.slidingX, targetX, 0, 0);
				this.slidingX = targetX;
				return;
			}
			TextView tabItem = this.tabItems.get(i);
			tabItem.setTextColor(this.tabColor);
			tabItem.setSelected(false);
			tabItem.setBackgroundResource(this.tabBackgroundResource);
			if (i == position)
			{
				tabItem.setTextColor(this.tabSelectedColor);
				tabItem.setSelected(true);
			}
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			selectTab(position);
		}

	}

	public void setBooleanLine(boolean visible) {
		this.dividerVisible = visible;
	}

	public void setTableLineColor(int color) {
		this.dividerColor = color;
	}


	/**
	 * 设置标签
	 */
	public void setTabs(List<String> titleList, List<? extends View> viewList)
	{
		// Titles and views are appended to those already held, while the tab row is rebuilt from
		// the whole title list. The two lists must line up one to one, or some tabs will lack a
		// page or some pages a tab.
		this.titles.addAll(titleList);
		this.pageViews.addAll(viewList);
		this.tabItems.clear();
		this.tabLayout.removeAllViews();
		for (int i = 0; i < this.titles.size(); i++)
		{
			String str = this.titles.get(i);
			TextView tabItem = new TextView(this.context);
			tabItem.setTextColor(this.tabColor);
			tabItem.setTextSize(this.tabTextSize);
			tabItem.setText(str);
			tabItem.setGravity(Gravity.CENTER);
			tabItem.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0F));
			tabItem.setPadding(12, 5, 12, 5);
			tabItem.setFocusable(false);
			this.tabItems.add(tabItem);
			this.tabLayout.addView(tabItem);
			// A divider follows every tab except the last, so n tabs with dividers give 2n-1
			// children in the row; removeTab relies on this layout.
			if((dividerVisible)&&(i != -1 + this.titles.size()))
				try
				{
				TextView divider = new TextView(this.context);
				divider.setLayoutParams(new LinearLayout.LayoutParams(1, -1));
					divider.setBackgroundColor(this.dividerColor);
				LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, -1);
				dividerParams.setMargins(0, 8, 0, 8);
				divider.setLayoutParams(dividerParams);
				this.tabLayout.addView(divider);
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}

			// Each listener captures its own copy of the index, because the loop variable cannot
			// be used inside the anonymous class.
			final int j = i;
			tabItem.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					viewPager.setCurrentItem(j);
				}
			});
		}
		// The adapter shares pageViews, so it is told of the new pages before the pager and
		// indicator are reset to the first tab.
		this.pagerAdapter.notifyDataSetChanged();
		this.viewPager.setCurrentItem(0);
		selectTab(0);
	}

	public void addTab(String title, View view)
	{
		titles.add(title);
		pageViews.add(view);
		// The tab row is rebuilt from every title, but this path adds no dividers and drops any
		// that setTabs had added.
		tabItems.clear();
		tabLayout.removeAllViews();
		for (int i = 0; i < titles.size(); i++)
		{
			final String str = titles.get(i);
			TextView tabItem = new TextView(context);
			tabItem.setTextColor(tabColor);
			tabItem.setTextSize(tabTextSize);
			tabItem.setText(str);
			tabItem.setGravity(Gravity.CENTER);
			tabItem.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0F));
			tabItem.setPadding(12, 5, 12, 5);
			tabItem.setFocusable(false);
			tabItems.add(tabItem);
			tabLayout.addView(tabItem);
			final int j = i;
			tabItem.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					viewPager.setCurrentItem(j);
				}
			});
		}
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0);
		selectTab(0);
	}

	/**
	 * Removes the tab view and its neighbouring divider from the tab row, along with its title
	 * and page. The indicator is not moved.
	 */
	public void removeTab(int index)
	{
		TextView tabItem = tabItems.remove(index);
		// The tab's child index is taken before removal, so afterwards that slot holds the next
		// child. Example: with [A, d, B, d, C], removing C leaves index 4 equal to the child
		// count, so the divider at 3 goes; removing A leaves a divider at 0, which is removed.
		int childIndex = tabLayout.indexOfChild(tabItem);
		tabLayout.removeView(tabItem);
		if (childIndex < tabLayout.getChildCount() && !tabItems.contains(tabLayout.getChildAt(childIndex)))
			tabLayout.removeViewAt(childIndex);
		else if (childIndex > 0 && !tabItems.contains(tabLayout.getChildAt(childIndex - 1)))
			tabLayout.removeViewAt(childIndex - 1);
		titles.remove(index);
		pageViews.remove(index);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * The index argument is ignored.
	 */
	public void clearTabs(int index)
	{
		// Empties all three lists and the tab row; the indicator keeps its last size and offset.
		titles.clear();
		tabItems.clear();
		tabLayout.removeAllViews();
		pageViews.clear();
		pagerAdapter.notifyDataSetChanged();
	}

	public InnerViewPager getViewPager()
	{
		return viewPager;
	}

	public LinearLayout getTabLayout()
	{
		return tabLayout;
	}

	public void setTabLayoutBackgroundResource(int resId)
	{
		tabLayout.setBackgroundResource(resId);
	}

	public int getTabColor()
	{
		return tabColor;
	}

	public void setTabColor(int color)
	{
		tabColor = color;
	}

	public void setTabLayoutPadding(int left, int top, int right, int bottom)
	{
		tabLayout.setPadding(left, top, right, bottom);
	}

	public void setTabLayoutMargins(int left, int top, int right, int bottom)
	{
		// The cast holds because the constructor added tabLayout to this LinearLayout with
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
		layoutParams.setMargins(left, top, right, bottom);
		tabLayout.setLayoutParams(layoutParams);
	}

	public void setTabBackgroundResource(int resId)
	{
		// Read only in selectTab, which applies it to every tab each time it runs.
		tabBackgroundResource = resId;
	}

	public void setTabSelectedColor(int color)
	{
		tabSelectedColor = color;
		// Also paints the indicator; setTabSelectedColorAndIndicator lets the caller leave the
		// indicator colour unchanged.
		slidingIndicator.setBackgroundColor(color);
	}

	public void setTabSelectedColorAndIndicator(int color, boolean applyToIndicator)
	{
		tabSelectedColor = color;
		if (applyToIndicator)
			slidingIndicator.setBackgroundColor(color);
	}

	public int getTabTextSize()
	{
		return tabTextSize;
	}

	/**
	 * Only tabs built by a later setTabs or addTab use the new size; selectTab does not reapply
	 * it.
	 */
	public void setTabTextSize(int textSize)
	{
		tabTextSize = textSize;
	}

	public void setTabItemPadding(int left, int top, int right, int bottom)
	{
		// Affects only the tabs that exist now; each rebuild resets the padding to 12, 5, 12, 5.
		for (int i = 0;; i++)
		{
			if (i >= this.tabItems.size())
				return;
			this.tabItems.get(i).setPadding(left, top, right, bottom);
		}
	}

	public int getTabSlidingHeight()
	{
		return tabSlidingHeight;
	}

	/**
	 * Takes effect when selectTab next rebuilds the indicator's layout params.
	 */
	public void setTabSlidingHeight(int height)
	{
		tabSlidingHeight = height;
	}

	public void setTabSlidingPadding(int padding)
	{
		tabSlidingPadding = padding;
	}

	public int getTabSlidingPadding()
	{
		return tabSlidingPadding;
	}

	public void setSlidingEnabled(boolean enabled)
	{
		// Turns off swiping only; tab clicks still call setCurrentItem and change the page.
		viewPager.setPagingEnabled(enabled);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
