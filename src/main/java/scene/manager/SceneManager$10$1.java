/*
 * Type token that captures SceneIDModel for Gson parsing and holds the SceneManager$10 callback
 * that created it.
 */
package scene.manager;

import com.google.gson.reflect.TypeToken;

import scene.model.custom.SceneIDModel;

/**
 * 自定义场景 id 的解析类型
 */
class SceneManager$10$1 extends TypeToken<SceneIDModel> {

    final SceneManager$10 callback;

    SceneManager$10$1(SceneManager$10 callback) {
        super();
        this.callback = callback;
    }
}
