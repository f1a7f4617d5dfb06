/*
 * Lazily creates one shared DataManager and exposes class-wide static fields for a scene list, a
 * string-to-boolean flag map and an integer counter. The instance itself holds no state.
 */
package scene.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scene.model.custom.UserCustomSceneModel;

public class DataManager {
    private static DataManager mDataManager;
    public static List<UserCustomSceneModel> userCustomScenes = new ArrayList<>();
    public static Map<String, Boolean> flags = new HashMap<>();
    public static int counter = 0;

    /**
     * Checks for null both before and inside the class lock, so a caller that loses the race
     * reuses the instance already built.
     */
    public static DataManager getInstance(Context context) {
        if (null == mDataManager) {
            synchronized (DataManager.class) {
                if (null == mDataManager) {
                    mDataManager = new DataManager();
                }
            }
        }
        return mDataManager;
    }
}
