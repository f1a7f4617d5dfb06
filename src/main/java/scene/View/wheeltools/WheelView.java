/*
 * A vertical picker built from plain child views. rebuild discards all children and re-creates the
 * rows around currentItem from the adapter whenever the item, the visible count or the data
 * changes. Touch drags become whole-row steps, and each step goes through setCurrentItem, which
 * clamps, notifies listeners and then rebuilds.
 */
package scene.View.wheeltools;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import scene.View.wheeltools.adapter.WheelViewAdapter;

/**
 * 竖直滚轮选择器：上下拖动一格切换一项，选中项居中显示
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter adapter;
    /**
     * Index into the adapter; it starts at 0 and is clamped on every change.
     */
    private int currentItem;
    private int visibleItems = 5;
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Registered with the adapter in setViewAdapter, so data changes rebuild the rows.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // Clamped into 0..count-1: with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // Setting the same index calls no listener and skips the rebuild.
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : changingListeners) {
            // Listeners run before the rows are rebuilt and receive the old and new index.
            l.onChanged(this, old, index);
        }
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregistering from the old adapter stops its later changes from rebuilding this view.
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = viewAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        // The window has 2*half+1 rows, so an even count rounds up: 4 shows 5 rows.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            // Positions before the first or after the last item take the empty item. A null view
            // is skipped, so fewer rows appear near the ends.
            View v = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, null, this) : adapter.getEmptyItem(null, this);
            if (v != null) {
                v.setAlpha(i == currentItem ? 1f : 0.4f);
                addView(v);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Row step in pixels: a height of 600 with 5 visible rows gives 600/6 = 100. The step is
        // at least 1, so a zero height cannot cause a division by zero below.
        int step = Math.max(1, getHeight() / Math.max(1, visibleItems + 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                // Returning true on ACTION_DOWN is what makes the view receive the following move
                // and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging upward increases the index. A 250 px upward drag at 100 px per row
                // gives 2; lastY moves by only 200, so the leftover 50 px counts toward the next
                // row.
                int moved = (int) ((lastY - event.getY()) / step);
                if (moved != 0) {
                    lastY -= moved * step;
                    setCurrentItem(currentItem + moved);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
