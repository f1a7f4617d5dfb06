package scene.ui;

import com.calsalio.account.manager.AvatarManager;

import java.io.File;

class SceneDiyAcitivty$4 implements AvatarManager.IUploadAvatar {
  final SceneDiyAcitivty activity;

  SceneDiyAcitivty$4(SceneDiyAcitivty sceneDiyAcitivty) {
    this.activity = sceneDiyAcitivty;
  }

  /**
   * Puts the uploaded file into the first picture slot, then saves the scene with it.
   */
  public void startUploadToServer(File file) {
    this.activity.sceneDiyModel.uploadPic[0] = file;
    this.activity.saveScene();
  }
}
