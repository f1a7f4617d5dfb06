package scene.View.wheeltools.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter that supplies item views to a wheel. Items are indexed from 0 to getItemsCount() - 1,
 * and getEmptyItem supplies the view for a position that has no item. Registered observers are
 * notified when the data behind the adapter changes, so the wheel can rebuild its items.
 */
public interface WheelViewAdapter {
    /**
     * Returns count of wheel items
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Returns view for specified item
     * @param index the item index
     * @param cachedView the old view for reusing if possible
     * @return the item view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Returns view for specified empty item
     * 
     * @param cachedView
     *            the old view for reusing if possible
     * @param parent
     *            the parent View
     * @return the empty item view
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Registers an observer that is called when changes happen to the data used by the adapter.
	 * @param observer the observer to register.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregisters an observer that is called when changes happen to the data used by the adapter.
	 * @param observer the observer to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
