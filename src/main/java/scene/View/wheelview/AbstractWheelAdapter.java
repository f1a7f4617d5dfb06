/*
 * Base class for wheel adapters that serves both WheelViewAdapter interfaces. It keeps its own
 * observer list, so subclasses only need to call notifyDataChangedEvent after changing their data.
 */
package scene.View.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮适配器基类：管理数据变化的监听者
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter, scene.View.wheeltools.adapter.WheelViewAdapter {

    /**
     * Created on the first registration and null until then, which the other methods check for.
     */
    private List<DataSetObserver> observers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Null means no placeholder row; the wheeltools WheelView skips null views.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<>();
        }
        // The same observer can be added twice and is then notified twice. List.remove drops only
        // one occurrence.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    protected void notifyDataChangedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        }
    }
}
