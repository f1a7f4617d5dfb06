package scene.ui;

import com.google.gson.reflect.TypeToken;

import scene.model.custom.SceneIDModel;

/**
 * The subclass exists so getType() yields the SceneIDModel type for Gson.
 */
class SystemSceneListActivity$3$1 extends TypeToken<SceneIDModel> {
  final SystemSceneListActivity$3 callback;

  SystemSceneListActivity$3$1(SystemSceneListActivity$3 callback) {
    this.callback = callback;
  }
}
