/*
 * A title bar built in code. A FrameLayout holds a full-height back label on the left and a title
 * centred over the whole width; both are TextViews created in the constructor.
 */
package scene.View;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 设备编辑界面 ActionBar 上的标题栏：左侧返回区 + 居中标题
 */
public class CustomTitleDev extends FrameLayout {

    private final TextView backArea;
    private final TextView titleText;

    public CustomTitleDev(Context context) {
        super(context);
        backArea = new TextView(context);
        backArea.setText("返回");
        backArea.setGravity(Gravity.CENTER_VERTICAL);
        // Match-parent height gives the back label, and its click area, the full bar height.
        addView(backArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        titleText = new TextView(context);
        // Centred within the frame rather than placed beside the back label, so a long title can
        // overlap it.
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnBackAreaClick(OnClickListener listener) {
        backArea.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
