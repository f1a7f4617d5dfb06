/*
 * Defines what a data source provides to fill a wheel with item views. It reports how many items
 * exist, builds or refills a view for a given index, and supplies a view for an empty slot. It
 * also lets observers register to hear when the underlying data changes. Both view-producing
 * methods may receive a null convertView, so an implementation must be able to build a fresh view
 * as well as reuse an old one.
 */
package com.calsalio.usercenter.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * An implementation whose data changes should notify each observer added through
 * registerDataSetObserver until it is removed again.
 */
public interface WheelViewAdapter {

    /**
     * Getting item view
     *
     * @param index       the item index
     * @param convertView the old view to reuse if possible. {@code null} if
     *                    there is no old view available
     * @param parent      the parent that this view will eventually be attached to
     * @return the item view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Getting items count
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer
     *            the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer
     *            the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays an empty wheel view item. A view is an UI element
     * such as a <code>TextView</code> of <code>ImageView</code> that displays
     * some meaningful content inside the wheel.
     *
     * @param convertView
     *            the old view to reuse if possible. {@code null} if there is
     *            no old view available
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return an empty wheel view item to display
     */
    View getEmptyItem(View convertView, ViewGroup parent);

}
