/*
 * Holds one Gson instance, created when the class loads and handed to every caller, so all parsing
 * shares default settings.
 */
package com.calsalio.common.bind.logic.utils;

import com.google.gson.Gson;

/**
 * 配网库共用的 Gson
 */
public class GsonTool {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
