/*
 * Keeps one shared FrescoManager together with the Context from the first getInstance call, and
 * starts Fresco with either a given pipeline config or the library default. getInstance must run
 * before initialize, because appContext is set only there.
 */
package com.calsalio.frescosupport;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoManager {
    private static FrescoManager instance = null;
    private static Context appContext;

    private FrescoManager() {
    }

    public static FrescoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FrescoManager.class) {
                if (instance == null) {
                    // Only the first caller's context is stored; contexts passed on later calls
                    // are ignored.
                    appContext = context;
                    instance = new FrescoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 默认的初始化方式
     */
    public void initialize() {
        initialize((ImagePipelineConfig) null);
    }

    /**
     * 自定义模式的初始化，config 为空时使用默认方式
     */
    public void initialize(ImagePipelineConfig config) {
        if (config != null) {
            Fresco.initialize(appContext.getApplicationContext(), config);
        } else {
            Fresco.initialize(appContext.getApplicationContext());
        }
    }
}
