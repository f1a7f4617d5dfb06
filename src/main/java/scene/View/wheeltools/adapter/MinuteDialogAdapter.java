package scene.View.wheeltools.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.device.R;
import scene.View.wheelview.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class MinuteDialogAdapter extends AbstractWheelTextAdapter {
	/**
	 * The list belongs to this instance, so each adapter reads only the list it was given.
	 */
	ArrayList list;
	public MinuteDialogAdapter(Context context,ArrayList list) {
		// Item text goes into R.id.tempValue inside R.layout.scene_tempitem.
		super(context, R.layout.scene_tempitem, 0);
		this.list = list;
        setItemTextResource(R.id.tempValue);
        
	}

	/**
	 * Gets a view for an item on the wheel
	 * 
	 * @param index
	 *            the item index
	 * @param cachedView
	 *            the old view for reusing if possible
	 * @param parent
	 *            the wheel
	 * @return the wheel item view
	 */
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return list.get(index) + "";
	}
}
