package scene.View.wheelview;

/**
 *项点击监听器点击事件
 */
public interface OnWheelClickedListener {
    /**
     * 任何时候点击滚轮上项
     * @param wheel 滚轮
     * @param itemIndex 被点击项的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
