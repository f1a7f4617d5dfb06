package scene.View.wheelwidget;

/**
 * 事件的滚轮滚动
 */
public interface OnWheelScrollListener {
    /**
     * 被滚动的时候被打电话
     *
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelViewCustom wheel);

    /**
     * 停止滚动时被打电话
     *
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelViewCustom wheel);
}
