/*
 * Builds a two-item popup menu in code, drops it below the anchor view, and routes the chosen item
 * to an editing screen for the given scene model.
 */
package scene.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.device.R;

import scene.model.UserSceneModel;
import scene.ui.SceneDiyAcitivty;
import scene.ui.SceneDiyConditionActivity;

/**
 * 场景详情"编辑"弹出菜单：编辑场景信息 / 编辑条件与执行
 */
public class ScenePopUpUtils {

    public static void showEditPopup(final Context context, View anchor, final UserSceneModel model) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        // The final true makes the popup focusable, so it takes touches and the back key away from
        // the screen beneath while it is shown.
        final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The order is the routing: index 0 opens SceneDiyAcitivty, and any other index opens
        // SceneDiyConditionActivity.
        int[] texts = {R.string.scene_edit_info, R.string.scene_edit_condition};
        for (int i = 0; i < texts.length; i++) {
            // A final copy of i, so each listener keeps its own index.
            final int which = i;
            TextView item = new TextView(context);
            item.setText(texts[i]);
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the next screen starts, so it is not left
                    // attached to this window.
                    popup.dismiss();
                    if (which == 0) {
                        SceneDiyAcitivty.start(context, model);
                    } else {
                        SceneDiyConditionActivity.start(context, model);
                    }
                }
            });
            menu.addView(item);
        }
        // A transparent background drawable (colour 0) lets PopupWindow dismiss itself on outside
        // touches.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.showAsDropDown(anchor);
    }
}
