package scene.ui;

import android.view.View;

import com.calsalio.device.R;

import scene.utils.StringUtils;
import scene.utils.ToastUtils;

class SceneNameEditActivity$1 implements android.view.View.OnClickListener {
    final SceneNameEditActivity activity;

    SceneNameEditActivity$1(SceneNameEditActivity scenenameeditactivity) {
        super();
        activity = scenenameeditactivity;
    }

    /**
     * Only names are validated: a blank or invalid name shows a toast and blocks saving. Summaries
     * are saved with no check.
     */
    public void onClick(View view) {
        if (activity.editType == 1) {
            if (StringUtils.isBlank(activity.nameEdit.getText().toString())) {
                ToastUtils.show(activity.context, R.string.custom_scene_please_add_scene_name);
                return;
            }
            if (!StringUtils.isValidName(activity.nameEdit.getText().toString())) {
                ToastUtils.show(activity.context, R.string.custom_scene_expression_symbol);
                return;
            }
        }
        activity.saveEdit();
    }
}
