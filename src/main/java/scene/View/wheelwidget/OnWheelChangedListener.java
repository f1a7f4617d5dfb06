package scene.View.wheelwidget;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {
    /**
     * 任何时候调用滚轮改变了
     * @param wheel  滚轮
     * @param oldValue  旧值
     * @param newValue  新值
     */
    void onChanged(WheelViewCustom wheel, int oldValue, int newValue);
}
