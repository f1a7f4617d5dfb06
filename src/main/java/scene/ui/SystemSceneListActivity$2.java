package scene.ui;

import android.util.Log;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.R;

import java.util.List;

import scene.model.SystemSceneModel;
import scene.utils.ToastUtils;

class SystemSceneListActivity$2 implements ICallback<List<SystemSceneModel>> {
  final SystemSceneListActivity activity;

  SystemSceneListActivity$2(SystemSceneListActivity systemSceneListActivity) {
    this.activity = systemSceneListActivity;
  }

  public void onFailure(int i, String str, int i2) {
    this.activity.dismissLoading();
    // A null server message falls back to the generic load-failure string.
    ToastUtils.show(this.activity.context, str == null ? this.activity.resources.getString(R.string.scence_system_get_failed) : str);
  }

  public void onSuccess(List<SystemSceneModel> list, int i) {
    this.activity.dismissLoading();
    Log.i("robin", "0507--mRequestSystemSceneCallBack smList=" + list.toString());
    // Refills the existing list instead of replacing it, since showSceneList builds the adapter on
    // that same list.
    this.activity.sceneList.clear();
    this.activity.sceneList.addAll(list);
    this.activity.showSceneList();
  }
}
