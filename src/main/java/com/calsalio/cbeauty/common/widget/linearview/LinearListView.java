/*
 * Shows every view of a ListAdapter as a direct child of a linear layout, with no scrolling or
 * view recycling, and rebuilds all children whenever the adapter reports a change. Setting an
 * adapter moves the DataSetObserver registration from the old adapter to the new one and then runs
 * rebuildChildren. rebuildChildren also hides this view in favor of an optional empty view when
 * there is nothing to show. Per-position click and long-click listeners on enabled children
 * forward taps to the item listeners along with the adapter's item id. Divider thickness lives in
 * superclass fields and follows the orientation.
 */
package com.calsalio.cbeauty.common.widget.linearview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.calsalio.cbeauty.R;

public class LinearListView extends IcsLinearLayout {

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    /**
     * The array order sets the TypedArray indices: entries at 0 and dividerThickness at 1.
     */
    private static final int[] STYLEABLE_ATTRS = new int[]{
            android.R.attr.entries, R.attr.dividerThickness};
    private OnItemLongClickListener onItemLongClickListener;
    private ListAdapter adapter;
    /**
     * Cached from areAllItemsEnabled when an adapter is set; data changes do not refresh it.
     */
    private boolean allItemsEnabled;

    private OnItemClickListener onItemClickListener;
    private View emptyView;
    /**
     * Both callbacks rebuild all children; there is no per-item update.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }

    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, STYLEABLE_ATTRS);

        // Retrieve divider thickness, and set it only if specified
        int dividerThickness = a.getDimensionPixelSize(1, 0);
        // Zero means the attribute is absent, so the superclass thickness is left unchanged.
        if (dividerThickness != 0) {
            setDividerThickness(dividerThickness);
        }

        // Retrieve entries
        CharSequence[] entries = a.getTextArray(0);

        if (entries != null) {
            // An entries attribute in XML gives one single-line text item per string.
            setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, entries));
        }

        a.recycle();
    }

    @Override
    public void setOrientation(int orientation) {
        // Invert divider size if switching horizontal <-> vertical
        if (orientation != getOrientation()) {
            // Swapping keeps the thickness on the axis between items: a vertical list spaces items
            // with dividerHeight, a horizontal one with dividerWidth.
            int swap = this.dividerHeight;
            this.dividerHeight = dividerWidth;
            dividerWidth = swap;
        }
        super.setOrientation(orientation);
    }

    public void setDividerThickness(int dividerThickness) {

        // Only the field for the current axis changes; a later setOrientation swaps it to the
        // other field.
        if (getOrientation() == LinearLayout.VERTICAL) {
            this.dividerHeight = dividerThickness;
        } else {
            dividerWidth = dividerThickness;
        }
        requestLayout();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {

        // Unregister dataSetObserver from previous adapter
        if (this.adapter != null) {
            // Unregistering first stops the old adapter from triggering rebuilds of this view.
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }

        // We will be notified of changes in adapter
        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
            allItemsEnabled = this.adapter.areAllItemsEnabled();
        }

        // Runs even for a null adapter, which clears the children and updates the empty view.
        rebuildChildren();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {

        // Soon as we have a listener, long click events have to be caught
        if (!isLongClickable()) {
            // Long-clicking is switched on even when the listener is null, and is never switched
            // off again here.
            setLongClickable(true);
        }

        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Plays the click sound, calls the item listener and returns whether a listener was set. The
     * internal child listeners call the item listener directly and do not go through this method.
     */
    public boolean performItemClick(View view, int position, long rowId) {

        boolean result = false;

        if (onItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            onItemClickListener.onItemClick(this, view, position, rowId);
            result = true;
        }

        return result;
    }

    public void setEmptyView(View emptyView) {

        this.emptyView = emptyView;

        final ListAdapter adapter = getAdapter();
        // A missing adapter counts as empty.
        final boolean empty = ((adapter == null) || adapter.isEmpty());
        updateEmptyStatus(empty);
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * At most one of this view and the empty view is visible. With an empty view and no items,
     * this view becomes GONE; with no empty view, this view stays visible even when it has no
     * items.
     */
    private void updateEmptyStatus(boolean empty) {

        if (empty) {
            if (emptyView != null) {

                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                // If the caller just removed our empty view, make sure the
                // list view is visible
                setVisibility(View.VISIBLE);
            }

            // We were not empty, we need to remove the empty view
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
        }
    }

    final void rebuildChildren() {

        // Every rebuild drops all children and asks the adapter for new views with no convertView,
        // so the cost grows with the item count.
        removeAllViews();

        updateEmptyStatus((adapter == null) || adapter.isEmpty());

        if (adapter != null) {
            // Inflate all children
            for (int i = 0; i < adapter.getCount(); i++) {
                final View view = adapter.getView(i, null, this);
                // Disabled items get no listeners, so taps on them reach no item listener.
                if (allItemsEnabled || adapter.isEnabled(i)) {
                    // Map click listener on view
                    view.setOnClickListener(new InternalOnClickListener(i));
                    view.setOnLongClickListener(new InternalOnLongClickListener(i));
                }
                // Appends at the end with preventRequestLayout set to true; the layout request
                // made by removeAllViews covers the new children.
                addViewInLayout(view, -1, view.getLayoutParams(), true);
            }
        }
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(LinearListView parent, View view, int position, long id);
    }

    public interface OnItemClickListener {

        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private class InternalOnClickListener implements View.OnClickListener {

        int position;

        /**
         * The position is fixed when the children are built; the item id is looked up from the
         * current adapter on each click.
         */
        public InternalOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            if ((onItemClickListener != null) && (adapter != null)) {
                onItemClickListener.onItemClick(LinearListView.this, view,
                        position, adapter.getItemId(position));
            }
        }
    }

    private class InternalOnLongClickListener implements View.OnLongClickListener {

        int position;

        public InternalOnLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {

            boolean result = false;

            // Returns true, which consumes the long press, whenever both a listener and an adapter
            // exist; the listener's own return value is ignored.
            if ((onItemLongClickListener != null) && (adapter != null)) {
                onItemLongClickListener.onItemLongClick(
                        LinearListView.this, view, position, adapter.getItemId(position));
                result = true;
            }

            return result;
        }
    }
}
