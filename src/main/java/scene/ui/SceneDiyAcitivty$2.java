package scene.ui;

import android.view.View;

import com.calsalio.device.R;

class SceneDiyAcitivty$2 implements android.view.View.OnClickListener {
    final SceneDiyAcitivty activity;

    SceneDiyAcitivty$2(SceneDiyAcitivty sceneDiyAcitivty) {
        super();
        activity = sceneDiyAcitivty;
    }

    /**
     * Camera and gallery start AvatarManager flows whose results return through onActivityResult;
     * cancel only closes the dialog.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_open_camera) {
            activity.avatarManager.takePhoto();
        } else if (id == R.id.btn_open_gallery) {
            activity.avatarManager.pickImage();
        } else if (id == R.id.cancel) {
            activity.dismissAvatarDialog();
        }
    }
}
