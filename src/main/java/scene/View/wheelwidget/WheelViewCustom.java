/*
 * Picker subclass that adds no behaviour. Only the two-argument constructor exists, which is the
 * form layout inflation uses.
 */
package scene.View.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择器（与 scene.View.wheeltools.WheelView 相同）
 */
public class WheelViewCustom extends scene.View.wheeltools.WheelView {

    public WheelViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
