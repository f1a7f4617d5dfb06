package scene.View.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * AbstractWheelTextAdapter returns null from getItem for indexes outside 0..getItemsCount()-1, and
 * from getEmptyItem when its empty resource is NO_RESOURCE.
 */
public interface WheelViewAdapter {
    /**
     *获取滚轮元素数量
     * @return 适配器中元素的数量
     */
    int getItemsCount();
    
    /**
     * 获得一个视图指定索引的一个元素
     * @param index  The item index
     * @param convertView 重用视图对象
     * @param parent 该视图的父节点
     * @return 指定项
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获得一个空项目视图（项目中超出滚轮循环模式）
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view or null
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册一个观察者，接收通知数据集的变化
     * @param observer 观察者接受通知
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 取消注册  接收通知数据集的变化
     * @param observer 观察者取消通知
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
