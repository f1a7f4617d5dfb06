/*
 * The same picker under another package; only the constructor taking an AttributeSet is declared.
 */
package scene.View.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择器（与 scene.View.wheeltools.WheelView 相同）
 */
public class WheelView extends scene.View.wheeltools.WheelView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
