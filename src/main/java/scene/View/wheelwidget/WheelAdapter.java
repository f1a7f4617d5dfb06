package scene.View.wheelwidget;

/**
 * Items are plain strings here, while WheelViewAdapter supplies ready-made views.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index 索引 item index
     * @return 滚轮项
     */
    public String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * 获取最长长度 
     * @return the maximum length of item description
     */
    public int getMaximumLength();
}
